package com.elsavia.sdk;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.elsavia.service.detect.ForegroundTracker;
import com.elsavia.service.detect.SessionReporter;
import com.elsavia.tagent.TagentDebug;
import com.elsavia.tagent.TagentInit;
import com.elsavia.tagent.TagentManager;
import com.elsavia.tagent.TagentParams;
import com.elsavia.tagent.TagentUtil;
import com.elsavia.tool.GismLog;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The attribution SDK's entry point. init starts a ForegroundTracker on the application and a
 * TagentManager; launch, register, pay and exit events and the tracker's sessions become counted
 * events, saved to encrypted files at the upload interval (and every uploadCount events, and at
 * exit) and uploaded to the address of the manifest meta-data {@link #META_UPLOAD_URL}.
 */
public final class GismSDK {
    /** Manifest meta-data key (in application) of the upload address. */
    public static final String META_UPLOAD_URL = "gism_upload_url";

    static TagentManager manager;
    static ForegroundTracker tracker;
    private static Application application;
    private static Handler mainHandler;
    private static long uploadInterval;
    private static int uploadCount;
    private static final AtomicInteger unsaved = new AtomicInteger();

    private static final Runnable PERIODIC = new Runnable() {
        @Override
        public void run() {
            saveAndUpload();
            mainHandler.postDelayed(this, uploadInterval);
        }
    };

    private static final SessionReporter REPORTER = new SessionReporter() {
        @Override
        public void onSessionEnd(long foregroundTime, long startTime, String pageLog) {
            HashMap<String, String> fields = new HashMap<>();
            fields.put("dur", String.valueOf(foregroundTime));
            fields.put("start", TagentUtil.formatTime(startTime));
            fields.put("pages", pageLog);
            event("session", fields);
        }

        @Override
        public void onSessionResult(long sessionId, boolean fromLocal, boolean success) {
            HashMap<String, String> fields = new HashMap<>();
            fields.put("sid", String.valueOf(sessionId));
            fields.put("new", fromLocal ? "0" : "1");
            fields.put("rst", success ? "1" : "0");
            event("session_start", fields);
        }
    };

    private GismSDK() {
    }

    /** Turns on the SDK's logs and the event store's debug counts. */
    public static void debug() {
        GismLog.enabled = true;
        TagentDebug.debug = true;
    }

    public static synchronized void init(GismConfig config) {
        if (manager != null) {
            GismLog.log("GismSDK", "init again: ignored");
            return;
        }
        Application app = config.application;
        TagentInit tagentInit = new TagentInit();
        tagentInit.appId = config.appId;
        // UC gives the app no separate key: its app id keys the saved files
        tagentInit.appKey = config.appId;
        tagentInit.channel = config.channel;
        tagentInit.appVersion = versionName(app);
        tagentInit.extra.put("app_name", config.appName);
        tagentInit.uploadOptions.url = metaData(app, META_UPLOAD_URL);
        if (TagentUtil.getInstallTime(app) < 0) {
            TagentUtil.saveInstallTime(app);
        }
        TagentManager tagentManager = new TagentManager(app, new TagentParams(tagentInit.appKey));
        tagentManager.init(app, tagentInit);
        ForegroundTracker foregroundTracker = new ForegroundTracker(app);
        foregroundTracker.reporter = REPORTER;
        application = app;
        manager = tagentManager;
        tracker = foregroundTracker;
        uploadInterval = tagentInit.uploadInterval;
        uploadCount = tagentInit.uploadCount;
        mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.postDelayed(PERIODIC, uploadInterval);
    }

    /** The app started: counted, and the files left from earlier runs are uploaded. */
    public static void onLaunchApp() {
        event("launch", new HashMap<>());
        TagentManager m = manager;
        if (m != null) {
            m.handleAction(2);
        }
    }

    public static void onEvent(GismEvent gismEvent) {
        if (gismEvent != null) {
            event(gismEvent.action, gismEvent.fields);
        }
    }

    /** The app exits: the open session ends, and everything counted is saved and uploaded. */
    public static void onExitApp() {
        ForegroundTracker t = tracker;
        if (t != null) {
            t.closePage(t.currentActivityKey, false);
            t.flush();
        }
        event("exit", new HashMap<>());
        saveAndUpload();
    }

    private static void event(String action, HashMap<String, String> fields) {
        TagentManager m = manager;
        if (m == null) {
            GismLog.log("GismSDK", "not initialized, event dropped: " + action);
            return;
        }
        m.onEvent(action, fields);
        if (unsaved.incrementAndGet() >= uploadCount) {
            saveAndUpload();
        }
    }

    private static void saveAndUpload() {
        TagentManager m = manager;
        if (m != null) {
            unsaved.set(0);
            m.handleAction(1);
            m.handleAction(2);
        }
    }

    /** For tests: forgets the started parts so that init can run again. */
    static synchronized void reset() {
        if (mainHandler != null) {
            mainHandler.removeCallbacks(PERIODIC);
        }
        if (application != null && tracker != null) {
            tracker.timer.stop();
            application.unregisterActivityLifecycleCallbacks(tracker);
        }
        manager = null;
        tracker = null;
        application = null;
        unsaved.set(0);
    }

    private static String versionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    private static String metaData(Context context, String key) {
        try {
            Bundle data = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            Object value = data == null ? null : data.get(key);
            return value == null ? "" : value.toString();
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}

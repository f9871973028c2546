/*
 * Counts analytics events in memory on a background HandlerThread, writes the counts to an
 * encrypted file on flush, and uploads stored records on request. onEvent folds each event into a
 * count keyed by its action and sorted fields. handleAction(1) turns the counts into
 * backtick-separated lines, encrypts and saves them, and clears the cache only when the save
 * succeeds. handleAction(2) loads stored lines and passes them to the uploader. Both actions run
 * on the work thread under the class lock, and nothing is accepted until init has run.
 */
package com.elsavia.tagent;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;

import com.elsavia.tagent.monitor.MonitorLogger;
import com.elsavia.tagent.monitor.MonitorStats;
import com.elsavia.tool.GismLog;
import com.elsavia.tool.SpUtil;

import java.util.HashMap;
import java.util.List;
import java.util.TreeSet;

public class TagentManager implements TagentListener, TagentUploader.Listener, TagentFileStore.Callback, TagentUploader.Callback {

    private TagentFileStore fileStore;
    private TagentUploader uploader;
    private Context context;
    /**
     * Handler on workThread; event counting, flushing and uploading are posted here and run one at
     * a time on that thread.
     */
    Handler workHandler;
    private HandlerThread workThread;
    EventCache eventCache;
    private boolean initialized = false;

    /**
     * Whether no upload has been attempted yet; read from and written back to preferences, so the
     * flag survives restarts.
     */
    private volatile boolean firstUpload = true;

    /**
     * Runnable that requests a flush (action 1) when posted or run.
     */
    Runnable flushTask = new Runnable() {
        @Override
        public final void run() {
            TagentManager.this.handleAction(1);
        }
    };
    long uploadInterval;
    int uploadCount;

    public TagentManager(Context context, TagentParams params) {
        this.context = context;
        // The work thread is started in the constructor, and its looper backs workHandler.
        this.workThread = new HandlerThread("TagentManager", Process.THREAD_PRIORITY_DEFAULT);
        this.workThread.start();
        this.workHandler = new Handler(this.workThread.getLooper());
        this.eventCache = new EventCache();
        this.fileStore = new TagentFileStore(context, params);
        this.uploader = new TagentUploader(params);
        // This manager and the file store are both registered as uploader listeners, and each is
        // also set as a callback.
        this.uploader.register(this);
        this.uploader.register(this.fileStore);
        this.fileStore.callback = this;
        this.uploader.callback = this;
        this.firstUpload = SpUtil.getPrefs(context).getBoolean("cf79c465b621", true);
    }

    @Override
    public final void init(Context context, TagentInit tagentInit) {
        // Later calls are ignored, so options and config are applied only once.
        if (this.workHandler == null || this.initialized) {
            return;
        }
        if (TagentDebug.debug) {
            Log.d("TagentManager", tagentInit.toString());
        }
        this.fileStore.options = tagentInit.fileOptions;
        this.uploader.options = tagentInit.uploadOptions;
        this.uploader.context = context;
        TagentConfig.init(context);
        TagentConfig.setAppId(tagentInit.appId);
        TagentConfig.setAppKey(tagentInit.appKey);
        TagentConfig.setChannel(tagentInit.channel);
        TagentConfig.setAppVersion(tagentInit.appVersion);
        TagentConfig.setExtra(tagentInit.extra);
        this.uploadCount = tagentInit.uploadCount;
        this.uploadInterval = tagentInit.uploadInterval;
        if (TagentDebug.debug) {
            MonitorStats.init(context);
        }
        this.initialized = true;
    }

    @Override
    public final void onEvent(String action, HashMap<String, String> fields) {
        if (this.workHandler == null || !this.initialized) {
            return;
        }
        this.workHandler.post(new Runnable() {
            @Override
            public final void run() {
                // count the event under a key built from its action and fields, in name order so
                // that equal fields make one key whatever order they were put in
                StringBuilder key = new StringBuilder();
                key.append(action).append("`");
                if (fields != null) {
                    for (String name : new TreeSet<>(fields.keySet())) {
                        key.append(name).append("=").append(fields.get(name)).append("`");
                    }
                }
                HashMap<String, Integer> counts = TagentManager.this.eventCache.counts;
                Integer count = counts.get(key.toString());
                // Each distinct key counts its occurrences; e.g. two events with action "a" and
                // fields {x=1} leave the entry "a`x=1`" at 2.
                counts.put(key.toString(), count == null ? 1 : count + 1);
            }
        });
    }

    /**
     * Action 1 flushes the cache to file and action 2 uploads stored records; any other value is
     * posted and then ignored.
     */
    public final void handleAction(int action) {
        if (this.workHandler == null || !this.initialized) {
            return;
        }
        this.workHandler.post(new Runnable() {
            @Override
            public final void run() {
                if (action != 1) {
                    if (action != 2) {
                        return;
                    }
                    if (TagentDebug.debug) {
                        Log.d("TagentManager", "action upload");
                    }
                    synchronized (TagentManager.class) {
                        TagentUtil.getInstallTime(TagentManager.this.uploader.context);
                        // While uploading is set another upload is in progress, so this one
                        // returns; the flag is set here and cleared after this attempt.
                        if (TagentManager.this.uploader.uploading) {
                            if (TagentDebug.debug) {
                                Log.d("TagentManager", "limit by time or uploading now");
                            }
                            return;
                        }
                        TagentManager.this.uploader.uploading = true;
                        boolean waitForOaid = false;
                        // Only for the first upload: the flag is cleared and saved, and on Android
                        // Q or later with no OAID yet, the thread sleeps two seconds so the
                        // background OAID lookup started by getOaid can finish.
                        if (TagentManager.this.firstUpload) {
                            TagentManager.this.firstUpload = false;
                            SpUtil.getPrefs(TagentManager.this.context).edit().putBoolean("cf79c465b621", false).apply();
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && TextUtils.isEmpty(TagentUtil.getOaid(TagentManager.this.context))) {
                                waitForOaid = true;
                            }
                        }
                        if (waitForOaid) {
                            GismLog.log("TagentManager", "upload checking...");
                            try {
                                Thread.sleep(2000L);
                            } catch (Throwable ignored) {
                            }
                        }
                        // Loaded records are built into upload contents; any exception from
                        // refresh, building or upload is swallowed so the uploading flag below is
                        // still reset.
                        List<String> list = TagentManager.this.fileStore.loadFromFile();
                        if (list != null && !list.isEmpty()) {
                            if (TagentDebug.debug) {
                                MonitorLogger.logUploadList(list);
                            }
                            TagentUploader tagentUploader = TagentManager.this.uploader;
                            try {
                                TagentConfig.refresh();
                                tagentUploader.upload(tagentUploader.buildContents(list));
                            } catch (Throwable ignored) {
                            }
                        } else if (TagentDebug.debug) {
                            Log.d("TagentManager", "upload list from file is empty");
                        }
                        TagentManager.this.uploader.uploading = false;
                    }
                    return;
                }
                if (TagentDebug.debug) {
                    Log.d("TagentManager", "action flush");
                }
                synchronized (TagentManager.class) {
                    TagentFileStore tagentFileStore = TagentManager.this.fileStore;
                    HashMap<String, Integer> counts = TagentManager.this.eventCache.getCounts();
                    boolean saved = false;
                    if (counts.isEmpty()) {
                        GismLog.log("TagentModel", "begin save to file but cache empty, quit");
                    } else {
                        String nowString = TagentUtil.nowString();
                        StringBuilder sb = new StringBuilder();
                        for (String key : counts.keySet()) {
                            // Each counted key becomes one line: the key, then ev_vl=count and
                            // stm=flush time, each followed by a backtick; e.g. "a`x=1`" with
                            // count 2 becomes "a`x=1`ev_vl=2`stm=" plus nowString and a backtick.
                            sb.append(key).append("ev_vl=").append(counts.get(key)).append("`").append("stm=").append(nowString).append("`").append("\n");
                        }
                        if (TagentDebug.debug) {
                            Log.d("TagentModel", "save to file " + sb.toString());
                        }
                        // Encrypted with the file store's crypto; an empty result is not written,
                        // and that counts as a failed save.
                        String encrypted = tagentFileStore.crypto.encrypt(sb.toString());
                        GismLog.log("TagentModel", "encrypted upload content: ".concat(String.valueOf(encrypted)));
                        if (!TextUtils.isEmpty(encrypted)) {
                            saved = tagentFileStore.save(encrypted.getBytes());
                            GismLog.log("TagentModel", "save file result : ".concat(String.valueOf(saved)));
                            if (saved && TagentDebug.debug) {
                                MonitorLogger.logSaved(counts);
                            }
                        }
                    }
                    // Counts are cleared only after a successful save; a failed save keeps them,
                    // so the next flush writes them again with a newer stm.
                    if (saved) {
                        TagentManager.this.eventCache.counts.clear();
                    } else {
                        TagentManager.this.eventCache.getCounts().isEmpty();
                        if (TagentDebug.debug) {
                            Log.e("TagentManager", "save to file fail!!!");
                        }
                    }
                }
            }
        });
    }

    @Override
    public final void onUploadResult(int errCode) {
        // Builds a monitor record holding rst and the error code under size; in debug mode it adds
        // the event, save, get and cache counters when saves are at least gets, and it writes the
        // current cache size to on_event.log and zero to the save and get logs.
        HashMap<String, String> fields = new HashMap<>();
        fields.put("rst", "1");
        fields.put("size", String.valueOf(errCode));
        if (TagentDebug.debug) {
            int eventCount = MonitorStats.eventCount();
            int saveCount = MonitorStats.saveCount();
            int getCount = MonitorStats.getCount();
            int cacheCount = this.eventCache.size();
            Log.d("TagentManager", "event count " + eventCount + " save count " + saveCount + " get count " + getCount + "cache count " + cacheCount);
            if (saveCount >= getCount) {
                fields.put("ev_cnt", String.valueOf(eventCount));
                fields.put("sv_cnt", String.valueOf(saveCount));
                fields.put("get_cnt", String.valueOf(getCount));
                fields.put("cch_cnt", String.valueOf(cacheCount));
                MonitorStats.appendLog("upl_suc.log", String.valueOf(eventCount) + "," + saveCount + "," + getCount + "," + cacheCount);
            }
            MonitorStats.writeCount("on_event.log", cacheCount);
            MonitorStats.writeCount("save_file.log", 0);
            MonitorStats.writeCount("get_file.log", 0);
        }
        fields.put("ev_ct", "monitor");
        fields.put("ev_ac", "upSuc");
    }

    @Override
    public final void onCompleted() {
    }
}

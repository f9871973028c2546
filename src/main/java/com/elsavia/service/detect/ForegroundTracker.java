/*
 * Measures how long the app's activities stay resumed and reports that time in slices. The tracker
 * registers itself for activity lifecycle callbacks and opens a PageRecord per activity on resume,
 * keyed by the activity's hash code. On pause it closes that record, adding the elapsed time to
 * foregroundTime and a name:duration:createdTime| entry to pageLog. Each TimerHandler tick on the
 * main looper closes and reopens the current page, then hands the totals to reporter and clears
 * them, so long visits are reported in pieces. A session starts when the activity count leaves
 * zero and is flushed when it returns to zero.
 */
package com.elsavia.service.detect;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.util.SparseArray;

import com.elsavia.tool.GismLog;

public final class ForegroundTracker
implements Application.ActivityLifecycleCallbacks, Session.Listener, TimerHandler.Callback {
    /**
     * One open visit to an activity: count is how many times a tick has split it, createdTime is
     * when it was first resumed, and startTime is when the current slice began.
     */
    final class PageRecord {
        String name;
        int count;
        long createdTime;
        long startTime;

        public PageRecord(String name, int count, long createdTime, long startTime) {
            this.name = name;
            this.count = count;
            this.createdTime = createdTime;
            this.startTime = startTime;
        }
    }

    private Context context;
    /**
     * Number of created activities not yet destroyed; leaving 0 starts a session and returning to
     * 0 flushes it.
     */
    public int activityCount = 0;
    /**
     * Session start in milliseconds, set on the first start attempt and cleared by resetState.
     */
    private long startTime = 0;
    private SparseArray<PageRecord> activeRecords = new SparseArray();
    /**
     * Hash code of the most recently resumed activity; a timer tick splits this page.
     */
    public volatile int currentActivityKey = 0;
    private volatile boolean started = false;
    private long foregroundTime;
    private StringBuffer pageLog;
    private Session sessionStore;
    public TimerHandler timer;
    public SessionReporter reporter;

    public ForegroundTracker(Application app) {
        this.context = app.getApplicationContext();
        this.sessionStore = new Session(this.context);
        this.timer = new TimerHandler(Looper.getMainLooper(), this);
        app.registerActivityLifecycleCallbacks(this);
        this.resetState();
    }

    private void resetState() {
        this.currentActivityKey = 0;
        this.activeRecords.clear();
        this.resetSession();
        this.started = false;
        this.startTime = 0;
    }

    private void resetSession() {
        this.foregroundTime = 0;
        this.pageLog = new StringBuffer();
    }

    private void reportSession() {
        SessionReporter sessionReporter = this.reporter;
        if (sessionReporter != null && this.foregroundTime > 0) {
            sessionReporter.onSessionEnd(this.foregroundTime, this.startTime, this.pageLog.toString());
        }
        this.resetSession();
    }

    /**
     * Closes the open record for key and returns false if there is none or its slice starts at or
     * after now. With newPage the visit reopens at now with count + 1 and the same createdTime;
     * e.g. a slice started at 1000 and closed at 6000 adds 5000 to foregroundTime and logs
     * name:5000:createdTime|.
     */
    public final boolean closePage(int key, boolean newPage) {
        long now = System.currentTimeMillis();
        PageRecord record = this.activeRecords.get(key);
        if (record == null || record.startTime >= now) {
            return false;
        }
        // Removed first so the reopened record takes its place under the same key.
        this.activeRecords.remove(key);
        if (newPage) {
            this.activeRecords.append(key, new PageRecord(record.name, record.count + 1, record.createdTime, now));
        }
        long duration = now - record.startTime;
        this.foregroundTime += duration;
        this.pageLog.append(record.name).append(":").append(duration).append(":").append(record.createdTime).append("|");
        return true;
    }

    @Override
    public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // The first created activity starts the session, subject to the phone-state permission
        // check.
        if (this.activityCount == 0) {
            this.tryStartSession(true);
        }
        ++this.activityCount;
        GismLog.log("onActivityCreated: " + this.activityCount);
    }

    @Override
    public final void onActivityStarted(Activity activity) {
    }

    @Override
    public final void onActivityResumed(Activity activity) {
        long now = System.currentTimeMillis();
        // A resume replaces any earlier record stored under the same activity key.
        this.currentActivityKey = activity.hashCode();
        this.activeRecords.append(this.currentActivityKey, new PageRecord(activity.getClass().getName(), 0, now, now));
        // start the timer unless it is already running
        if (!this.timer.running) {
            GismLog.log("TimerHandler", "start");
            // The running flag stops a later resume from scheduling a second tick while one is
            // pending.
            this.timer.running = true;
            this.timer.sendEmptyMessageDelayed(TimerHandler.MSG_TICK, this.timer.interval);
        }
        GismLog.log("onActivityResumed: " + this.activeRecords.size());
    }

    @Override
    public final void onActivityPaused(Activity activity) {
        // Pause closes the slice without reopening it, so time after the pause is not added until
        // the next resume.
        this.closePage(activity.hashCode(), false);
        GismLog.log("onActivityPaused: " + this.activeRecords.size());
    }

    @Override
    public final void onActivityStopped(Activity activity) {
    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
        --this.activityCount;
        // When the last activity is destroyed, the remaining time is reported and all state is
        // reset, ready for the next first create.
        if (this.activityCount == 0) {
            this.flush();
        }
        GismLog.log("onActivityDestroyed: " + this.activityCount);
    }

    @Override
    public final void onSessionResult(long sessionId, boolean fromLocal, boolean success) {
        // Passes the session store's result on to reporter, if one is set.
        if (this.reporter != null) {
            this.reporter.onSessionResult(sessionId, fromLocal, success);
        }
    }

    @Override
    public final void onTimerTick() {
        // With no open page to split, e.g. after the current activity paused, the timer stops;
        // either way the totals gathered so far are reported.
        if (!this.closePage(this.currentActivityKey, true)) {
            this.timer.stop();
        }
        this.reportSession();
    }

    public final void flush() {
        // Stops the timer, reports what is left, then clears every record and the started flag so
        // a later create begins a fresh session.
        this.timer.stop();
        this.reportSession();
        this.resetState();
    }

    /**
     * Starts the session at most once; startTime is fixed on the first attempt even when the
     * permission check fails, so a later successful start reuses that earlier time.
     */
    final void tryStartSession(boolean checkPermission) {
        if (this.started) {
            return;
        }
        if (this.startTime == 0) {
            this.startTime = System.currentTimeMillis();
        }
        if (checkPermission && !this.hasPhoneStatePermission()) {
            return;
        }
        this.started = true;
        this.sessionStore.start(this.startTime, this);
    }

    private boolean hasPhoneStatePermission() {
        // Before Android M, permissions are granted at install time, so no runtime check applies.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        return this.context.checkSelfPermission("android.permission.READ_PHONE_STATE") == PackageManager.PERMISSION_GRANTED;
    }

}

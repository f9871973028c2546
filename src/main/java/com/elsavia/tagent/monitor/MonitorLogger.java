/*
 * Turns the event store's save and upload steps into debug counts in MonitorStats, plus one logcat
 * line each.
 */
package com.elsavia.tagent.monitor;

import android.util.Log;

import java.util.HashMap;
import java.util.List;

/** Debug-only: logs what the event store saves and takes for upload, and counts it in MonitorStats. */
public final class MonitorLogger {
    private static final String TAG = "TagentMonitor";

    private MonitorLogger() {
    }

    public static void logUploadList(List<String> list) {
        MonitorStats.addCount(MonitorStats.TAKEN, list.size());
        Log.d(TAG, "upload " + list.size() + " files");
    }

    public static void logSaved(HashMap<String, Integer> counts) {
        // Sums the counts of all keys: {a=3, b=2} adds 5 to the event count and 1 to the
        // saved-file count.
        int events = 0;
        for (Integer count : counts.values()) {
            events += count;
        }
        MonitorStats.addCount(MonitorStats.EVENTS, events);
        MonitorStats.addCount(MonitorStats.SAVED, 1);
        Log.d(TAG, "saved " + events + " events under " + counts.size() + " keys");
    }
}

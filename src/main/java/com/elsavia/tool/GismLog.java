package com.elsavia.tool;

import android.util.Log;

/** The SDK's log: silent unless GismSDK.debug() turned it on. */
public final class GismLog {
    private static final String TAG = "GismSDK";
    public static volatile boolean enabled = false;

    private GismLog() {
    }

    public static void log(String msg) {
        log(TAG, msg);
    }

    public static void log(String tag, String msg) {
        if (enabled) {
            Log.d(tag, String.valueOf(msg));
        }
    }
}

/*
 * Wraps each android.util.Log level and emits only while the compile-time constant DLConfigs.LOG
 * is true.
 */
package com.meldelin.utils;

import android.util.Log;

public class LOG {
    public static void e(String tag, String msg) {
        if (DLConfigs.LOG) {
            Log.e(tag, msg);
        }
    }

    public static void d(String tag, String msg) {
        if (DLConfigs.LOG) {
            Log.d(tag, msg);
        }
    }

    public static void w(String tag, String msg) {
        if (DLConfigs.LOG) {
            Log.w(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (DLConfigs.LOG) {
            Log.i(tag, msg);
        }
    }
}

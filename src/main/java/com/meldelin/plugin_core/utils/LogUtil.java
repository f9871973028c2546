/*
 * Thin wrappers over android.util.Log at four levels, all under one tag, so filtering on gameSDK
 * shows every SDK message.
 */
package com.meldelin.plugin_core.utils;

import android.util.Log;

/**
 * SDK日志，统一使用 gameSDK 标签输出
 */
public class LogUtil {
    private static final String TAG = "gameSDK";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void w(String msg) {
        Log.w(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}

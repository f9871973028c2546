/*
 * Reads and writes string, int and boolean values in a single private preference file, reopened by
 * name on each call. Each write is a one-key edit, committed at once.
 */
package com.meldelin.plugin_core.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SDK的本地存储（协议状态、插件配置、渠道号等），都写在同一个 SharedPreferences 文件里。
 * 用 commit 同步写入，因为重启应用（ApkUtils.relaunchApp）会直接结束进程。
 */
public class PreferenceUtil {
    private static final String PREFERENCE_NAME = "zw_sdk_preference";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public static void putString(Context context, String key, String value) {
        // commit blocks the calling thread until the disk write ends, and the success flag it
        // returns is dropped.
        getPreferences(context).edit().putString(key, value).commit();
    }

    /**
     * 不存在时返回空字符串
     */
    public static String getString(Context context, String key) {
        return getPreferences(context).getString(key, "");
    }

    public static void putInt(Context context, String key, int value) {
        getPreferences(context).edit().putInt(key, value).commit();
    }

    /**
     * 不存在时返回0
     */
    public static int getInt(Context context, String key) {
        // A stored 0 and a missing key read the same.
        return getPreferences(context).getInt(key, 0);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        getPreferences(context).edit().putBoolean(key, value).commit();
    }

    /**
     * defValue comes back only when the key is absent.
     */
    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return getPreferences(context).getBoolean(key, defValue);
    }
}

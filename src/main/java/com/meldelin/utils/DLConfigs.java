/*
 * Reads and writes each class's so-file last-modified time in the "dynamic_load_configs"
 * preferences, opened in multi-process mode. Also holds the logging switch and the plugin class
 * loader.
 */
package com.meldelin.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class DLConfigs {

    public static final boolean LOG = true;

    /**
     * Defaults to the loader that loaded DLConstants.
     */
    public static ClassLoader sPluginClassloader = DLConstants.class.getClassLoader();

    /**
     * 设置保存so文件上次更新的时间
     */
    public static void setSoLastModifiedTime(Context ctx, String className, long lastModifyTime) {
        SharedPreferences sp = ctx.getSharedPreferences("dynamic_load_configs",
                Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor edit = sp.edit();
        edit.putLong(className, lastModifyTime).apply();
    }

    /**
     * 获取so文件最后的更新时间
     */
    public static long getSoLastModifiedTime(Context ctx, String className) {
        SharedPreferences sp = ctx.getSharedPreferences("dynamic_load_configs"
                , Context.MODE_MULTI_PROCESS);
        // Returns 0 when no time has been recorded for that class.
        return sp.getLong(className, 0);
    }
}

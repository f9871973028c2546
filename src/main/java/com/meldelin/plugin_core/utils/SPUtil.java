/*
 * Wraps one named private preference file, opened once in the constructor; putString commits at
 * once and getString falls back to the caller's default.
 */
package com.meldelin.plugin_core.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 按名字打开的一个 SharedPreferences 文件
 */
public class SPUtil {
    private SharedPreferences mPreferences;

    public SPUtil(Context context, String name) {
        mPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public void putString(String key, String value) {
        mPreferences.edit().putString(key, value).commit();
    }

    public String getString(String key, String defValue) {
        return mPreferences.getString(key, defValue);
    }
}

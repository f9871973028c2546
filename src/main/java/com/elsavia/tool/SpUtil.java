/*
 * Opens the SDK's private preferences file through the application context, so any context passed
 * in gives the same file.
 */
package com.elsavia.tool;

import android.content.Context;
import android.content.SharedPreferences;

/** The SDK's own SharedPreferences file. */
public final class SpUtil {
    private static final String NAME = "gism_sdk";

    private SpUtil() {
    }

    public static SharedPreferences getPrefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }
}

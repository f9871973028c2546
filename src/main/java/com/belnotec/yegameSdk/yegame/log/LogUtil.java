/*
 * Routes all SDK logging through a static DEBUG flag and tags every message "MergeSDK".
 * setDebugMode can replace the flag with the LOG_DEBUG value read through SDKTools.getMetaData.
 */
package com.belnotec.yegameSdk.yegame.log;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.belnotec.yegameSdk.yegame.SDKTools;

public class LogUtil {
    /**
     * Defaults to true, so logging stays on unless setDebugMode finds a non-empty value.
     */
    public static boolean DEBUG = true;

    public static void setDebugMode(Context context) {
        String logDebugStr = SDKTools.getMetaData(context, "LOG_DEBUG");

        // A null or empty value leaves DEBUG unchanged; any text other than "true" in any letter
        // case turns logging off.
        if (!TextUtils.isEmpty(logDebugStr)) {
            DEBUG = Boolean.parseBoolean(logDebugStr);
        }
        // Calls Log.e directly rather than through e(), so the resulting flag is printed even when
        // it is false.
        Log.e("MergeSDK", "DEBUG=" + DEBUG);
    }

    public static void v(String str) {
        if (DEBUG) {
            Log.v("MergeSDK", str);
        }
    }

    public static void d(String str) {
        if (DEBUG) {
            Log.d("MergeSDK", str);
        }
    }

    public static void i(String str) {
        if (DEBUG) {
            Log.i("MergeSDK", str);
        }
    }

    public static void w(String str) {
        if (DEBUG) {
            Log.w("MergeSDK", str);
        }
    }

    public static void e(String str) {
        if (DEBUG) {
            Log.e("MergeSDK", str);
        }
    }
}

/*
 * Stand-in for Baidu's attribution SDK (BaiduAction), a plain stand-in: it sends nothing and logs
 * every call it receives under the tag "BaiduAction".
 */
package com.baidu.mobads.action;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

import java.util.Arrays;

/**
 * Keeps no state: each static call writes only one info log line with its arguments, so calls may
 * come in any order or repeat without effect.
 */
public class BaiduAction {
    private static final String TAG = "BaiduAction";

    public static void init(Context context, long actionId, String actionKey) {
        Log.i(TAG, "init actionId=" + actionId + " actionKey=" + actionKey);
    }

    public static void enableClip(boolean enable) {
        Log.i(TAG, "enableClip " + enable);
    }

    public static void setPrintLog(boolean print) {
        Log.i(TAG, "setPrintLog " + print);
    }

    public static void setPrivacyStatus(int status) {
        Log.i(TAG, "setPrivacyStatus " + status);
    }

    public static void setOaid(String oaid) {
        Log.i(TAG, "setOaid " + oaid);
    }

    public static void logAction(String action) {
        Log.i(TAG, "logAction " + action);
    }

    public static void logAction(String action, JSONObject params) {
        Log.i(TAG, "logAction " + action + " " + params);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.i(TAG, "onRequestPermissionsResult " + requestCode + " " + Arrays.toString(permissions)
                + " " + Arrays.toString(grantResults));
    }
}

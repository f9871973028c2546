/*
 * Stand-in for the game events of ByteDance's attribution SDK (GameReportHelper), a plain
 * stand-in: it sends nothing and logs every event it receives under the tag "AppLog".
 */
package com.bytedance.applog.game;

import android.util.Log;

public class GameReportHelper {
    private static final String TAG = "AppLog";

    public static void onEventRegister(String method, boolean success) {
        Log.i(TAG, "onEventRegister " + method + " " + success);
    }

    public static void onEventLogin(String method, boolean success) {
        Log.i(TAG, "onEventLogin " + method + " " + success);
    }

    public static void onEventPurchase(String type, String name, String id, int num, String channel,
                                       String currency, boolean success, int amount) {
        Log.i(TAG, "onEventPurchase " + type + " " + name + " " + id + " " + num + " " + channel + " "
                + currency + " " + success + " " + amount);
    }
}

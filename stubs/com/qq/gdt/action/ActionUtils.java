/*
 * Stand-in for the event helpers of Tencent's GDT attribution SDK (ActionUtils), a plain
 * stand-in: it sends nothing and logs every event it receives under the tag "GDTAction".
 */
package com.qq.gdt.action;

import android.util.Log;

public class ActionUtils {

    public static void onRegister(String method, boolean success) {
        Log.i(GDTAction.TAG, "onRegister " + method + " " + success);
    }

    public static void onLogin(String method, boolean success) {
        Log.i(GDTAction.TAG, "onLogin " + method + " " + success);
    }

    public static void onPurchase(String type, String name, String id, int number, String channel,
                                  String currency, int value, boolean success) {
        Log.i(GDTAction.TAG, "onPurchase " + type + " " + name + " " + id + " " + number + " " + channel
                + " " + currency + " " + value + " " + success);
    }
}

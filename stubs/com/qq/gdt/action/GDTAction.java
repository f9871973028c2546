/*
 * Stand-in for Tencent's GDT attribution SDK (GDTAction), a plain stand-in: it sends nothing and
 * logs every call it receives under the tag "GDTAction".
 */
package com.qq.gdt.action;

import android.content.Context;
import android.util.Log;

public class GDTAction {
    static final String TAG = "GDTAction";

    public static void init(Context context, String actionId, String actionKey, String channel) {
        Log.i(TAG, "init actionId=" + actionId + " actionKey=" + actionKey + " channel=" + channel);
    }

    public static void logAction(String action) {
        Log.i(TAG, "logAction " + action);
    }
}

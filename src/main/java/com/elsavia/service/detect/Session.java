/*
 * Hands out session ids: start reads the last id from the SDK's preferences, stores the next id
 * and the start time in one synchronous commit, then reports the id to the listener.
 */
package com.elsavia.service.detect;

import android.content.Context;
import android.content.SharedPreferences;

import com.elsavia.tool.SpUtil;

/** Numbers the app's sessions: each start takes the next id after the one stored on the device. */
public final class Session {
    public interface Listener {
        void onSessionResult(long sessionId, boolean fromLocal, boolean success);
    }

    private static final String KEY_ID = "session_id";
    private static final String KEY_START = "session_start";
    private final Context context;

    public Session(Context context) {
        this.context = context;
    }

    public void start(long startTime, Listener listener) {
        SharedPreferences prefs = SpUtil.getPrefs(context);
        long last = prefs.getLong(KEY_ID, 0);
        long sessionId = last + 1;
        boolean success = prefs.edit().putLong(KEY_ID, sessionId).putLong(KEY_START, startTime).commit();
        if (listener != null) {
            // fromLocal is false only when no id was stored yet, as on a first start that gets id
            // 1; success is false when the commit failed, yet the id is still reported.
            listener.onSessionResult(sessionId, last > 0, success);
        }
    }
}

/*
 * Stand-in for ByteDance's attribution SDK (AppLog), a plain stand-in: it sends nothing and
 * registers no device, so the ids it hands out are empty. Every call it receives is logged under
 * the tag "AppLog" (and handed to the InitConfig's logger when logging is enabled). Once init has
 * given it a context, the OAID observer gets the device's ANDROID_ID as its Oaid, once per
 * observer, when the device has one.
 */
package com.bytedance.applog;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.util.Log;

public class AppLog {
    private static final String TAG = "AppLog";
    private static Context context;
    private static InitConfig config;
    private static IOaidObserver oaidObserver;
    private static boolean oaidDelivered;

    public static void init(Context context, InitConfig config) {
        AppLog.context = context;
        AppLog.config = config;
        log("init " + config);
        deliverOaid();
    }

    public static void init(Context context, InitConfig config, Activity activity) {
        init(context, config);
        log("init activity=" + activity);
    }

    public static void setOaidObserver(IOaidObserver observer) {
        oaidObserver = observer;
        oaidDelivered = false;
        log("setOaidObserver " + observer);
        deliverOaid();
    }

    private static void deliverOaid() {
        if (context == null || oaidObserver == null || oaidDelivered) {
            return;
        }
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (id != null) {
            oaidDelivered = true;
            log("onOaidLoaded " + id);
            oaidObserver.onOaidLoaded(new IOaidObserver.Oaid(id));
        }
    }

    public static String getIid() {
        return "";
    }

    public static String getDid() {
        return "";
    }

    public static String getSsid() {
        return "";
    }

    public static void onPause(Context context) {
        log("onPause " + context);
    }

    public static void onResume(Context context) {
        log("onResume " + context);
    }

    static void log(String msg) {
        Log.i(TAG, msg);
        if (config != null && config.logEnable && config.logger != null) {
            config.logger.log(msg, null);
        }
    }
}

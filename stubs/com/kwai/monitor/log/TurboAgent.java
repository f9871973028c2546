/*
 * Stand-in for Kuaishou's attribution SDK (TurboAgent), a plain stand-in: it sends nothing and
 * logs every call it receives under the tag "TurboAgent". registerOAIDListener hands the listener
 * the device's ANDROID_ID as its OAID when the device has one.
 */
package com.kwai.monitor.log;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.util.Log;

public class TurboAgent {
    private static final String TAG = "TurboAgent";

    public static void init(TurboConfig config) {
        Log.i(TAG, "init appId=" + config.appId + " appName=" + config.appName + " appChannel="
                + config.appChannel + " enableDebug=" + config.enableDebug);
    }

    public static void onAppActive() {
        Log.i(TAG, "onAppActive");
    }

    public static void registerOAIDListener(Context context, OAIDListener listener) {
        String oaid = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        Log.i(TAG, "registerOAIDListener oaid=" + oaid);
        if (oaid != null) {
            listener.OnOAIDValid(oaid);
        }
    }

    public static void onRegister() {
        Log.i(TAG, "onRegister");
    }

    public static void onPay(double amount) {
        Log.i(TAG, "onPay " + amount);
    }

    public static void onPagePause(Activity activity) {
        Log.i(TAG, "onPagePause " + activity);
    }

    public static void onPageResume(Activity activity) {
        Log.i(TAG, "onPageResume " + activity);
    }
}

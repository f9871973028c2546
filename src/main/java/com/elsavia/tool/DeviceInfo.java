package com.elsavia.tool;

import android.content.Context;
import android.provider.Settings;

/** Device ids from what Android itself gives: ANDROID_ID as the utdid, the OAID the app stored. */
public final class DeviceInfo {
    private static final String APP_PREFS = "zw_sdk_preference";
    private static final String KEY_OAID = "zw_oaid";

    private DeviceInfo() {
    }

    public static String getUtdid(Context context) {
        try {
            String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            return id == null ? "" : id;
        } catch (Exception e) {
            GismLog.log("DeviceInfo", "no ANDROID_ID: " + e);
            return "";
        }
    }

    /** The OAID that the app's OAID service stored (in its own preferences), or "" when none. */
    public static String getOaid(Context context) {
        return context.getSharedPreferences(APP_PREFS, Context.MODE_PRIVATE).getString(KEY_OAID, "");
    }
}

package com.elsavia.tagent;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/** The app and device identity that goes with every upload. */
public final class TagentConfig {
    private static Context context;
    private static volatile String appId = "";
    private static volatile String appKey = "";
    private static volatile String channel = "";
    private static volatile String appVersion = "";
    private static volatile HashMap<String, String> extra = new HashMap<>();
    private static volatile String utdid = "";
    private static volatile String oaid = "";

    private TagentConfig() {
    }

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static void setAppId(String value) {
        appId = value == null ? "" : value;
    }

    public static void setAppKey(String value) {
        appKey = value == null ? "" : value;
    }

    public static void setChannel(String value) {
        channel = value == null ? "" : value;
    }

    public static void setAppVersion(String value) {
        appVersion = value == null ? "" : value;
    }

    public static void setExtra(HashMap<String, String> value) {
        extra = value == null ? new HashMap<>() : new HashMap<>(value);
    }

    /** Takes the device ids again (they are looked up in the background and may have come in since). */
    public static void refresh() {
        if (context != null) {
            utdid = TagentUtil.getUtdid(context);
            oaid = TagentUtil.getOaid(context);
        }
    }

    /** The envelope of an upload: app, device and install time; the contents go in beside. */
    static JSONObject envelope() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("appid", appId);
        json.put("channel", channel);
        json.put("app_ver", appVersion);
        json.put("utdid", utdid);
        json.put("oaid", oaid);
        json.put("install_time", context == null ? 0 : TagentUtil.getInstallTime(context));
        json.put("extra", new JSONObject(extra));
        return json;
    }
}

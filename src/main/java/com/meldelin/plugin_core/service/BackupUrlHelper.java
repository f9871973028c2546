/*
 * Fetches a JSON config from a backup address. When the config names a host and its "switch" flag
 * is true, it points the hot-update URL at that host and stores the host in preferences under
 * "yy_BackupHost". Every error is caught and printed.
 */
package com.meldelin.plugin_core.service;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.meldelin.plugin_core.net.HttpConnectionUtil;
import com.meldelin.plugin_core.utils.ConfigUtils;
import com.meldelin.plugin_core.utils.Constants;
import com.meldelin.plugin_core.utils.PreferenceUtil;

import org.json.JSONObject;

/**
 * 备胎地址
 */
public class BackupUrlHelper {
    /**
     * 请求更新地址
     */
    public void requestBackupUrl(final Context context) {
        try {
            String url = ConfigUtils.getConfigValue(context, "SDK_BACK_URL");
            String backupUrl;
            // An empty "SDK_BACK_URL" config value selects the built-in address. A null value
            // throws here and ends in the catch block.
            if (url.equals("")) {
                backupUrl = "https://backup.example/config.json";
            } else {
                backupUrl = url;
            }
            String json = HttpConnectionUtil.httpGet(backupUrl, null);
            JSONObject obj = new JSONObject(json);
            String hostname = obj.optString("hostname");
            boolean isSwitch = obj.optBoolean("switch");
            if (!TextUtils.isEmpty(hostname) && isSwitch) {
                Constants.UPDATE_URL = "https://api." + hostname + "/api/game/hotUpdate";
                PreferenceUtil.putString(context,"yy_BackupHost",hostname);
            }
            Log.i("gameSDK:","switch = "+isSwitch+" requestBackupUrl:"+hostname);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}

/*
 * Requests the agreement and privacy-policy URLs for this app and channel and caches them in
 * preferences under "reg_agree_url", "privacy_url" and "xieyistate". The single instance keeps the
 * context from its first creation, but getAgreementUrl uses its own context argument. Request
 * parameters come from MeldelinSdkApi's shared mAppid and mChannelId fields. The method refills
 * those fields from metadata and ChannelUtils when its gameId or channel argument is empty.
 */
package com.meldelin.plugin_core.service;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.meldelin.plugin_core.MeldelinSdkApi;
import com.meldelin.plugin_core.net.HttpConnectionUtil;
import com.meldelin.plugin_core.utils.ChannelUtils;
import com.meldelin.plugin_core.utils.ConfigUtils;
import com.meldelin.plugin_core.utils.PreferenceUtil;
import com.meldelin.plugin_core.utils.SDKTools;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HostService {
    private Context mContext;
    private static HostService instance;

    private HostService(Context context) {
        mContext = context;
    }

    public static HostService getInstance(Context context) {
        if (instance == null) {
            instance = new HostService(context);
        }

        return instance;
    }

    /**
     * 获取渠道的协议地址
     */
    public void getAgreementUrl( Context context, String gameId, String channel, String url) {
        // gameId is only checked for emptiness. The request always sends MeldelinSdkApi.mAppid,
        // which is reloaded here from the "YY_APPID" metadata.
        if (TextUtils.isEmpty(gameId)) {
            MeldelinSdkApi.mAppid = SDKTools.getMetaData(context, "YY_APPID");
        }
        if (TextUtils.isEmpty(channel)) {
            MeldelinSdkApi.mChannelId = ChannelUtils.getFinalChannel(context);
        }

        try {
            Map<String, String> map = new HashMap<String, String>();
            map.put("appid", MeldelinSdkApi.mAppid);
            map.put("packageName", context.getPackageName());
            map.put("channel", MeldelinSdkApi.mChannelId);
            // The request posts device and SDK details along with a fixed "decrypt" value of "3".
            map.put("decrypt", "3");
            map.put("manufacturer", Build.MANUFACTURER);
            map.put("phoneModel", Build.MODEL);
            map.put("osVersion", Build.VERSION.SDK_INT + "");
            map.put("ua", System.getProperty("http.agent"));
            map.put("sdkVersion", ConfigUtils.getConfigValue(context,"SDK_VERSION"));
            String info = HttpConnectionUtil.getHttp().postRequset(url, map);
            JSONObject obj = new JSONObject(info);
            Log.i("gameSDK:", "getAgreementUrl:" + info);
            // A reply without a "state" object throws here and is handled by the catch block.
            int code = obj.optJSONObject("state").getInt("code");
            // xieyistate is set to 1 before the code check, so any reply code other than 1 leaves
            // 1 stored. Only a code-1 reply can replace it, and it still defaults to 1 if the data
            // lacks the key.
            PreferenceUtil.putInt(context,"xieyistate",1);
            if (code == 1) {
                JSONObject dataObj = obj.optJSONObject("data");
                String regAgreeUrl = dataObj.optString("reg_agree_url","");
                String privacyUrl = dataObj.optString("privacy_url","");
                int xieyistate = dataObj.optInt("xieyistate",1);
                PreferenceUtil.putString(context, "reg_agree_url", regAgreeUrl);
                PreferenceUtil.putString(context, "privacy_url", privacyUrl);
                PreferenceUtil.putInt(context,"xieyistate",xieyistate);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, such as a network error or malformed JSON, also stores xieyistate 1,
            // while the two URLs keep their earlier values.
            PreferenceUtil.putInt(context,"xieyistate",1);
        }
    }

}

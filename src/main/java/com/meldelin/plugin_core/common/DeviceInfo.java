/*
 * Keeps the SDK version, read from the config value SDK_VERSION, in a lazily created singleton.
 * getSdkVer(Context) reads the config again whenever the cached value is still empty; getSdkVer()
 * only returns the cache.
 */
package com.meldelin.plugin_core.common;

import android.content.Context;
import android.text.TextUtils;

import com.meldelin.plugin_core.utils.ConfigUtils;

/**
 * 宿主信息：随包插件SDK的版本号（assets/zw_sdk_config.json 的 SDK_VERSION）
 */
public class DeviceInfo {
    private static DeviceInfo mInstance;
    private String mSdkVer = "";

    private DeviceInfo() {
    }

    /**
     * Synchronized so two threads calling at once cannot create two instances.
     */
    public static synchronized DeviceInfo getInstance() {
        if (mInstance == null) {
            mInstance = new DeviceInfo();
        }
        return mInstance;
    }

    public void init(Context context) {
        mSdkVer = ConfigUtils.getConfigValue(context, "SDK_VERSION");
    }

    /**
     * init 之前为空字符串
     */
    public String getSdkVer() {
        return mSdkVer;
    }

    public String getSdkVer(Context context) {
        if (TextUtils.isEmpty(mSdkVer)) {
            init(context);
        }
        return mSdkVer;
    }
}

/*
 * Lazily created singleton holding the IShare implementation chosen by init: plugin type 4 from
 * PluginFactory, or Channel_gameShare when the factory returns null. isSupport first checks that a
 * plugin is loaded and logs an error if it is not. share forwards the request to the plugin
 * without that check.
 */
package com.belnotec.yegameSdk.yegame.plugin;

import android.util.Log;

import com.belnotec.yegameSdk.yegame.IShare;
import com.belnotec.yegameSdk.yegame.PluginFactory;
import com.belnotec.yegameSdk.yegame.chinaSDK;
import com.belnotec.yegameSdk.yegame.impl.Channel_gameShare;
import com.belnotec.yegameSdk.yegame.log.LogUtil;
import com.belnotec.yegameSdk.yegame.param.ShareParams;

/**
 * 分享功能
 */
public class plgShare {
    private static plgShare instance = null;
    private IShare sharePlugin;

    private plgShare() {

    }

    /**
     * 获得plgShare实例
     *
     * @return
     */
    public static plgShare getInstance() {
        if (instance == null) {
            instance = new plgShare();
        }
        return instance;
    }

    /**
     * Each call replaces the current plugin with a freshly obtained one.
     */
    public void init() {
        // 4: 分享插件类型
        sharePlugin = (IShare) PluginFactory.getInstance().initPlugin(4);
        // After this fallback sharePlugin is non-null, so isPluginInited can only fail before init
        // has run.
        if (sharePlugin == null) {
            sharePlugin = new Channel_gameShare(chinaSDK.getInstance().getContext());
        }
        LogUtil.d("init plgShare");
    }

    /**
     * 返回是否支持该函数
     *
     * @param methodName 函数名
     * @return
     */
    public boolean isSupport(String methodName) {
        if (isPluginInited()) {
            return sharePlugin.isSupportMethod(methodName);
        }
        return false;
    }

    /**
     * 分享接口
     *
     * @param shareParams 分享的参数 com.belnotec.yegameSdk.yegame.param.ShareParams
     */
    public void share(ShareParams shareParams) {
        LogUtil.d("share");
        // init must run first, because sharePlugin is dereferenced here without the null check
        // that isSupport uses.
        sharePlugin.share(shareParams);
    }

    /**
     * 判断插件是否正常加载
     */
    private boolean isPluginInited() {
        if (sharePlugin == null) {
            // Uses android Log directly with the tag "mergeSDK", so this error is printed even
            // when LogUtil.DEBUG is false.
            Log.e("mergeSDK", "The share plugin is not inited or inited failed.");
            return false;
        }
        return true;
    }
}

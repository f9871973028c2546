/*
 * Lazily created singleton that owns the active IUser implementation and forwards the user calls
 * to it. Like plgPay: channel 8 always uses Channel_gameUser, while other channels request plugin
 * type 1 from PluginFactory and fall back to Channel_gameUser when it has none.
 */
package com.belnotec.yegameSdk.yegame.plugin;

import android.app.Activity;

import com.belnotec.yegameSdk.yegame.IUser;
import com.belnotec.yegameSdk.yegame.PluginFactory;
import com.belnotec.yegameSdk.yegame.impl.Channel_gameUser;
import com.belnotec.yegameSdk.yegame.log.LogUtil;
import com.belnotec.yegameSdk.yegame.param.UserExtraData;

/**
 * 用户功能
 */
public class plgUser {
    private static plgUser instance = null;
    /**
     * userPlugin is null until init runs. Every forwarding method except isSupport dereferences it
     * directly, so calling them before init throws NullPointerException.
     */
    private IUser userPlugin;

    private plgUser() {

    }

    public static plgUser getInstance() {
        if (instance == null) {
            instance = new plgUser();
        }
        return instance;
    }

    /**
     * Calling init again replaces the plugin. initPlugin also returns null when the class fails to
     * load or construct, and that null falls back too, so after init userPlugin is non-null. A
     * configured class that does not implement IUser fails at the cast with ClassCastException.
     */
    public void init(int sdkChannelID) {
        LogUtil.d("init plgUser");
        if (sdkChannelID == 8) {
            userPlugin = new Channel_gameUser();
        } else {
            // 1: 用户插件类型
            userPlugin = (IUser) PluginFactory.getInstance().initPlugin(1);
            if (userPlugin == null) {
                userPlugin = new Channel_gameUser();
            }
        }
    }

    /**
     * Before init this answers false instead of throwing; after init the plugin decides.
     */
    public boolean isSupport(String methodName) {
        if (userPlugin == null) {
            return false;
        }
        return userPlugin.isSupportMethod(methodName);
    }

    public void channelInit(Activity activity) {
        userPlugin.channelInit(activity);
    }

    public void login() {
        userPlugin.login();
    }

    /**
     * The overload with a string goes to loginCustom, not to login.
     */
    public void login(String customData) {
        userPlugin.loginCustom(customData);
    }

    public void switchLogin() {
        userPlugin.switchLogin();
    }

    public void logout() {
        userPlugin.logout();
    }

    public void submitExtraData(UserExtraData extraData) {
        userPlugin.submitExtraData(extraData);
    }

    /**
     * IUser.showAccountCenter returns a boolean, which is discarded here.
     */
    public void showAccountCenter() {
        userPlugin.showAccountCenter();
    }

    public void exit() {
        userPlugin.exit();
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        userPlugin.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void onCpLoginRsp(String loginRsp) {
        userPlugin.onCpLoginRsp(loginRsp);
    }

    /**
     * Returns the plugin's value as is, with no caching.
     */
    public int getTrueNameAge() {
        return userPlugin.getTrueNameAge();
    }

    public boolean getBindPhone() {
        return userPlugin.getBindPhone();
    }

    public void sendCode(String phone) {
        userPlugin.sendCode(phone);
    }

    public void bindPhone(String phone, String code) {
        userPlugin.bindPhone(phone, code);
    }
}

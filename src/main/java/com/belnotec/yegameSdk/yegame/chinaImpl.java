/*
 * Lazily created singleton that gives callers a second entry point to the chinaSDK singleton. Each
 * method forwards its arguments unchanged and returns chinaSDK's value, so the init, login,
 * logout, pay and exit events that arrive here update chinaSDK's state and reach its registered
 * listener.
 */
package com.belnotec.yegameSdk.yegame;

import com.belnotec.yegameSdk.yegame.param.SDKParams;
import com.belnotec.yegameSdk.yegame.verify.SDKToken;

public class chinaImpl {
    private static chinaImpl instance;

    /**
     * Captured once at construction; because chinaSDK is itself a singleton, this is the same
     * object every other caller uses.
     */
    private chinaSDK sdk = chinaSDK.getInstance();

    private chinaImpl() {
    }

    public static chinaImpl getInstance() {
        if (instance == null) {
            instance = new chinaImpl();
        }
        return instance;
    }

    public chinaSDK getSdk() {
        return this.sdk;
    }

    public void onResult(int code, String msg) {
        sdk.onResult(code, msg);
    }

    public void onInit() {
        sdk.onInit();
    }

    public void onLoginResult(String loginRsp) {
        sdk.onLoginResult(loginRsp);
    }

    public void onLogout() {
        sdk.onLogout();
    }

    public void onPayResult() {
        sdk.onPayResult();
    }

    public void onPayNotify(String orderId) {
        sdk.onPayNotify(orderId);
    }

    public void onExit() {
        sdk.onExit();
    }

    public String getChannelInfo() {
        return sdk.getChannelInfo();
    }

    public SDKParams getSDKParams() {
        return sdk.getSDKParams();
    }

    public void setActivityCallback(ActivityCallbackAdapter activityCallback) {
        sdk.setActivityCallback(activityCallback);
    }

    public String getOrderID() {
        return sdk.getOrderID();
    }

    public void showToast(String msg) {
        sdk.showToast(msg);
    }

    public String getUserID() {
        return sdk.getUserID();
    }

    public String getSDKUserID() {
        return sdk.getSDKUserID();
    }

    /**
     * Returns the token stored only after a successful login, so null before that;
     * chinaSDK.getToken reads a different field.
     */
    public SDKToken getSDKToken() {
        return sdk.getUToken();
    }

    public void onIDVerification(boolean result ,int age){sdk.onIDVerification(result,age);};
}

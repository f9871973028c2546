/*
 * The app's entry into the merge SDK: one shared object whose calls hand on to Comm (and to
 * chinaSDK for the agreement and phone binding). sdkInit passes Comm.wdInital the app id and key
 * from the manifest meta-data YY_APPID and YY_APPKEY.
 */
package com.belnotec.yegameSdk;

import android.app.Activity;
import android.content.Intent;

import com.belnotec.yegameSdk.yegame.SDKTools;
import com.belnotec.yegameSdk.yegame.ZW2UserAgrementCallback;
import com.belnotec.yegameSdk.yegame.base.Comm;
import com.belnotec.yegameSdk.yegame.chinaSDK;
import com.belnotec.yegameSdk.yegame.listener.MessageListener;
import com.belnotec.yegameSdk.yegame.log.LogUtil;
import com.belnotec.yegameSdk.yegame.param.PayParams;
import com.belnotec.yegameSdk.yegame.param.UserExtraData;

/**
 * Every public method hands its arguments straight to Comm.getInstance() or chinaSDK.getInstance()
 * and returns the result unchanged, so this class keeps no state besides its one instance.
 */
public class BelnoTecSDK {
    private static BelnoTecSDK instance;

    private BelnoTecSDK() {
    }

    /**
     * The first call creates the object, and every later call returns that same object.
     */
    public static BelnoTecSDK getInstance() {
        if (instance == null) {
            instance = new BelnoTecSDK();
        }
        return instance;
    }

    /**
     * The agreement dialog goes through chinaSDK, not Comm; the choice reaches the caller through
     * the callback's onAgree or onDisAgree.
     */
    public void showUserAgrement(Activity activity, ZW2UserAgrementCallback callback) {
        chinaSDK.getInstance().showUserAgrement(activity, callback);
    }

    public void setSdkListener(BelnoTecListener listener) {
        Comm.getInstance().wdSetSdkListener(listener);
    }

    /**
     * The same activity is used to read the manifest meta-data and is then passed to
     * Comm.wdInital. LogUtil.DEBUG is passed as the log setting on every call.
     */
    public void sdkInit(Activity activity) {
        String appId = SDKTools.getMetaData(activity, "YY_APPID");
        String appKey = SDKTools.getMetaData(activity, "YY_APPKEY");
        Comm.getInstance().wdInital(activity, LogUtil.DEBUG, appId, appKey);
    }

    public void sdkLogin() {
        Comm.getInstance().wdLogin();
    }

    /**
     * isNeedGetOrder is passed through untouched; the choice it makes is taken inside Comm.wdPay.
     */
    public void sdkPay(PayParams payParams, boolean isNeedGetOrder) {
        Comm.getInstance().wdPay(payParams, isNeedGetOrder);
    }

    public void sdkSubmit(UserExtraData extraData) {
        Comm.getInstance().wdSubmitExtraData(extraData);
    }

    public void sdkLogout() {
        Comm.getInstance().wdLogout();
    }

    public void sdkSwitch() {
        Comm.getInstance().wdSwitchLogin();
    }

    public void sdkExit() {
        Comm.getInstance().wdExit();
    }

    /**
     * The bind state comes from chinaSDK.checkBindPhoneState, not from the user plugin behind
     * Comm.
     */
    public boolean getIsBindPhone() {
        return chinaSDK.getInstance().checkBindPhoneState();
    }

    /**
     * This method returns nothing, so any outcome can only reach the caller through listener.
     */
    public void sendCode(String phone, MessageListener listener) {
        chinaSDK.getInstance().sendCode(phone, listener);
    }

    public void bindPhone(String phone, String code, MessageListener listener) {
        chinaSDK.getInstance().bindPhone(phone, code, listener);
    }

    public void sdkRunOnMainThread(Runnable runnable) {
        Comm.getInstance().wdRunOnMainThread(runnable);
    }

    /**
     * Each sdkon* method passes its arguments unchanged to the Comm method of the same event, so
     * the game activity calls it from its own matching callback.
     */
    public void sdkonActivityResult(int requestCode, int resultCode, Intent data) {
        Comm.getInstance().wdonActivityResult(requestCode, resultCode, data);
    }

    public void sdkonStart() {
        Comm.getInstance().wdonStart();
    }

    public void sdkonPause() {
        Comm.getInstance().wdonPause();
    }

    public void sdkonResume() {
        Comm.getInstance().wdonResume();
    }

    public void sdkonNewIntent(Intent intent) {
        Comm.getInstance().wdonNewIntent(intent);
    }

    public void sdkonStop() {
        Comm.getInstance().wdonStop();
    }

    public void sdkonDestroy() {
        Comm.getInstance().wdonDestroy();
    }

    public void sdkonRestart() {
        Comm.getInstance().wdonRestart();
    }

    /**
     * Unlike the other forwards, this one has no sdk prefix; it goes to
     * Comm.wdOnRequestPermissionsResult.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Comm.getInstance().wdOnRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}

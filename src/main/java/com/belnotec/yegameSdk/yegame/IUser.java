/*
 * User plugin that plgUser holds and calls. Besides login, switch, logout and data submission, it
 * covers permission results, the login reply through onCpLoginRsp, the real-name age, and phone
 * binding by code. isSupportMethod is what plgUser.isSupport asks. showAccountCenter returns a
 * boolean, which plgUser drops.
 */
package com.belnotec.yegameSdk.yegame;

import android.app.Activity;

import com.belnotec.yegameSdk.yegame.param.UserExtraData;

/**
 * 用户插件（插件类型 1）
 */
public interface IUser {
    void channelInit(Activity act);

    void login();

    void loginCustom(String customData);

    void switchLogin();

    void logout();

    void submitExtraData(UserExtraData extraData);

    void exit();

    void realNameRegister();

    void postGiftCode(String giftCode);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    boolean isSupportMethod(String methodName);

    void onCpLoginRsp(String loginRsp);

    boolean showAccountCenter();

    int getTrueNameAge();

    boolean getBindPhone();

    void sendCode(String phone);

    void bindPhone(String phone, String code);

    void queryAntiAddiction();
}

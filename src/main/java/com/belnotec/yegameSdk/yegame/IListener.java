/*
 * Results the game receives: init, login with an SDKToken, pay with an order id, logout, exit,
 * code-and-message results and age verification.
 */
package com.belnotec.yegameSdk.yegame;

import com.belnotec.yegameSdk.yegame.verify.SDKToken;

/**
 * 游戏监听SDK结果的接口
 */
public interface IListener {
    void onInit();

    void onLoginResult(SDKToken token);

    void onPayResult(String orderID);

    void onLogout();

    void onExit();

    void onResult(int code, String msg);

    void onIDVerification(boolean isAdult, int age);
}

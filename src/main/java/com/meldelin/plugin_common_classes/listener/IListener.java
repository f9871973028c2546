/*
 * Callback contract for SDK lifecycle outcomes, covering init, login, payment, identity check with
 * age, logout and entering the game, plus a generic int-code-and-message result.
 */
package com.meldelin.plugin_common_classes.listener;

import com.meldelin.plugin_common_classes.LoginResult;

public interface IListener {
    void onInit();
    void onLoginResult(LoginResult result);
    void onPayResult(String message);
    void onLogout();
    void onIDVerification(boolean isSuccess, int age);
    void onEnterGameResult();
    void onResult(int resultCode, String message);
}

/*
 * Channel SDK contract. It covers init, the plain and custom login, the login reply handed back
 * through onCpLoginRsp, logout, pay, data submission, gift codes, account switch, share, real-name
 * and anti-addiction queries, exit, the account center and an age from getTrueNameAge.
 */
package com.belnotec.yegameSdk.yegame;

import android.content.Context;

import com.belnotec.yegameSdk.yegame.param.PayParams;
import com.belnotec.yegameSdk.yegame.param.ShareParams;
import com.belnotec.yegameSdk.yegame.param.UserExtraData;

/**
 * 渠道SDK接口
 */
public interface ISDK {
    void init(Context context);

    void login();

    void loginCustom(String tokenType);

    void onCpLoginRsp(String result);

    void logout();

    void pay(PayParams payParams);

    void submitExtendData(UserExtraData userExtraData);

    void postGiftCode(String giftCode);

    void switchLogin();

    void share(ShareParams shareParams);

    void realNameRegister();

    void queryAntiAddiction();

    void exit();

    void showAccountCenter();

    int getTrueNameAge();
}

/*
 * Login result passed to IListener.onLoginResult: a success flag, the user ids, the name and a
 * token. The token field bgToken is read through getToken_bg and written through setbgToken, so
 * its accessors do not follow the naming of the others. Unset fields stay false or null.
 */
package com.belnotec.yegameSdk.yegame.verify;

/**
 * 登录验证后的用户凭证
 */
public class SDKToken {
    private boolean suc;
    private String userID;
    private String username;
    private String sdkUserID;
    private String bgToken;

    public boolean isSuc() {
        return suc;
    }

    public void setSuc(boolean suc) {
        this.suc = suc;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getSdkUserID() {
        return sdkUserID;
    }

    public void setSdkUserID(String sdkUserID) {
        this.sdkUserID = sdkUserID;
    }

    public String getToken_bg() {
        return bgToken;
    }

    public void setbgToken(String bgToken) {
        this.bgToken = bgToken;
    }
}

/*
 * Integer result codes for SDK callbacks. For init, register, login, pay and logout, the success
 * code is a positive multiple of ten and the failure code is its negation, for example login 30
 * and -30.
 */
package com.belnotec.yegameSdk.yegame.param;

public class ReturnCode {

    public static final int CODE_INIT_SUCCESS = 10;
    public static final int CODE_INIT_FAIL = -10;
    public static final int CODE_REGISTER_SUCCESS = 20;
    public static final int CODE_REGISTER_FAIL = -20;
    public static final int CODE_LOGIN_SUCCESS = 30;
    public static final int CODE_LOGIN_FAIL = -30;
    public static final int CODE_NO_LOGIN = -40;
    /**
     * Login cancel and no-login both use magnitude 40 with opposite signs, so 40 means cancel.
     */
    public static final int CODE_LOGIN_CANCEL = 40;
    /**
     * The two phone codes are small single digits, outside the multiple-of-ten scheme the other
     * codes use.
     */
    public static final int CODE_GET_PHONE_CODE_SUCCESS = 2;
    public static final int CODE_BIND_PHONE_SUCCESS = 3;

    public static final int CODE_PAY_SUCCESS = 50;
    /**
     * Pay cancel (60) and verify fail (-60) also share one magnitude with opposite signs.
     */
    public static final int CODE_PAY_CANCEL = 60;
    public static final int CODE_PAY_FAIL = -50;
    public static final int CODE_VERIFY_FAIL = -60;

    public static final int CODE_LOGOUT_SUCCESS = 70;
    public static final int CODE_LOGOUT_FAIL = -70;
    /**
     * Share uses magnitude 80, with success negative and failure positive.
     */
    public static final int CODE_SHARE_SUCCESS = -80;
    public static final int CODE_SHARE_FAIL = 80;
}

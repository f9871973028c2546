/*
 * Shared int result codes. The values -1 to -7 mark failed channel operations and 1 to 3 select
 * menu states, so the two groups never overlap.
 */
package com.meldelin.plugin_common_classes;

public class ReturnCode {
    public static final int COM_INIT_SDK_FAIL = -1; // 初始化渠道SDK失败
    public static final int COM_LOGIN_ACCOUNT_FAIL = -2; // 渠道登录失败
    public static final int COM_PAY_COIN_FAIL = -3; // 渠道支付失败
    public static final int COM_LOGOUT_PLT_FAIL = -4; // 渠道注销失败
    public static final int COM_ENTERGAME_FAIL = -5; // 渠道进入游戏失败
    public static final int COM_TRUENAME_FAIL = -6; // 渠道实名失败
    public static final int COM_REGISTER_FAIL = -7; // 渠道注册失败
    public static final int MENU_SHOW = 1; // 显示菜单
    public static final int MENU_HIDE = 2; // 隐藏菜单
    public static final int MENU_NORMAL = 3; // 常规菜单

}

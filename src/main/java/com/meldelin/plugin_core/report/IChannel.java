package com.meldelin.plugin_core.report;

import android.app.Application;
import android.content.Context;

public interface IChannel {
    /**
     * application 的初始化
     * @param context
     */
    void applicationInit(Application context);

    /**
     * 具体渠道初始化
     * @param context
     */
    void init(Context context);

    /**
     * 上报注册
     */
    void register();

    /**
     * 上报登录
     */
    void login();

    /**
     * 上报付费
     * @param goodName
     * @param goodID
     * @param price 单位为元
     */
    void pay(String goodName, String goodID, float price);

    void onExit();

    void onPause(Context context);

    void onResume(Context context);

    /**
     * 根据不同包别获取渠道
     * @return
     */
    String getChannel(Context context);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);


}

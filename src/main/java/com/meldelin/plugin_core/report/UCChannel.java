/*
 * Reports launch, registration, payment and exit events to GismSDK through a single lazily created
 * instance. applicationInit must run before the other calls. It reads "uc_appid" and "uc_appname"
 * from metadata, takes the channel from ChannelUtils.getFinalChannel, and initialises GismSDK with
 * debug mode on. init then reports the app launch.
 */
package com.meldelin.plugin_core.report;

import android.app.Application;
import android.content.Context;

import com.elsavia.sdk.GismConfig;
import com.elsavia.sdk.GismEventBuilder;
import com.elsavia.sdk.GismSDK;
import com.meldelin.plugin_core.utils.ChannelUtils;
import com.meldelin.plugin_core.utils.LogUtil;
import com.meldelin.plugin_core.utils.SDKTools;

public class UCChannel implements IChannel {
    private static UCChannel instance;
    @Override
    public void applicationInit(Application context) {
        LogUtil.i("uc:applicationInit");
        String appid = SDKTools.getMetaData(context,"uc_appid");
        String appname = SDKTools.getMetaData(context,"uc_appname");
        String channelId = ChannelUtils.getFinalChannel(context);
        // Debug mode is switched on before every init, whatever the build type.
        GismSDK.debug();
        GismSDK.init(
                GismConfig.newBuilder(context)
                        .appID(appid)
                        .appName(appname)
                        .appChannel(channelId)
                        .build()
        );

    }

    private UCChannel() {

    }

    public static UCChannel getInstance(){
        if (instance == null){
            instance = new UCChannel();
        }
        return instance;
    }

    @Override
    public void init(Context context) {
        GismSDK.onLaunchApp();
    }

    @Override
    public void register() {
        // Every registration is reported as successful, with the type "fast".
        GismSDK.onEvent(GismEventBuilder.onRegisterEvent()
                .isRegisterSuccess(true)
                .registerType("fast")
                .build());
    }

    @Override
    public void login() {
    }

    @Override
    public void pay(String goodName, String goodID, float price) {
        // Every payment is reported as successful. The float price is sent with its fraction kept,
        // and goodID is not sent.
        GismSDK.onEvent(GismEventBuilder.onPayEvent()
                .isPaySuccess(true)
                .payAmount(price)
                .contentName(goodName)
                .build());
    }

    @Override
    public void onExit() {
        GismSDK.onExitApp();
    }

    @Override
    public String getChannel(Context context) {
        // Always returns null; this channel's id is taken from ChannelUtils.getFinalChannel inside
        // applicationInit instead.
        return null;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void onPause(Context context) {

    }

    @Override
    public void onResume(Context context) {

    }
}

/*
 * Reports events to the TurboAgent SDK. init builds a TurboConfig from the kuaishou_appid and
 * kuaishou_appname meta-data and the resolved channel. It then marks the app active and registers
 * an OAID listener that only logs. register and pay report events, and onPause and onResume
 * forward page lifecycle, which requires an Activity context. getChannel prefers
 * TurboHelper.getChannel and otherwise uses ChannelUtils.getLogicChannel with "u8channel_".
 */
package com.meldelin.plugin_core.report;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.kwai.monitor.log.OAIDListener;
import com.kwai.monitor.log.TurboAgent;
import com.kwai.monitor.log.TurboConfig;
import com.kwai.monitor.payload.TurboHelper;
import com.meldelin.plugin_core.utils.ChannelUtils;
import com.meldelin.plugin_core.utils.SDKTools;

public class KSChannel implements IChannel {
    private static KSChannel instance;
    private String TAG = "gameSDK";

    private KSChannel() {
        Log.i("gameSDK", "KSChannel");
    }

    public static KSChannel getInstance() {
        if (instance == null) {
            instance = new KSChannel();
        }
        return instance;
    }

    @Override
    public void applicationInit(Application context) {

    }


    @Override
    public void init(Context context) {
        //初始化快手sdk
        TurboAgent.init(TurboConfig.TurboConfigBuilder
                .create(context)
                .setAppId(SDKTools.getMetaData(context, "kuaishou_appid"))
                .setAppName(SDKTools.getMetaData(context, "kuaishou_appname"))
                .setAppChannel(getChannel(context))
                .setEnableDebug(true)
                .build());
        // The app is marked active right after the SDK is built, so it relies on the init that
        // runs just before it.
        TurboAgent.onAppActive();
        TurboAgent.registerOAIDListener(context, new OAIDListener() {
            @Override
            public void OnOAIDValid(String oaid) {
                Log.i(TAG, "the kuaishou oaid is:" + oaid);
            }
        });
    }

    @Override
    public void register() {
        TurboAgent.onRegister();
    }

    @Override
    public void login() {

    }

    @Override
    public void pay(String goodName, String goodID, float price) {
        // Converting through a string keeps the float's short decimal form. For example, 6.3f
        // becomes 6.3, while widening it directly would give 6.300000190734863.
        TurboAgent.onPay(Double.parseDouble("" + price));
    }

    @Override
    public void onExit() {

    }

    @Override
    public void onPause(Context context) {
        // The cast throws ClassCastException for a non-Activity context. ChannelControler.init
        // passes its context to onResume, so the context given to init must be an Activity when
        // this channel is active.
        TurboAgent.onPagePause((Activity) context);
    }

    @Override
    public void onResume(Context context) {
        TurboAgent.onPageResume((Activity) context);
    }

    @Override
    public String getChannel(Context context) {
        // A non-empty channel from TurboHelper is used as is; otherwise the u8channel_ logic
        // channel is used.
        String channel = TurboHelper.getChannel(context);
        if (!TextUtils.isEmpty(channel)) {
            Log.i(TAG, "kschannel=" + channel);
        } else {
            channel = ChannelUtils.getLogicChannel(context, "u8channel_");
        }
        return channel;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }
}

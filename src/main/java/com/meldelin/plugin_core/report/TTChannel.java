/*
 * Reports game events (register, login, purchase) and app lifecycle to the AppLog analytics SDK,
 * and resolves the channel it reports under. A single lazily created instance is used. init must
 * run first: it builds the InitConfig from the "juliang_appid" metadata and the channel from
 * getChannel, then starts AppLog. After init, setTtId reads the device ids AppLog assigned and
 * passes them by reflection to a class loaded through MeldelinSdkApi.mDexClassLoader. onPause and
 * onResume forward lifecycle changes to AppLog.
 */
package com.meldelin.plugin_core.report;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.ILogger;
import com.bytedance.applog.IOaidObserver;
import com.bytedance.applog.InitConfig;
import com.bytedance.applog.game.GameReportHelper;
import com.bytedance.hume.readapk.HumeSDK;
import com.meldelin.plugin_core.MeldelinSdkApi;
import com.meldelin.plugin_core.utils.ChannelUtils;
import com.meldelin.plugin_core.utils.LogUtil;
import com.meldelin.plugin_core.utils.SDKTools;

import java.lang.reflect.Method;

/**
 * 头条
 */
public class TTChannel implements IChannel {
    private String TAG = "gameSDK";
    private static TTChannel instance;
    private TTChannel() {
        Log.i(TAG, "TTChannel");
    }

    /**
     * Returns the shared instance, creating it on the first call.
     */
    public static TTChannel getInstance(){
        if(instance == null) {
            instance = new TTChannel();
        }
        return instance;
    }

    @Override
    public void init(final Context context) {
        String juliang_appid = SDKTools.getMetaData(context,"juliang_appid");
        // The channel comes from getChannel, so an empty HumeSDK channel falls back to the
        // "u8channel_" logic channel.
        final InitConfig config = new InitConfig(juliang_appid, getChannel(context));
        config.setUriConfig(0);//appid归属的国内
        config.setAutoStart(true);//自动开启
        config.setAutoTrackEnabled(true);
        config.setEnablePlay(true);
        config.setLogEnable(true);
        config.setMacEnable(false);
        config.setAndroidIdEnabled(false);
        config.setLogger(new ILogger() {
            @Override
            public void log(String msg, Throwable throwable) {
                Log.i("juliang", msg);
            }
        });
        // The context is cast to Activity here, so init must be given an Activity rather than an
        // Application context, or a ClassCastException is thrown.
        AppLog.init(context, config,(Activity) context);
        // When an OAID arrives, AppLog.init is called a second time with the same config but
        // without the Activity argument.
        AppLog.setOaidObserver(new IOaidObserver()
        {
            @Override
            public void onOaidLoaded(Oaid oaid)
            {
                if(oaid!=null)
                {
                    Log.i(TAG,"setOaidObserver:"+ oaid.id);
                    AppLog.init(context,config);
                }
            }
        });
        // Runs right after AppLog.init, so the ids it reads are whatever AppLog holds at that
        // moment.
        setTtId();
    }

    @Override
    public void applicationInit(Application context) {

    }

    @Override
    public void register() {
        GameReportHelper.onEventRegister("platform",true);
    }

    @Override
    public void login() {
        GameReportHelper.onEventLogin("login",true);
    }

    @Override
    public void pay(String goodName, String goodID, float price) {
        // The price is cast to int, so any fraction is dropped: 6.99 is reported as 6. Quantity is
        // always 1 and the currency is always "rmb".
        GameReportHelper.onEventPurchase("gift",goodName,goodID,1,"platform","rmb",true,(int) price);
    }

    @Override
    public void onExit() {

    }

    @Override
    public String getChannel(Context context) {
        String channel = HumeSDK.getChannel(context);
        // Falls back to the logic channel when HumeSDK returns null, an empty string, or exactly
        // "bytedance_hume".
        if (TextUtils.isEmpty(channel)||channel.equals("bytedance_hume")){
            channel = ChannelUtils.getLogicChannel(context,"u8channel_");
        }

        Log.i(TAG, "juliang getchannel=" + channel);
        return channel;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void onPause(Context context) {
        AppLog.onPause(context);
    }

    @Override
    public void onResume(Context context) {
        AppLog.onResume(context);
    }

    /**
     * 头条设备id传给内部sdk
     */
    public static void setTtId(){
        String iid = AppLog.getIid();
        String did = AppLog.getDid();
        String ssid = AppLog.getSsid();
        LogUtil.d("juliang:头条设备id= "+"iId="+iid+" dId="+did+" ssId="+ssid);
        // 通过反射调用内部sdk的setTtId
        try {
            // Loads the class through MeldelinSdkApi.mDexClassLoader and invokes its static
            // setTtId(String, String, String). Any failure, such as a missing class or method, is
            // only printed, so reporting continues without the ids.
            Class<?> pClass = Class.forName("com.gartatia.SdkInner", true, MeldelinSdkApi.mDexClassLoader);
            Method method = pClass.getMethod("setTtId", new Class[]{String.class,String.class,String.class});
            method.invoke(null, new Object[]{iid,did,ssid});
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}

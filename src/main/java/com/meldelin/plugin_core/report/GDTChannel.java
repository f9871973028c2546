/*
 * Reports events to the GDTAction SDK. init starts the SDK with the gdt_actionId and gdt_actionkey
 * meta-data plus the resolved channel, then logs START_APP. register, login and pay go through
 * ActionUtils. getChannel reads the channel from the installed APK file with ChannelReader, first
 * with getChannelByV2 and then with getChannelByV1. If both give an empty result, it uses
 * ChannelUtils.getLogicChannel with the "u8channel_" prefix. applicationInit and the lifecycle
 * hooks are empty.
 */
package com.meldelin.plugin_core.report;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;
import android.util.Log;

import com.leon.channel.reader.ChannelReader;
import com.qq.gdt.action.ActionUtils;
import com.qq.gdt.action.GDTAction;
import com.meldelin.plugin_core.utils.ChannelUtils;
import com.meldelin.plugin_core.utils.SDKTools;

import java.io.File;

public class GDTChannel implements IChannel {
    private static GDTChannel instance;
    private String TAG = "gameSDK";

    private GDTChannel(){
    }

    public static GDTChannel getInstance(){
        if(instance == null){
            instance = new GDTChannel();
        }
        return instance;
    }
    @Override
    public void applicationInit(Application context) {

    }

    @Override
    public void init(Context context) {
        String gdt_actionId = SDKTools.getMetaData(context, "gdt_actionId");
        String gdt_actionkey = SDKTools.getMetaData(context, "gdt_actionkey");
        //非广点通渠道不初始化
        if(!TextUtils.isEmpty(gdt_actionId)){
            // Runs only when gdt_actionId is non-empty, and getChannel here reads the APK file
            // during init.
            GDTAction.init(context, gdt_actionId, gdt_actionkey, getChannel(context));
            GDTAction.logAction("START_APP");
        }
    }

    @Override
    public void register() {
        ActionUtils.onRegister("REGISTER",true);
    }

    @Override
    public void login() {
        ActionUtils.onLogin("LOGIN",true);
    }

    @Override
    public void pay(String goodName, String goodID, float price) {
        // Reports quantity 1 in CNY, with the yuan price turned into an integer times 100: 6.5
        // becomes 650, and the cast drops any fraction.
        ActionUtils.onPurchase("PURCHASE", goodName,goodID, 1,"platform", "CNY",(int)(price*100),true);
    }

    @Override
    public void onExit() {

    }

    @Override
    public void onPause(Context context) {

    }

    @Override
    public void onResume(Context context) {

    }

    @Override
    public String getChannel(Context context) {
        String channel = null;
        String path = getApkPath(context);
        channel = ChannelReader.getChannelByV2(new File(path));
        // ChannelReader.getChannelByV1 is tried only when getChannelByV2 returns null. An empty
        // string from either one still reaches the getLogicChannel fallback below.
        if(channel==null){
            channel = ChannelReader.getChannelByV1(new File(path));
        }
        if(!TextUtils.isEmpty(channel)){
            Log.i(TAG,"gdtchannel="+channel);
        }else {
            channel = ChannelUtils.getLogicChannel(context,"u8channel_");
        }
        return channel;
    }
    /**
     * Returns the installed base APK path from ApplicationInfo.sourceDir. It returns null if there
     * is no ApplicationInfo or if any Throwable is thrown.
     */
    public static String getApkPath(Context context) {
        String path = null;
        try {
            ApplicationInfo appInfo = context.getApplicationInfo();
            if (appInfo == null)
                return path;
            path = appInfo.sourceDir;
            return path;
        } catch (Throwable e) {
            e.printStackTrace();
            return path;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }
}

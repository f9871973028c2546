/*
 * Chooses one ad-attribution channel from manifest meta-data and forwards lifecycle and event
 * calls to it. The channel is chosen in applicationInit, or by getChannel if none has been chosen
 * yet. Every other method uses mChannel directly, so applicationInit has to come first. The
 * selection goes by priority: Kuaishou, Juliang, GDT, Baidu, UC (which needs both an appid and an
 * appname), iQIYI, and otherwise a new YYChannel.
 */
package com.meldelin.plugin_core.report;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.meldelin.plugin_core.utils.SDKTools;

public class ChannelControler {
    /**
     * The single active channel; it stays null until instanceChannel runs.
     */
    private IChannel mChannel;
    private static ChannelControler instance = null;

    private ChannelControler(){

    }
    public static ChannelControler getInstance(){
        if (instance == null){
            instance = new ChannelControler();
        }
        return instance;
    }

    /**
     * The first non-empty key in priority order wins. For example, if both kuaishou_appname and
     * gdt_actionId are set, KSChannel is used and GDTChannel is never initialized.
     */
    private void instanceChannel(Context context){
        String juliang_appid = SDKTools.getMetaData(context, "juliang_appid");
        String gdt_actionId = SDKTools.getMetaData(context, "gdt_actionId");
        String kuaishou_appname = SDKTools.getMetaData(context, "kuaishou_appname");
        String baidu_actionId = SDKTools.getMetaData(context, "baidu_actionId");
        String uc_appid = SDKTools.getMetaData(context, "uc_appid");
        String uc_appname = SDKTools.getMetaData(context, "uc_appname");
        String aqy_appid = SDKTools.getMetaData(context, "aiqiyi_appid");
        if(!TextUtils.isEmpty(kuaishou_appname)){
            mChannel = KSChannel.getInstance();
        }else if(!TextUtils.isEmpty(juliang_appid)){
            mChannel = TTChannel.getInstance();
        }else if(!TextUtils.isEmpty(gdt_actionId)){
            mChannel = GDTChannel.getInstance();
        }else if(!TextUtils.isEmpty(baidu_actionId)){
            mChannel = BaiduChannel.getInstance();
        }else if(!TextUtils.isEmpty(uc_appid)&&!TextUtils.isEmpty(uc_appname)){
            // UC needs both uc_appid and uc_appname; if only one of them is set, selection falls
            // through to the iQIYI check.
            mChannel = UCChannel.getInstance();
        }else if(!TextUtils.isEmpty(aqy_appid)){
            mChannel = IqyChannel.getInstance();
        }else {
            // Unlike the other channels, the fallback is created with new, so each call to
            // instanceChannel produces a fresh YYChannel.
            mChannel = new YYChannel();
        }
        Log.i("gameSDK", "instanceChannel end");
    }
    public void init(Context context){
        // Besides initializing the channel, this also sends it onResume.
        mChannel.init(context);
        onResume(context);
    }

    public void register(){
        mChannel.register();
    }

    public void login(){
        mChannel.login();
    }

    public void applicationInit(Application application){
        //优先根据渠道用不同的Channel
        instanceChannel(application);
        // The channel is chosen from the Application's meta-data; calling applicationInit again
        // chooses and initializes a channel again.
        mChannel.applicationInit(application);
    }

    public void onResume(Context context){
        mChannel.onResume(context);
    }
    public void onPause(Context context){
        mChannel.onPause(context);
    }
    public void pay(String goodName, String goodID, float price){
        mChannel.pay(goodName, goodID, price);
    }
    public void exit(){
        mChannel.onExit();
    }
    public String getChannel(Context context){
        if(mChannel == null){
            // Only this method handles a null channel, by choosing one; it does not call
            // applicationInit on the channel it chooses.
            instanceChannel(context);
        }
        return  mChannel.getChannel(context);
    }
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
        mChannel.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}

/*
 * Reports events to the QiLinTrans SDK when ChannelControler chooses it, which happens when
 * aiqiyi_appid is set and no higher-priority key is set. init turns on debug logging and starts
 * the SDK with a trimmed app id, the channel from ChannelUtils.getFinalChannel and a device UUID.
 * register and pay upload transactions, while onResume and onExit forward to QiLinTrans.
 */
package com.meldelin.plugin_core.report;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.iqiyi.qilin.trans.QiLinTrans;
import com.iqiyi.qilin.trans.TransParam;
import com.meldelin.plugin_core.utils.ChannelUtils;
import com.meldelin.plugin_core.utils.LogUtil;
import com.meldelin.plugin_core.utils.SDKTools;

import org.json.JSONObject;

public class IqyChannel implements IChannel{
    private static IqyChannel instance;

    @Override
    public void applicationInit(Application context) {
        LogUtil.i("iqy:applicationInit");
    }

    private IqyChannel(){

    }
    public static IqyChannel getInstance(){
        if(instance==null){
            instance = new IqyChannel();
        }
        return instance;
    }


    @Override
    public void init(Context context) {
        QiLinTrans.setDebug(TransParam.LogLevel.LOG_DEBUG, true, "");
        // substring(7) drops the first seven characters of the meta-data value, so "abcdefg123"
        // gives "123". A value shorter than seven characters throws
        // StringIndexOutOfBoundsException.
        String appId = SDKTools.getMetaData(context, "aiqiyi_appid").substring(7);
        String deviceId = SDKTools.creatUUID(context);
        String channel = ChannelUtils.getFinalChannel(context);
        QiLinTrans.init(context, appId, channel, deviceId);
        Log.i("QiLinTransLog", "uploadmanager init iqy appid=" + appId+" channel = " + channel + " deviceid="+deviceId);
    }

    @Override
    public void register() {
        QiLinTrans.uploadTrans("register");
    }

    @Override
    public void login() {

    }

    @Override
    public void pay(String goodName, String goodID, float price) {
        try {
            JSONObject jsonObject = new JSONObject();
            // The money is sent in yuan without scaling, unlike the times-100 amounts sent by
            // BaiduChannel and GDTChannel.
            jsonObject.put("money", price);
            QiLinTrans.uploadTrans("purchase", jsonObject);
        } catch (Exception e) {

        }
    }

    @Override
    public void onExit() {
        // Called from ChannelControler.exit, so the SDK's destroy step happens when the host
        // reports an exit.
        QiLinTrans.onDestroy();
    }

    @Override
    public void onPause(Context context) {
        
    }

    @Override
    public void onResume(Context context) {
        QiLinTrans.onResume();
    }

    @Override
    public String getChannel(Context context) {
        // Returning null means ChannelControler.getChannel returns null whenever this channel is
        // active.
        return null;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }
}

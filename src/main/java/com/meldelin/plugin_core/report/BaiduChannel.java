/*
 * Reports attribution events to the BaiduAction SDK when ChannelControler chooses it, which
 * happens when baidu_actionId is set and no Kuaishou, Juliang or GDT key is set. applicationInit
 * configures the SDK and initializes it from manifest meta-data. init runs later, from
 * ChannelControler.init: it sets the privacy status, the OAID and a granted READ_PHONE_STATE
 * result. Only register and pay report events, the lifecycle hooks are empty, and getChannel
 * returns null.
 */
package com.meldelin.plugin_core.report;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.baidu.mobads.action.BaiduAction;
import com.meldelin.plugin_core.MeldelinSdkApi;
import com.meldelin.plugin_core.utils.LogUtil;
import com.meldelin.plugin_core.utils.SDKTools;

import org.json.JSONException;
import org.json.JSONObject;

public class BaiduChannel implements IChannel {
    private static BaiduChannel instance;

    private BaiduChannel(){

    }
    public static BaiduChannel getInstance(){
        if(instance==null){
            instance = new BaiduChannel();
        }
        return instance;
    }
    @Override
    public void applicationInit(Application context) {
        BaiduAction.enableClip(false);
        BaiduAction.setPrintLog(true);
        // Long.parseLong throws NumberFormatException unless the baidu_actionId value is a decimal
        // long, and that exception would be raised during Application start-up.
        BaiduAction.init(context, Long.parseLong(SDKTools.getMetaData(context, "baidu_actionId")), SDKTools.getMetaData(context, "baidu_actionkey"));
        // On API levels up to and including M, a granted READ_PHONE_STATE result with request code
        // 1024 is reported directly to BaiduAction, without asking the user.
        if(Build.VERSION.SDK_INT <=Build.VERSION_CODES.M) {
            BaiduAction.onRequestPermissionsResult(1024, new String[]{Manifest.permission.READ_PHONE_STATE}, new int[]{PackageManager.PERMISSION_GRANTED});
        }
    }
    @Override
    public void init(Context context) {
        // Sets privacy status 1 and switches clipboard reading back on after applicationInit
        // turned it off.
        BaiduAction.setPrivacyStatus(1);
        BaiduAction.enableClip(true);
        LogUtil.d("百度初始化：");
        // The OAID is forwarded only if MeldelinSdkApi.mOaid is non-empty at this point, so it
        // must be set before ChannelControler.init runs.
        if(!TextUtils.isEmpty(MeldelinSdkApi.mOaid)){
            BaiduAction.setOaid(MeldelinSdkApi.mOaid);
        }
        // Reports a granted READ_PHONE_STATE result with request code 100, whatever the real
        // permission state is.
        int[] grantResults = new int[1];
        grantResults[0] = PackageManager.PERMISSION_GRANTED;
        BaiduAction.onRequestPermissionsResult(100,new String[]{Manifest.permission.READ_PHONE_STATE},grantResults);
    }

    @Override
    public void register() {
        BaiduAction.logAction("REGISTER");
    }

    @Override
    public void login() {

    }

    @Override
    public void pay(String goodName, String goodID, float price) {
        try {
            JSONObject jsonObject = new JSONObject();
            // The price arrives in yuan and is sent times 100 as a float, for example 6.5 becomes
            // 650.0; unlike in GDTChannel, it is not cast to int.
            jsonObject.put("purchase_money", price*100);
            BaiduAction.logAction("PURCHASE", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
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
        // Returning null means ChannelControler.getChannel returns null whenever this channel is
        // active.
        return null;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Passes the host's real permission results through to BaiduAction.
        BaiduAction.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}

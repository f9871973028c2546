/*
 * Maps the reporting protocol onto the ChannelControler singleton, which passes each event to the
 * one attribution channel it has chosen. applicationInit must run first, because that is where
 * ChannelControler chooses the channel that every other call here is handed to. init reports a
 * resume right away, and createRole, levelUplevelUp and onLaunchApp have empty bodies.
 */
package com.meldelin.plugin_core.proxy;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.meldelin.plugin_common_classes.PayParam;
import com.meldelin.plugin_common_classes.protocol.IReportProtocol;
import com.meldelin.plugin_core.report.ChannelControler;
import com.meldelin.plugin_core.utils.LogUtil;

public class ReportProxyImpl implements IReportProtocol {

    private String TAG = "zw_host_report:";

    @Override
    public void applicationInit(Application context) {
        ChannelControler.getInstance().applicationInit(context);
    }

    @Override
    public void init(final Context context, String platformChannel, String channel) {
        LogUtil.i(TAG + " 上报init=================ReportProxyImpl");
        // The platformChannel and channel arguments are ignored; the channel in use was already
        // chosen from manifest meta-data.
        ChannelControler.getInstance().init(context);
        // ChannelControler.init already calls onResume, so after init the channel has received
        // onResume twice.
        onResume(context);
    }

    @Override
    public void register(Context context) {
        LogUtil.i(TAG + " uploadmanager register 1 : ");
        ChannelControler.getInstance().register();
    }

    @Override
    public void login(Context context) {
        ChannelControler.getInstance().login();
    }

    @Override
    public void pay(PayParam payParams, Context context) {
        LogUtil.d("report pay origin channel:");
        // The price string is in yuan, for example "6.00" becomes 6.0f. Float.parseFloat throws
        // NullPointerException on null and NumberFormatException on non-numeric text.
        float price = Float.parseFloat(payParams.getPrice());
        ChannelControler.getInstance().pay(payParams.getGoodsName(), payParams.getGoodsID(), price);
    }

    @Override
    public void createRole(String type, String serverID, String serverName, String roleID, String roleName, String roleLV, String payLevel, String extendstr) {
    }

    @Override
    public void levelUplevelUp(String type, String serverID, String serverName, String roleID, String roleName, String roleLV, String payLevel, String extendstr) {
    }

    @Override
    public void exit() {
        LogUtil.d(TAG + " uploadmanager onExit");
        ChannelControler.getInstance().exit();
    }

    @Override
    public void onResume(Context context) {
        LogUtil.i(TAG + " 上报onResume=================");
        // Only this method checks for a null context, and it returns before reaching the
        // controller.
        if(context == null){
            return;
        }
        ChannelControler.getInstance().onResume(context);
    }

    @Override
    public void onPause(Context context) {
        ChannelControler.getInstance().onPause(context);
    }

    @Override
    public void onLaunchApp(Context context) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
        Log.i("MergeSDK", "UploadInfoManager:onRequestPermissionsResult");
        ChannelControler.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}

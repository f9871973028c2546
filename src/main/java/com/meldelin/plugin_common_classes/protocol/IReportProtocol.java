/*
 * Contract for a reporting component driven by the host app: setup at application level and with
 * an app id and key, account, role and payment events, and forwarded Activity resume, pause and
 * permission results.
 */
package com.meldelin.plugin_common_classes.protocol;

import android.app.Application;
import android.content.Context;

import com.meldelin.plugin_common_classes.PayParam;

public interface IReportProtocol {
    void applicationInit(Application application);

    void init(Context context, String Appid, String Appkey);

    void login(Context context);

    void register(Context context);

    /**
     * Takes the same eight String role fields as createRole, in the same order.
     */
    void levelUplevelUp(String roleId, String roleName, String roleLevel, String serverId, String serverName, String vipLevel, String partyName, String balance);

    void createRole(String roleId, String roleName, String roleLevel, String serverId, String serverName, String vipLevel, String partyName, String balance);

    void pay(PayParam payinfo, Context context);
    void onResume(Context context);
    void onPause(Context context);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void onLaunchApp(Context context);
    void exit();
}

/*
 * A static facade that routes a game's SDK calls to the class com.gartatia.SdkInner, which it
 * loads from a plugin through the DexClassLoader kept in mDexClassLoader and reaches only by
 * reflection. The usual order is onApplicationCreate to build the report protocol, then
 * loadPluginApk and setDexClassLoader, then sdkInit. sdkInit registers the callback proxies, sets
 * the channel and checks for updates before it starts the plugin. Every forwarding method catches
 * any exception, prints it and passes it to UmengProxyImpl's crashLog, so a missing plugin or
 * method never reaches the caller. Methods that return something fall back to null or 0.
 */
package com.meldelin.plugin_core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.meldelin.core.interfaces.UnionCallBack;
import com.meldelin.plugin_common_classes.ReturnCode;
import com.meldelin.plugin_common_classes.callback.ZwExitCallback;
import com.meldelin.plugin_common_classes.listener.ChannelListener;
import com.meldelin.plugin_common_classes.protocol.IReportProtocol;
import com.meldelin.plugin_common_classes.protocol.ISdkProtocol;
import com.meldelin.plugin_core.agreement.AgreementManager;
import com.meldelin.plugin_core.agreement.PermissionActivity;
import com.meldelin.plugin_core.agreement.ZwAgrementCallback;
import com.meldelin.plugin_core.common.DeviceInfo;
import com.meldelin.plugin_core.listener.OaidInitCallBack;
import com.meldelin.plugin_core.plugin_update.PluginManager;
import com.meldelin.plugin_core.proxy.ProxyImpl;
import com.meldelin.plugin_core.proxy.ReportProxyImpl;
import com.meldelin.plugin_core.proxy.UmengProxyImpl;
import com.meldelin.plugin_core.service.BackupUrlHelper;
import com.meldelin.plugin_core.service.HostService;
import com.meldelin.plugin_core.ui.ForceUpdateDialog;
import com.meldelin.plugin_core.utils.ApkUtils;
import com.meldelin.plugin_core.utils.ChannelUtils;
import com.meldelin.plugin_core.utils.ConfigUtils;
import com.meldelin.plugin_core.utils.LogUtil;
import com.meldelin.plugin_core.utils.PreferenceUtil;
import com.meldelin.plugin_core.utils.SDKTools;

import java.lang.reflect.Method;

import dalvik.system.DexClassLoader;

public class MeldelinSdkApi {

    /**
     * Shared by every forwarding method. Most of them skip the plugin call when this is null. The
     * unguarded ones pass null to Class.forName, which then searches the bootstrap loader, fails
     * to find SdkInner and ends in their catch block.
     */
    public static DexClassLoader mDexClassLoader;
    //配置参数
    public static String mAppid;
    public static String mAppKey;
    /**
     * Starts empty and is filled by sdkInit from ChannelUtils.getFinalChannel. It is later sent to
     * HostService when showUserAgrement runs.
     */
    public static String mChannelId = "";

    /**
     * initOaid hands this value back unchanged on every path that skips OAID setup, so those
     * callers get "" unless it has been set elsewhere.
     */
    public static String mOaid = "";

    public static String mUDID = "";

    /**
     * Set only by loadPluginApk and never read inside this class.
     */
    public static Context mContext;

    /**
     * Created fresh on each sdkInit call and registered with the plugin as its ISdkProtocol.
     */
    public static ProxyImpl mProxyImpl;

    /**
     * Stays null until onApplicationCreate runs. sdkInit passes whatever value it holds at that
     * moment to the plugin, and sdkOnRequestPermissionsResult skips it while it is null.
     */
    private static IReportProtocol mReportProtocol;

    /**
     * Stored by setSdkListener. pluginInit uses it only to report COM_INIT_SDK_FAIL when the
     * plugin's sdkInit cannot be called.
     */
    private static ChannelListener mChannelListener;

    /**
     * Kept static so code outside the direct call chain can reach the agreement callback. For
     * example, the PermissionActivity path in showUserAgrement never receives the callback as an
     * argument.
     */
    public static ZwAgrementCallback mZwAgrementCallback;
    /**
     * Only read in the update callback in sdkInit. Any value other than 1 or 2 leaves the update
     * result without an action.
     */
    public static int mUpdateType; // 升级类型，1：重启应用，2：强制更新
    /**
     * 加载插件
     *
     * @param base
     */
    public static void loadPluginApk(Context base) {
        // Logs a timestamp so the time spent loading the plugin can be read from the log.
        LogUtil.d("plugin init start time:" + System.currentTimeMillis());
        mContext = base;
        // PluginManager does the actual loading. The class loader it produces is expected to come
        // back through setDexClassLoader before any forwarding call can reach the plugin.
        PluginManager.loadPluginApk(base);

    }

    public static void setDexClassLoader(DexClassLoader dexClassLoader) {
        mDexClassLoader = dexClassLoader;
    }

    /***
     * @param proxy 数据通知回调接口实现
     */
    private static void registerSdkProtocol(final ISdkProtocol proxy, final IReportProtocol reportProtocol) {
        try {
            // Passing true runs SdkInner's static initializers the first time it is looked up.
            // This pattern of look up, get the method by its exact parameter types, then invoke
            // with a null target repeats in every forwarding method, because all SdkInner entry
            // points are static.
            Class<?> clz = Class.forName("com.gartatia.SdkInner", true, mDexClassLoader);
            Method m = clz.getMethod("registerSdkProtocol", ISdkProtocol.class, IReportProtocol.class);
            // Hands both protocols to the plugin so it can call back into the host. reportProtocol
            // is null if onApplicationCreate has not run.
            m.invoke(null, proxy, reportProtocol);
        } catch (Exception e) {
            e.printStackTrace();
            UmengProxyImpl.newInstance().crashLog(e);
        }
    }

    //设置退出登录回调
    public static void setLogoutCallBack(UnionCallBack unionCallBack) {
        // Has no null check on the loader. Without a plugin, the lookup fails and the error only
        // reaches the crash log.
        try {
            Class<?> clz = Class.forName("com.gartatia.SdkInner", true, mDexClassLoader);
            Method m = clz.getMethod("setLogoutCallBack", UnionCallBack.class);
            m.invoke(null, unionCallBack);
        } catch (Exception e) {
            e.printStackTrace();
            UmengProxyImpl.newInstance().crashLog(e);
        }
    }

    /**
     * sdk初始化
     *
     * @param activity 游戏主界面
     * @param appid    游戏id
     * @param appkey   游戏key
     */
    public static void sdkInit(final Activity activity, final String appid, final String appkey) {
        // A new proxy is made on every call. Calling sdkInit again replaces the registered proxy
        // instead of reusing it.
        mProxyImpl = new ProxyImpl();
        // Must come before pluginInit so the plugin already has its callback protocols when its
        // own sdkInit runs.
        registerSdkProtocol(mProxyImpl, mReportProtocol);
        mAppid = appid;
        mAppKey = appkey;

        // The channel is resolved once and then used in three places: it is saved under
        // "yy_channelID", pushed into the plugin, and kept in mChannelId for agreement requests.
        mChannelId = ChannelUtils.getFinalChannel(activity);
        PreferenceUtil.putString(activity, "yy_channelID", mChannelId);
        //设置渠道号
        setChannelID(activity, mChannelId);
        //请求备用服务器
        BackupUrlHelper backupUrlHelper = new BackupUrlHelper();
        // Starts the backup server request on a fresh BackupUrlHelper. Nothing here waits for it
        // to finish.
        backupUrlHelper.requestBackupUrl(activity);
        // The callback acts only on success, choosing by mUpdateType: 1 relaunches the app, 2
        // shows a ForceUpdateDialog on the same activity. A failure is ignored.
        PluginManager.checkUpdate(activity,new UnionCallBack(){

            @Override
            public void onSuccess(Object data) {
                switch (mUpdateType){
                    case 1:
                        ApkUtils.relaunchApp(activity);
                        break;
                    case 2:
                        ForceUpdateDialog forceUpdateDialog = new ForceUpdateDialog(activity);
                        forceUpdateDialog.show();
                        break;
                }
            }

            @Override
            public void onFailure(String data) {

            }
        });
        // Runs once checkUpdate returns, whatever the update result turns out to be. The plugin
        // therefore starts even if a relaunch or forced update follows later.
        pluginInit(activity, appid, appkey);

    }

    /***
     * @param activity 游戏主界面
     * @param appid 游戏id
     * @param appkey 游戏key
     */
    private static void pluginInit(final Activity activity, final String appid, final String appkey) {
        // DeviceInfo is filled from the activity before the plugin starts, whether or not the
        // reflective call below succeeds.
        DeviceInfo.getInstance().init(activity);
        try {
            Class<?> clz = Class.forName("com.gartatia.SdkInner", true, mDexClassLoader);
            Method m = clz.getMethod("sdkInit", Activity.class, String.class, String.class);
            m.invoke(null, activity, appid, appkey);
        } catch (Exception e) {
            e.printStackTrace();
            // Unlike the other forwarding methods, a failure here is reported to the game's
            // channel listener rather than the crash log. The report happens only if
            // setSdkListener was called beforehand.
            if (null != mChannelListener) {
                mChannelListener.onResult(ReturnCode.COM_INIT_SDK_FAIL, "初始化渠道SDK失败");
            }
        }
    }

    /**
     * @param activity activity
     * @param ChannelId 渠道id
     */
    public static void setChannelID(final Activity activity, String ChannelId) {

        try {
            LogUtil.d("setChannelID");
            // Called from sdkInit right after registration. With no loader set, it fails quietly
            // into the crash log like the other unguarded calls.
            Class<?> clz = Class.forName("com.gartatia.SdkInner", true, mDexClassLoader);
            Method m = clz.getMethod("setChannelID", Activity.class, String.class);
            m.invoke(null, activity, ChannelId);
        } catch (Exception e) {
            e.printStackTrace();
            UmengProxyImpl.newInstance().crashLog(e);
        }
    }

    public static void setPackageName(String PackageName) {
        try {
            LogUtil.d("setPackageName");
            // Forwards the name as given. No check is made here, so null reaches the plugin
            // unchanged.
            Class<?> clz = Class.forName("com.gartatia.SdkInner", true, mDexClassLoader);
            Method m = clz.getMethod("setPackageName", String.class);
            m.invoke(null, PackageName);
        } catch (Exception e) {
            e.printStackTrace();
            UmengProxyImpl.newInstance().crashLog(e);
        }
    }

    /***
     * application create
     * 解决插件外置自定义application监听不到的问题，统一在此初始化
     * @param application Application
     */
    public static void onApplicationCreate(Application application) {
        // Builds the report proxy before anything else, because sdkInit and the permission
        // callback both read mReportProtocol. It is initialised with the Application rather than
        // an Activity.
        mReportProtocol = new ReportProxyImpl();
        mReportProtocol.applicationInit(application);
        LogUtil.d("zwhost onApplicationCreate");

    }

    /***
     * 登录
     */
    public static void sdkLogin() {
        android.util.Log.i("gameSDK", "sdkLogin");
        try {
            // Skips the call silently when no plugin loader has been set. Nothing is logged and no
            // callback fires in that case.
            if (null != mDexClassLoader) {
                Class<?> clz = Class.forName("com.gartatia.SdkInner", true, mDexClassLoader);
                Method m = clz.getMethod("sdkLogin");
                m.invoke(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            UmengProxyImpl.newInstance().crashLog(e);
        }
    }

    /***
     * 设置渠道监听
     */
    public static void setSdkListener(ChannelListener listener) {
        android.util.Log.i("gameSDK", "setSdkListener");
        // The listener is saved before the plugin is checked, so pluginInit can still report an
        // init failure even if no loader existed yet at this point.
        mChannelListener = listener;
        try {
            if (null != mDexClassLoader) {
                Class<?> clz = Class.forName("com.gartatia.SdkInner", true, mDexClassLoader);
                Method m = clz.getMethod("setSdkListener", ChannelListener.class);
                m.invoke(null,listener);
            }
        } catch (Exception e) {
            e.printStackTrace();
            UmengProxyImpl.newInstance().crashLog(e);
        }
    }

    /***
     * 登录
     * @param paySourceId 透传参数
     */
    public static void sdkLogin(String paySourceId) {

        try {
            if (null != mDexClassLoader) {

                Class<?> clz = Class.forName("com.gartatia.SdkInner", true, mDexClassLoader);
                // Overload lookup by parameter type chooses SdkInner's one-String sdkLogin, not
                // the no-argument one used above.
                Method m = clz.getMethod("sdkLogin", String.class);
                m.invoke(null, paySourceId);
            }
        } catch (Exception e) {
            e.printStackTrace();
            UmengProxyImpl.newInstance().crashLog(e);
        }
    }



    /***
     * 切换
     */
    public static void sdkSwitch() {
        try {

            // Like the other guarded calls, a missing loader means the switch request is dropped
            // with no feedback to the caller.
            if (null != mDexClassLoader) {

                Class<?> clz = Class.forName("com.gartatia.SdkInner", true, mDexClassLoader);
                Method m = clz.getMethod("sdkSwitch");
                m.invoke(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            UmengProxyImpl.newInstance().crashLog(e);
        }
    }

    /***
     * 退出登录
     */
    public static void sdkLogout() {
        try {

            if (null != mDexClassLoader) {
                Class<?> clz = Class.forName("com.gartatia.SdkInner", true, mDexClassLoader);
                Method m = clz.getMethod("sdkLogout");
                m.invoke(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            UmengProxyImpl.newInstance().crashLog(e);
        }
    }


    /***
     * 角色上报
     * @param type 上报类型
     * @param serverID 区服id
     * @param serverName 区服名字
     * @param roleID 角色id
     * @param roleName 角色名字
     * @param roleLV 角色等级
     * @param payLevel 付费等级
     * @param extendstr 额外上报数据
     * @param roleCTime 角色创建时间
     * @param roleZsLevel 转生等级
     */
    public static void sdkSubExtraData(String type, String serverID, String serverName,
                                       String roleID, String roleName, String roleLV, String payLevel,
                                       String extendstr, String roleCTime, String roleZsLevel) {

        try {

            if (null != mDexClassLoader) {

                Class<?> clz = Class.forName("com.gartatia.SdkInner", true, mDexClassLoader);
                // All ten arguments are looked up as String, so SdkInner must declare exactly ten
                // String parameters in this order, or getMethod throws NoSuchMethodException.
                Method m = clz.getMethod("sdkSubExtraData", String.class, String.class, String.class,
                        String.class, String.class, String.class, String.class, String.class,String.class,String.class);
                m.invoke(null, type, serverID, serverName, roleID, roleName, roleLV,
                        payLevel, extendstr, roleCTime, roleZsLevel);
            }
        } catch (Exception e) {
            e.printStackTrace();
            UmengProxyImpl.newInstance().crashLog(e);
        }
    }

    /***
     * 支付
     * @param price 价格
     * @param serverName 区服名字
     * @param ServerID 区服id
     * @param roleName 角色名字
     * @param roleID 角色id
     * @param roleLevel 角色等级
     * @param goodsNAME 商品名字
     * @param goodsID 商品id
     * @param cpOrder cp订单号
     * @param extendstr 扩展字段
     * @param payurl 支付回调地址
     */
    public static void sdkPay(String price,
                              String serverName,
                              String ServerID,
                              String roleName,
                              String roleID,
                              String roleLevel,
                              String goodsNAME,
                              String goodsID,
                              String cpOrder,
                              String extendstr,
                              String payurl) {
        try {
            if (null != mDexClassLoader) {
                Class<?> clz = Class.forName("com.gartatia.SdkInner", true, mDexClassLoader);
                // Eleven String parameters must match SdkInner's sdkPay exactly. The values are
                // forwarded unchanged, with no check of price or order fields.
                Method m = clz.getMethod("sdkPay", String.class, String.class, String.class, String.class,
                        String.class, String.class,String.class ,String.class,String.class,String.class,String.class);
                m.invoke(null, price, serverName, ServerID, roleName, roleID,
                        roleLevel, goodsNAME, goodsID, cpOrder, extendstr, payurl);
            }
        } catch (Exception e) {
            e.printStackTrace();
            UmengProxyImpl.newInstance().crashLog(e);
        }
    }

    /**
     * 放在游戏的 onActivityResult()  函数下，否则可能不会执行登出的回调
     **/
    public static void sdkonActivityResult(int requestCode, int resultCode, Intent data) {
        try {

            if (null != mDexClassLoader) {

                Class<?> clz = Class.forName("com.gartatia.SdkInner", true, mDexClassLoader);
                // The method is looked up with Integer parameters, not int, so SdkInner must
                // declare boxed types. The int arguments are autoboxed when invoked, for example
                // requestCode 100 becomes Integer 100.
                Method m = clz.getMethod("sdkonActivityResult", Integer.class, Integer.class, Intent.class);
                m.invoke(null, requestCode, resultCode, data);
            }
        } catch (Exception e) {
            e.printStackTrace();
            UmengProxyImpl.newInstance().crashLog(e);
        }
    }



    /****************************************** Activity生命周期  ********************************************/

    public static void sdkonStart() {
        try {

            if (null != mDexClassLoader) {

                Class<?> clz = Class.forName("com.gartatia.SdkInner", true, mDexClassLoader);
                Method m = clz.getMethod("sdkonStart");
                m.invoke(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            UmengProxyImpl.newInstance().crashLog(e);
        }
    }

    public static void sdkOnCpLoginRsp(String userJson) {
    }

    /**
     * Returns the constant 18 without asking the plugin.
     */
    public static int getTrueNameAge(){
        return 18;
    }

    public static void sdkonPause() {
        // Logs under the same gameSDK tag as sdkLogin before forwarding.
        android.util.Log.i("gameSDK", "host=>sdkonPause");
        try {

            if (null != mDexClassLoader) {

                Class<?> clz = Class.forName("com.gartatia.SdkInner", true, mDexClassLoader);
                Method m = clz.getMethod("sdkonPause");
                m.invoke(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            UmengProxyImpl.newInstance().crashLog(e);
        }
    }

    public static void sdkonResume() {
        try {

            if (null != mDexClassLoader) {

                Class<?> clz = Class.forName("com.gartatia.SdkInner", true, mDexClassLoader);
                Method m = clz.getMethod("sdkonResume");
                m.invoke(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            UmengProxyImpl.newInstance().crashLog(e);
        }
    }

    public static void sdkonNewIntent(Intent newIntent) {
        try {

            if (null != mDexClassLoader) {

                Class<?> clz = Class.forName("com.gartatia.SdkInner", true, mDexClassLoader);
                Method m = clz.getMethod("sdkonNewIntent", Intent.class);
                m.invoke(null, newIntent);
            }
        } catch (Exception e) {
            e.printStackTrace();
            UmengProxyImpl.newInstance().crashLog(e);
        }
    }

    public static void sdkonStop() {
        try {

            if (null != mDexClassLoader) {

                Class<?> clz = Class.forName("com.gartatia.SdkInner", true, mDexClassLoader);
                Method m = clz.getMethod("sdkonStop");
                m.invoke(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            UmengProxyImpl.newInstance().crashLog(e);
        }
    }

    public static void sdkonDestroy() {
        try {

            if (null != mDexClassLoader) {

                Class<?> clz = Class.forName("com.gartatia.SdkInner", true, mDexClassLoader);
                Method m = clz.getMethod("sdkonDestroy");
                m.invoke(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            UmengProxyImpl.newInstance().crashLog(e);
        }
    }

    public static void sdkonRestart() {
        try {

            if (null != mDexClassLoader) {

                Class<?> clz = Class.forName("com.gartatia.SdkInner", true, mDexClassLoader);
                Method m = clz.getMethod("sdkonRestart");
                m.invoke(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            UmengProxyImpl.newInstance().crashLog(e);
        }
    }

    public static void sdkonConfigurationChanged(Configuration newConfig) {
        try {

            if (null != mDexClassLoader) {
                Class<?> clz = Class.forName("com.gartatia.SdkInner", true, mDexClassLoader);
                Method m = clz.getMethod("sdkonConfigurationChanged", Configuration.class);
                m.invoke(null, newConfig);
            }
        } catch (Exception e) {
            e.printStackTrace();
            UmengProxyImpl.newInstance().crashLog(e);
        }
    }

    public static void sdkOnRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        LogUtil.i("onRequestPermissionsResult controlCenter");
        // The report protocol sees every permission result first, whatever the request code.
        if (mReportProtocol != null)
            mReportProtocol.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request codes 200 and 1 belong to the agreement flow and move it on to its next dialog.
        // Every other code goes to the plugin.
        switch (requestCode) {
            case 200:
            case 1:
                //继续下一个权限申请弹窗
                AgreementManager.getInstance().showNextRequestDialog();
                break;
            default: {
                try {
                    if (null != mDexClassLoader) {
                        Class<?> clz = Class.forName("com.gartatia.SdkInner", true, mDexClassLoader);
                        // The plugin's sdkOnRequestPermissionsResult takes no arguments, so the
                        // code, permissions and grant results are not passed on.
                        Method m = clz.getMethod("sdkOnRequestPermissionsResult");
                        m.invoke(null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    UmengProxyImpl.newInstance().crashLog(e);
                }
            }
        }

    }

    /**
     * 退出游戏
     */
    public static void sdkExit(Activity activity, ZwExitCallback callback) {
        try {
            if (null != mDexClassLoader) {
                Class<?> clz = Class.forName("com.gartatia.SdkInner", true, mDexClassLoader);
                Method m = clz.getMethod("sdkExit", Activity.class, ZwExitCallback.class);
                m.invoke(null, activity, callback);
            }
        } catch (Exception e) {
            e.printStackTrace();
            UmengProxyImpl.newInstance().crashLog(e);
        }
    }


    public static void initOaid(Context context, OaidInitCallBack initCallBack) {
        // Any non-empty value of yy_OAID_NOT_INIT in the manifest metadata disables OAID setup.
        // The metadata is checked before emulator detection and the manufacturer test.
        String oaidNotInit = SDKTools.getMetaData(context, "yy_OAID_NOT_INIT");
        String manufacturer = Build.MANUFACTURER;
        boolean checkEmulator = SDKTools.checkEmulator(context);
        // In each of the three skip cases, the callback runs at once with the current mOaid, so
        // callers always get onInit whichever branch is taken.
        if (!TextUtils.isEmpty(oaidNotInit)) {
            // 分包打了,禁止初始化oaid
            initCallBack.onInit(mOaid);
        } else if (checkEmulator) {
            //模拟器,跳过初始化oaid
            initCallBack.onInit(mOaid);
        } else if (manufacturer.equals("samsung") || manufacturer.equals("Samsung")) {
            //三星设备,跳过初始化oaid
            initCallBack.onInit(mOaid);
        } else {
            // Only here is the callback handed to OaidInit to be invoked later.
            OaidInit.init(context, initCallBack);
        }
    }
    /**
     * 协议
     */
    public static void showUserAgrement(final Context context, final ZwAgrementCallback callBack) {
        Log.d("gameSDK", "zw showUserAgrement");
        // Stored before any branch, so the callback stays reachable even on the PermissionActivity
        // path, where it is not passed along.
        mZwAgrementCallback = callBack;

        // The server request and the stored-state check happen only when the network is available.
        // Offline, the flow goes straight to the local checks below.
        if (SDKTools.isNetworkAvailable(context)) {
            String url = ConfigUtils.getConfigValue(context, "SDK_AGREEMENT_URL");
            if (url.equals("")) {
                //获取SDK统一隐私说明
                url = "https://api.agreement.example/api/game/getAgreement";
            }
            //获取隐私协议
            HostService.getInstance(context).getAgreementUrl(context, mAppid, mChannelId, url);

            //是否同意过协议
            int oldcode = PreferenceUtil.getInt(context, "xieyistate");
            // A stored xieyistate of 0 counts as already agreed. The callback fires and no dialog
            // is shown.
            if (oldcode == 0) {
                //如果已经同意，直接回传给游戏
                callBack.onAgree();
                return;
            }
        }
        //配置了屏蔽本地隐私弹窗时，默认同意，不弹窗
        if (!TextUtils.isEmpty(SDKTools.getMetaData(context, "local_privacy_switch_block"))) {
            callBack.onAgree();
            return;
        }

        // Reads as true when the key has never been written, so a fresh install continues to the
        // dialog.
        boolean isAgreement = PreferenceUtil.getBoolean(context, "zw_request_agreement", true);

        if (!isAgreement) {
            //如果已经同意过权限请求
            callBack.onAgree();
            return;
        }
        //是否显示独立的申请权限弹框
        String showAlertActivity = ConfigUtils.getConfigValue(context, "SDK_SHOW_PERMISSION_ACTIVITY");
        // Only the exact string "true" chooses PermissionActivity. Any other value, or none, shows
        // the AgreementManager dialog with the callback.
        if (!TextUtils.isEmpty(showAlertActivity) && showAlertActivity.equals("true")) {
            Intent intent = new Intent(context, PermissionActivity.class);
            context.startActivity(intent);
        } else {
            //展示用户协议，申请权限
            AgreementManager.getInstance().showAgreement(context, callBack);
        }

    }

    public static String getGameUrl() {
        try {
            if (null != mDexClassLoader) {
                Class<?> clz = Class.forName("com.gartatia.SdkInner", true, mDexClassLoader);
                Method m = clz.getMethod("getGameUrl");
                // The cast expects SdkInner.getGameUrl to return a String. If another type comes
                // back, the ClassCastException is caught and null is returned.
                String gameUrl = (String) m.invoke(null);
                LogUtil.d("gameUrl " + gameUrl);
                return gameUrl;
            }
        } catch (Exception e) {
            e.printStackTrace();
            UmengProxyImpl.newInstance().crashLog(e);
        }
        // null is returned both when no loader is set and when the reflective call fails, so
        // callers cannot tell the two cases apart.
        return null;
    }

    public static String getUserID() {
        try {
            if (null != mDexClassLoader) {
                Class<?> clz = Class.forName("com.gartatia.SdkInner", true, mDexClassLoader);
                Method m = clz.getMethod("getUid");
                String uid = (String) m.invoke(null);
                LogUtil.d("getUid " + uid);
                return uid;
            }
        } catch (Exception e) {
            e.printStackTrace();
            UmengProxyImpl.newInstance().crashLog(e);
        }
        return null;
    }

    public static int getPhoneState() {
        try {
            if (null != mDexClassLoader) {
                Class<?> clz = Class.forName("com.gartatia.SdkInner", true, mDexClassLoader);
                Method m = clz.getMethod("checkPhoneState");
                // The returned Integer is unboxed. A null or non-Integer result throws, is caught,
                // and ends in the 0 fallback.
                int checkPhoneState = (int) m.invoke(null);
                LogUtil.d("getPhoneState " + checkPhoneState);
                return checkPhoneState;
            }
        } catch (Exception e) {
            e.printStackTrace();
            UmengProxyImpl.newInstance().crashLog(e);
        }
        // 0 is also what a missing plugin yields, so it cannot be told apart from a real state of
        // 0.
        return 0;
    }

    public static String sendCode(String phone) {
        try {
            LogUtil.d("sendCode");
            // Has no loader guard, unlike the getters above. The phone number goes to the plugin
            // as is, and null comes back on any failure.
            Class<?> clz = Class.forName("com.gartatia.SdkInner", true, mDexClassLoader);
            Method m = clz.getMethod("sendCode", String.class);
            return (String) m.invoke(null, phone);

        } catch (Exception e) {
            e.printStackTrace();
            UmengProxyImpl.newInstance().crashLog(e);
        }
        return null;
    }

    public static String bindPhone(String phone, String verifyCode) {
        try {
            LogUtil.d("bindPhone");
            Class<?> clz = Class.forName("com.gartatia.SdkInner", true, mDexClassLoader);
            Method m = clz.getMethod("bindPhone", String.class, String.class);
            // Returns the plugin's String result directly, or null if the plugin is missing or
            // throws.
            return (String) m.invoke(null, phone, verifyCode);

        } catch (Exception e) {
            e.printStackTrace();
            UmengProxyImpl.newInstance().crashLog(e);
        }
        return null;
    }
}

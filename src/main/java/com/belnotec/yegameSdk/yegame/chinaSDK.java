/*
 * Central singleton of the SDK. It holds the configuration loaded when the application attaches,
 * the game activity, the login state and the single game listener, and it sends game calls (init,
 * login, pay, logout, data upload) to the user and pay plugins on the main thread. Plugins report
 * back through chinaImpl into the on* methods, which update isInited and isLogined and notify the
 * listener. The call order matters: onAppAttachBaseContext must run first to load parameters and
 * plugins, then init(Activity) with the game activity. Login, pay and logout proceed only after
 * onInit marks the SDK initialised; before that they report code -10.
 */
package com.belnotec.yegameSdk.yegame;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.belnotec.yegameSdk.yegame.listener.MessageListener;
import com.belnotec.yegameSdk.yegame.log.LogUtil;
import com.belnotec.yegameSdk.yegame.param.PayParams;
import com.belnotec.yegameSdk.yegame.param.ReturnCode;
import com.belnotec.yegameSdk.yegame.param.SDKParams;
import com.belnotec.yegameSdk.yegame.param.ShareParams;
import com.belnotec.yegameSdk.yegame.param.UserExtraData;
import com.belnotec.yegameSdk.yegame.plugin.plgPay;
import com.belnotec.yegameSdk.yegame.plugin.plgShare;
import com.belnotec.yegameSdk.yegame.plugin.plgUser;
import com.belnotec.yegameSdk.yegame.utils.PreferenceUtil;
import com.belnotec.yegameSdk.yegame.verify.SDKToken;
import com.belnotec.yegameSdk.yegame.verify.SDKVerify;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class chinaSDK {
    /**
     * 默认实例
     */
    private static chinaSDK instance;
    /**
     * sdk初始化状态,默认false未初始化
     */
    private boolean isInited = false;
    /**
     * 登陆状态
     */
    private boolean isLogined = false;
    /**
     * sdk平台ID
     */
    private int sdkChannelID = 0;
    /**
     * 初始化错误消息
     */
    String errMsg = "初始化错误";
    /**
     * 游戏主activity
     */
    private Activity mContext;
    /**
     * Bound to the main looper in the constructor, so runOnMainThread always posts through it.
     */
    private Handler mainThreadHandler;
    /**
     * Holds at most one listener, because setSDKListener only adds to an empty list.
     */
    private List<IListener> listeners;
    private List<IActivityCallback> activityCallbacks;
    private String orderID_bg = "";
    private String mergeChannel;
    /**
     * Both IDs start as "0" and are replaced in onAuthResult by values from the parsed login
     * token.
     */
    private String sdkUserID = "0";
    public String userID = "0";
    public String mUUID;
    private String mergeAppKey;
    private String mergeAppId;
    private SDKParams developInfo;
    /**
     * Set only on a successful login and returned by getUToken; the token field below holds the
     * latest parse attempt, even a failed one.
     */
    private SDKToken tokenData = null;
    private String channelInfo;// 聚合渠道信息
    private String orderID = null;
    /**
     * Single slot shared by sendCode and bindPhone; each call replaces the previous listener.
     */
    public MessageListener mMessageListener;
    SDKToken token;
    //游戏链接
    public String gameUrl;

    private chinaSDK() {
        mainThreadHandler = new Handler(Looper.getMainLooper());
        listeners = new ArrayList<>();
        activityCallbacks = new ArrayList<>(1);
    }

    //获取单例
    public static chinaSDK getInstance() {
        if (instance == null) {
            instance = new chinaSDK();
        }
        return instance;
    }

    public SDKParams getSDKParams() {
        return developInfo;
    }

    public String getOrderID() {
        return orderID;
    }

    public String getMergeAppId() {
        return mergeAppId;
    }

    public String getMergeAppKey() {
        return mergeAppKey;
    }

    public String getMergeChannel() {
        return mergeChannel;
    }

    /**
     * Example: with MERGE_CHANNEL=5 in the loaded parameters, mergeChannel becomes "5"; if no
     * parameters are loaded, it stays "0".
     */
    public void setMergeParams(String appID, String appKey) {
        mergeAppId = appID;
        mergeAppKey = appKey;
        // 默认渠道
        mergeChannel = "0";
        if (developInfo != null && developInfo.contains("MERGE_CHANNEL")) {
            // 指定初始化渠道
            mergeChannel = developInfo.getString("MERGE_CHANNEL");
        }
    }

    /**
     * Returns an empty string when parameters are not loaded or lack SDK_VERSION_CODE.
     */
    public String getSDKVersionCode() {
        String versionCode = "";
        if (developInfo != null && developInfo.contains("SDK_VERSION_CODE")) {
            versionCode = developInfo.getString("SDK_VERSION_CODE");
        }
        return versionCode;
    }

    public boolean isSDKShowSplash() {
        boolean is_show_splash = false;
        if (developInfo != null && developInfo.contains("SDK_SHOW_SPLASH")) {
            // Only a case-insensitive "true" enables the splash; any other value or a missing key
            // gives false.
            is_show_splash = "true".equalsIgnoreCase(developInfo.getString("SDK_SHOW_SPLASH"));
        }
        return is_show_splash;
    }

    /**
     * The first non-null listener wins: once the list holds one, later calls are ignored, even
     * with a different listener, and null is never added.
     */
    public void setSDKListener(IListener listener) {
        if (!listeners.contains(listener) && listeners.size() == 0) {
            if (listener != null) {
                listeners.add(listener);
            }
        }
    }

    /**
     * Same single-slot rule as setSDKListener: only the first non-null callback is kept.
     */
    public void setActivityCallback(IActivityCallback listener) {
        if (!activityCallbacks.contains(listener) && activityCallbacks.size() == 0) {
            if (listener != null) {
                activityCallbacks.add(listener);
            }
        }
    }

    public String getSDKUserID() {
        return sdkUserID;
    }

    public String getUserID() {
        return userID;
    }

    public void setSdkUserID(String userID) {
        sdkUserID = userID;
    }

    public SDKToken getUToken() {
        return tokenData;
    }

    /**
     * Called from chinaApplication.attachBaseContext before any activity exists; MERGE_CHANNEL is
     * read here as an int for the plugin channel ID, while setMergeParams reads the same key as a
     * string.
     */
    public void onAppAttachBaseContext(Context context) {
        PluginFactory.getInstance().loadPluginInfo(context);
        developInfo = PluginFactory.getInstance().getSDKParams(context);
        sdkChannelID = developInfo.getInt("MERGE_CHANNEL");
        initPlg(sdkChannelID);
    }

    public void init(Activity context) {
        // Registering a different activity finishes the previously registered one, so only the
        // newest game activity stays alive.
        if (mContext != null && !mContext.equals(context)){
            Log.d("MergeSDK", "Warning!Reduplicate game activity was detected.Activity will finish immediately!");
            mContext.finish();
        }
        mContext = context;
        mUUID = SDKTools.creatUUID(context);
        // Activity callbacks for this create event are delivered 800 ms later; see
        // onCreate(Activity).
        onCreate(mContext);
        LogUtil.setDebugMode(context);
        // Without a network, the SDK reports -10, which onResult treats as an init failure; the
        // message is stored as errMsg for later refused calls.
        if (SDKTools.isNetworkAvailable(context)) {
            initSDK();
        } else {
            errMsg = "网络连接失败";
            onResult(ReturnCode.CODE_INIT_FAIL, errMsg);
        }
    }
    /**
     * Runs the local configuration check, then asks the user plugin to start channel init; success
     * comes back later through onInit.
     */
    public void initSDK() {
        //本地配置检测
        SDKVerify.platformInit();
        // 跳转sdk初始化
        plgUser.getInstance().channelInit(mContext);
    }
    public String getChannelInfo() {
        return channelInfo;
    }
    /**
     * 初始化plugins
     *
     * @param id 渠道id
     */
    private void initPlg(int id) {
        // Exceptions from either plugin's init are only logged, so a failing user plugin init also
        // skips pay plugin init.
        try {
            plgUser.getInstance().init(id);
            plgPay.getInstance().init(id);
            plgShare.getInstance().init();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts even when already on the main thread, so the runnable always runs later, never inline;
     * the runOnUiThread branch is not reached because the constructor always creates the handler.
     */
    public void runOnMainThread(Runnable runnable) {
        if (mainThreadHandler != null) {
            mainThreadHandler.post(runnable);
        } else if (mContext != null) {
            mContext.runOnUiThread(runnable);
        }
    }

    /**
     * 登陆
     */
    public void login() {
        // Unlike the other entry points, this overload returns silently when not initialised;
        // onInit calls it for auto login.
        if (!isInited) return;
        // An existing session is replayed to the listener synchronously with the stored token
        // instead of logging in again.
        if (isLogined) {
            LogUtil.i("islogined");
            for (IListener listener : listeners) {
                listener.onLoginResult(tokenData);
            }
            return;
        }
        doLogin();
    }

    /**
     * Refuses with -10 and the stored errMsg when not initialised; otherwise it hands customData
     * to the user plugin on the main thread.
     */
    public void login(final String customData) {
        if (!isInited) {
            onResult(ReturnCode.CODE_INIT_FAIL, errMsg);
            return;
        }
        // Already logged in: returns without any callback, unlike login() with no arguments, which
        // replays the token.
        if (isLogined) {
            return;
        }
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                plgUser.getInstance().login(customData);
            }
        });
    }

    /**
     * 切换帐号
     */
    public void switchLogin() {
        // Unlike login, account switching is allowed while a session is active.
        if (!isInited) {
            onResult(ReturnCode.CODE_INIT_FAIL, errMsg);
            return;
        }
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                plgUser.getInstance().switchLogin();
            }
        });
    }

    /**
     * 执行登陆
     */
    private void doLogin() {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                plgUser.getInstance().login();
            }
        });
    }

    /**
     * 登出
     */
    public void logout() {
        // Does not clear isLogined itself; that happens when the plugin reports back through
        // onLogout.
        if (!isInited) {
            onResult(ReturnCode.CODE_INIT_FAIL, errMsg);
            return;
        }
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                plgUser.getInstance().logout();
            }
        });
    }

    /**
     * 支付
     *
     * @param payParams   支付参数
     * @param isOpenLocal 未使用
     */
    public void pay(PayParams payParams, boolean isOpenLocal) {
        if (!isInited) {
            onResult(ReturnCode.CODE_INIT_FAIL, errMsg);
            return;
        }
        // The user ID is only logged, and payment proceeds even when it is empty.
        String uid = chinaSDK.getInstance().getUserID();
        if (!TextUtils.isEmpty(uid)) {
            LogUtil.i("chinaSDK.getInstance().getUserID():" + chinaSDK.getInstance().getUserID());
        }
        // SDKVerify.order returns the params that are then handed to the pay plugin on the main
        // thread, or null when the merge platform made no order.
        PayParams orderParams = SDKVerify.order(payParams);
        if (orderParams == null) {
            onResult(ReturnCode.CODE_PAY_FAIL, "获取订单失败!");
            return;
        }
        switchPay(orderParams);
    }

    /**
     * 切换支付逻辑，用于聚合
     *
     * @param payParams
     */
    private void switchPay(final PayParams payParams) {
        doPlgPay(payParams);
    }

    /**
     * 执行充值
     *
     * @param payParams
     */
    private void doPlgPay(final PayParams payParams) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                LogUtil.d("payParams::" + payParams);
                plgPay.getInstance().pay(payParams);
            }
        });
    }

    public Activity getContext() {
        return mContext;
    }

    /**
     * 返回CP结果
     *
     * @param code 错误码
     * @param msg  错误信息
     */
    public void onResult(int code, String msg) {
        // Code -10 marks an init failure: it resets isInited so later calls are refused, and it
        // saves msg as errMsg.
        if (code == ReturnCode.CODE_INIT_FAIL) {
            // 初始化异常
            isInited = false;
            errMsg = msg;
            LogUtil.e("init faile!!!" + errMsg);
        }
        // Every code is forwarded to the listener, including -10 and -40.
        for (IListener listener : listeners) {
            listener.onResult(code, msg);
        }
    }

    /**
     * 游戏数据上传
     *
     * @param extraData 上报的数据
     */
    public void submitExtraData(final UserExtraData extraData) {
        // Requires a completed login because the user ID and name set below come from tokenData,
        // which is set only by a successful login.
        if (!isLogined) {
            onResult(ReturnCode.CODE_NO_LOGIN, "用户未登录");
            return;
        }
        String uid = chinaSDK.getInstance().getUserID();
        if (!TextUtils.isEmpty(uid)) {
            LogUtil.i("chinaSDK.getInstance().getUserID():" + chinaSDK.getInstance().getUserID());
        }
        extraData.setUserID(tokenData.getUserID());
        extraData.setUserName(tokenData.getUsername());
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // The report goes to SDKVerify first, then to the user plugin.
                SDKVerify.submitExtraData(extraData);
                plgUser.getInstance().submitExtraData(extraData);
            }
        });
    }

    /**
     * Returns the last parsed token even if login failed; getUToken returns only a successful one.
     */
    public SDKToken getToken() {
        return token;
    }

    /**
     * Example: an auth response {"data":{"uid":"123","sid":"abc"}} gives userID "123", bgToken
     * "abc", and an empty user name and sdkUserID, because user_name and chnExt are optional.
     */
    public void onLoginResult(String loginRsp) {
        String authRsp = SDKVerify.loginAuth(loginRsp);
        try {
            token = new SDKToken();
            JSONObject data = new JSONObject(authRsp).getJSONObject("data");
            String uid = data.getString("uid");
            String sid = data.getString("sid");
            String userName = data.optString("user_name", "");
            String ext = data.optString("chnExt", "");
            // setSuc(true) is reached only after both uid and sid are read; a missing key throws
            // JSONException, and onAuthResult reports the failed login.
            token.setSuc(true);
            token.setbgToken(sid);
            token.setUserID(uid);
            token.setUsername(userName);
            token.setSdkUserID(ext);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Needs mContext, which init sets; the result is delivered on that activity's UI thread.
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onAuthResult(token);
            }
        });
    }

    /**
     * On success, the IDs, token and login flag are updated before the listener is notified, so
     * the listener can call getUserID inside its callback.
     */
    private void onAuthResult(SDKToken token) {
        if (token.isSuc()) {
            sdkUserID = token.getSdkUserID();
            userID = token.getUserID();
            tokenData = token;
            isLogined = true;
            for (IListener listener : listeners) {
                LogUtil.e("logincallback to cp");
                listener.onLoginResult(token);
                // Runs once per listener; under the single-listener rule, this is at most one
                // write of the user ID.
                PreferenceUtil.putString(mContext, "YYProxySdkUserID", userID);
            }
        } else {
            showToast("登录失败!");
            onResult(ReturnCode.CODE_LOGIN_FAIL, "登录失败!");
        }
    }
    /**
     * The listener is notified before isLogined is cleared, so a submitExtraData call made inside
     * the callback still passes the login check.
     */
    public void onLogout() {
        for (IListener listener : listeners) {
            LogUtil.e("logoutcallback to cp");
            listener.onLogout();
        }
        isLogined = false;
    }
    /**
     * Entered when the channel reports a successful init; this is the only place isInited becomes
     * true.
     */
    public void onInit() {
        isInited = true;
        for (IListener listener : listeners) {
            listener.onInit();
            LogUtil.e("init success!!!");
        }
        // Auto login happens when the manifest meta-data autoLoginAfterInit has any non-empty
        // value.
        if (!TextUtils.isEmpty(SDKTools.getMetaData(mContext, "autoLoginAfterInit"))) {
            login();
        }
    }
    public void onPayNotify(final String orderID) {
        orderID_bg = orderID;
    }
    public void onPayResult() {
        showToast("充值成功");
        for (IListener listener : listeners) {
            listener.onPayResult(orderID_bg);
        }
    }
    /**
     * Clears the login flag before notifying, the reverse of the order in onLogout.
     */
    public void onExit() {
        isLogined = false;
        LogUtil.d("游戏退出onExit");
            for (IListener listener : listeners) {
                LogUtil.d("游戏退出listeners");
                listener.onExit();
            }
    }
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (activityCallbacks != null) {
            for (IActivityCallback listener : activityCallbacks) {
                LogUtil.e("onActivityResult");
                listener.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    public void onCreate(final Activity activity) {
        Log.e("MergeSDK", "onCreate" + activity);
        // new Handler() binds to the calling thread's looper, so this must be called on a thread
        // with a Looper; callbacks arrive 800 ms later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (activityCallbacks != null) {
                    for (IActivityCallback listener : activityCallbacks) {
                        LogUtil.e("onCreate");
                        listener.onCreate(activity);
                    }
                }
            }
        }, 800);
    }

    /**
     * Delivered immediately, unlike the delayed onCreate(Activity).
     */
    public void onCreate() {
        if (activityCallbacks != null) {
            for (IActivityCallback listener : activityCallbacks) {
                LogUtil.e("onCreate");
                listener.onCreate();
            }
        }
    }

    public void onStart() {
        if (activityCallbacks != null) {
            for (IActivityCallback listener : activityCallbacks) {
                LogUtil.e("onStart");
                listener.onStart();
            }
        }
    }

    public void onPause() {
        // Delayed 800 ms like onResume, so these can reach the callback after onStop or onDestroy,
        // which are delivered immediately.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (activityCallbacks != null) {
                    for (IActivityCallback listener : activityCallbacks) {
                        LogUtil.e("onPause");
                        listener.onPause();
                    }
                }
            }
        }, 800);
    }

    public void onResume() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (activityCallbacks != null) {
                    for (IActivityCallback listener : activityCallbacks) {
                        LogUtil.e("onResume");
                        listener.onResume();
                    }
                }
            }
        }, 800);
    }


    public void onNewIntent(Intent intent) {
        if (activityCallbacks != null) {
            for (IActivityCallback listener : activityCallbacks) {
                LogUtil.e("onNewIntent");
                listener.onNewIntent(intent);
            }
        }
    }

    public void onStop() {
        if (activityCallbacks != null) {
            for (IActivityCallback listener : activityCallbacks) {
                LogUtil.e("onStop");
                listener.onStop();
            }
        }
    }

    public void onDestroy() {
        if (activityCallbacks != null) {
            for (IActivityCallback listener : activityCallbacks) {
                LogUtil.e("onDestroy");
                listener.onDestroy();
            }
        }
    }

    public void onRestart() {
        if (activityCallbacks != null) {
            for (IActivityCallback listener : activityCallbacks) {
                LogUtil.e("onRestart");
                listener.onRestart();
            }
        }
    }

    public void share(final ShareParams param) {
        plgShare.getInstance().share(param);
    }

    public void postGiftCode(final String giftCode) {

    }

    /**
     * 显示自定义的Toast
     *
     * @param msg
     */
    public void showToast(final String msg) {
        LogUtil.e("" + msg);
        if (mContext == null) return;
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        plgUser.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
    public void onCpLoginRsp(String loginRsp){
        plgUser.getInstance().onCpLoginRsp(loginRsp);
    };
    public int getTrueNameAge(){
        return plgUser.getInstance().getTrueNameAge();
    };
    public void realName(){};
    public void queryAntiAddiction(){};
    public void onIDVerification(boolean result ,int age){
        // Any verification result clears the login flag before the listener receives the result
        // and age.
        isLogined = false;
        LogUtil.d("onIDVerification");
        for (IListener listener : listeners) {
            LogUtil.d("onIDVerification");
            listener.onIDVerification(result,age);
        }
    };
    /**
     * With a proxy Application present, the proxy handles the agreement and the callback (the flag
     * passed is false); without one, the user is treated as having agreed immediately.
     */
    public void showUserAgrement(Activity activity, ZW2UserAgrementCallback zw2UserAgrementCallback){
        if(chinaApplication.listener != null){
            chinaApplication.listener.showUserAgrement(activity,zw2UserAgrementCallback,false);
        }else{
            zw2UserAgrementCallback.onAgree();
        };
    }
    /******************************手机接口*************************************/
    public boolean checkBindPhoneState(){
        return plgUser.getInstance().getBindPhone();
    }
    /**
     * The listener is kept for the replies that the plugin later delivers through
     * handlerMessageOnUIThread.
     */
    public void sendCode(String phone, MessageListener listener){
        mMessageListener = listener;
        plgUser.getInstance().sendCode(phone);
    }
    public void bindPhone(String phone,String code,MessageListener listener){
        mMessageListener = listener;
        plgUser.getInstance().bindPhone(phone,code);
    }
    /**
     * 消息监听器
     */
    public void handlerMessageOnUIThread(final int code,final String message){
        // Delivers the reply on the main thread to whichever listener sendCode or bindPhone stored
        // last.
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                mMessageListener.onMessage(code, message);
            }
        });
    }
}

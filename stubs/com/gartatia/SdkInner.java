/*
 * Stand-in for the channel plugin's entry class (com.gartatia.SdkInner, the sign-in and billing
 * service the host loads from assets/zw_sdk.apk), a plain stand-in, not the real service. The host
 * reaches every static method here by reflection (MeldelinSdkApi, TTChannel). It keeps what it is
 * given, signs the device's account in with a new session id at each login, pays through the
 * host's Alipay (ISdkProtocol.startAlipay, which answers unpaid unless a test set it to paid),
 * keeps a per-account phone binding checked against the code it "sends" (it only logs it), and
 * passes init, login, register, pay, resume, pause and exit on to the host's IReportProtocol.
 * Every call is logged under the tag "SdkInner".
 */
package com.gartatia;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.meldelin.core.interfaces.UnionCallBack;
import com.meldelin.plugin_common_classes.LoginResult;
import com.meldelin.plugin_common_classes.PayParam;
import com.meldelin.plugin_common_classes.ReturnCode;
import com.meldelin.plugin_common_classes.callback.ZwExitCallback;
import com.meldelin.plugin_common_classes.listener.ChannelListener;
import com.meldelin.plugin_common_classes.protocol.IReportProtocol;
import com.meldelin.plugin_common_classes.protocol.ISdkProtocol;
import com.meldelin.plugin_core.utils.ConfigUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Static fields hold one shared session, so order matters: registerSdkProtocol, setSdkListener and
 * setChannelID or sdkInit must precede sdkLogin, which otherwise refuses. The uid is the absolute
 * hash of the ANDROID_ID string, widened to long, so a device gets the same uid at each login and
 * knownUids reports register only on its first login in the process. sdkPay needs a protocol, an
 * activity and a uid, sends a URL-encoded order with nulls as empty, and reports through the
 * listener from startAlipay's callback. bindPhone succeeds only after sendCode for the same uid,
 * phone and code; bindings outlive logout, which clears only uid and sid.
 */
public class SdkInner {
    private static final String TAG = "SdkInner";
    /** The setting in assets/zw_sdk_config.json that holds the game page address. */
    private static final String GAME_URL_KEY = "SDK_GAME_URL";

    private static ISdkProtocol sdkProtocol;
    private static IReportProtocol reportProtocol;
    private static ChannelListener listener;
    private static UnionCallBack logoutCallBack;
    private static Activity activity;
    private static String channelId;
    private static String packageName;
    private static String ttIid;
    private static String ttDid;
    private static String ttSsid;

    /** The signed-in account, null when signed out. */
    private static String uid;
    private static String sid;
    private static final Set<String> knownUids = new HashSet<>();
    /** Per account: the phone it is bound to, and the phone and code last sent. */
    private static final Map<String, String> boundPhones = new HashMap<>();
    private static final Map<String, String[]> sentCodes = new HashMap<>();
    private static final SecureRandom random = new SecureRandom();

    private SdkInner() {
    }

    public static void registerSdkProtocol(ISdkProtocol protocol, IReportProtocol report) {
        Log.i(TAG, "registerSdkProtocol " + protocol + " " + report);
        sdkProtocol = protocol;
        reportProtocol = report;
    }

    public static void setSdkListener(ChannelListener channelListener) {
        Log.i(TAG, "setSdkListener " + channelListener);
        listener = channelListener;
    }

    public static void setLogoutCallBack(UnionCallBack callBack) {
        Log.i(TAG, "setLogoutCallBack " + callBack);
        logoutCallBack = callBack;
    }

    public static void setChannelID(Activity act, String channel) {
        Log.i(TAG, "setChannelID " + channel);
        activity = act;
        channelId = channel;
    }

    public static void setPackageName(String name) {
        Log.i(TAG, "setPackageName " + name);
        packageName = name;
    }

    public static void setTtId(String iid, String did, String ssid) {
        Log.i(TAG, "setTtId iid=" + iid + " did=" + did + " ssid=" + ssid);
        ttIid = iid;
        ttDid = did;
        ttSsid = ssid;
    }

    public static void sdkInit(Activity act, String appid, String appkey) {
        Log.i(TAG, "sdkInit appid=" + appid + " appkey=" + appkey + " channel=" + channelId + " package=" + packageName);
        activity = act;
        if (reportProtocol != null) {
            reportProtocol.init(act, appid, appkey);
        }
        if (listener != null) {
            listener.onInit();
        }
    }

    public static String getGameUrl() {
        String url = activity == null ? "" : ConfigUtils.getConfigValue(activity, GAME_URL_KEY);
        Log.i(TAG, "getGameUrl -> " + url);
        return url;
    }

    public static String getUid() {
        Log.i(TAG, "getUid -> " + uid);
        return uid;
    }

    public static void sdkLogin() {
        Log.i(TAG, "sdkLogin");
        login();
    }

    public static void sdkLogin(String paySourceId) {
        Log.i(TAG, "sdkLogin paySourceId=" + paySourceId);
        login();
    }

    /** Signs the device's account in: a new session id each time, register the first time. */
    private static void login() {
        if (activity == null || listener == null) {
            Log.i(TAG, "login refused: not initialised");
            if (listener != null) {
                listener.onResult(ReturnCode.COM_LOGIN_ACCOUNT_FAIL, "not initialised");
            }
            return;
        }
        String androidId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        uid = String.valueOf(Math.abs((long) String.valueOf(androidId).hashCode()));
        sid = UUID.randomUUID().toString().replace("-", "");
        String userName = "player" + uid;
        if (reportProtocol != null) {
            if (knownUids.add(uid)) {
                reportProtocol.register(activity);
            }
            reportProtocol.login(activity);
        } else {
            knownUids.add(uid);
        }
        LoginResult result = new LoginResult();
        result.setUid(uid);
        result.setUser_name(userName);
        try {
            JSONObject data = new JSONObject();
            data.put("uid", uid);
            data.put("sid", sid);
            data.put("user_name", userName);
            result.setExtension(new JSONObject().put("data", data).toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        Log.i(TAG, "login -> " + result.getExtension());
        listener.onLoginResult(result);
    }

    public static void sdkLogout() {
        Log.i(TAG, "sdkLogout uid=" + uid);
        String oldUid = uid;
        endSession();
        if (logoutCallBack != null) {
            logoutCallBack.onSuccess(oldUid);
        }
        if (listener != null) {
            listener.onLogout();
        }
    }

    /** Ends the session and signs in anew; the new login result replaces the old one. */
    public static void sdkSwitch() {
        Log.i(TAG, "sdkSwitch uid=" + uid);
        endSession();
        login();
    }

    private static void endSession() {
        uid = null;
        sid = null;
    }

    public static void sdkSubExtraData(String type, String serverID, String serverName, String roleID,
                                       String roleName, String roleLV, String payLevel, String extendstr,
                                       String roleCTime, String roleZsLevel) {
        Log.i(TAG, "sdkSubExtraData type=" + type + " server=" + serverID + "/" + serverName + " role=" + roleID
                + "/" + roleName + " lv=" + roleLV + " payLevel=" + payLevel + " ext=" + extendstr
                + " ctime=" + roleCTime + " zs=" + roleZsLevel);
    }

    public static void sdkPay(String price, String serverName, String serverID, String roleName, String roleID,
                              String roleLevel, final String goodsName, final String goodsID, final String cpOrder,
                              String ext, String payurl) {
        Log.i(TAG, "sdkPay price=" + price + " server=" + serverID + "/" + serverName + " role=" + roleID + "/"
                + roleName + " lv=" + roleLevel + " goods=" + goodsID + "/" + goodsName + " cpOrder=" + cpOrder
                + " ext=" + ext + " payurl=" + payurl);
        if (sdkProtocol == null || activity == null || uid == null) {
            if (listener != null) {
                listener.onResult(ReturnCode.COM_PAY_COIN_FAIL, "pay refused: not initialised or not logged in");
            }
            return;
        }
        final PayParam payParam = new PayParam();
        payParam.setPrice(price);
        payParam.setGoodsName(goodsName);
        payParam.setGoodsID(goodsID);
        String orderInfo = "out_trade_no=" + encode(cpOrder) + "&total_amount=" + encode(price)
                + "&subject=" + encode(goodsName) + "&body=" + encode(goodsID)
                + "&passback_params=" + encode(ext) + "&notify_url=" + encode(payurl);
        final Activity payActivity = activity;
        sdkProtocol.startAlipay(payActivity, orderInfo, new UnionCallBack() {
            @Override
            public void onSuccess(Object data) {
                Log.i(TAG, "pay paid cpOrder=" + cpOrder);
                if (reportProtocol != null) {
                    reportProtocol.pay(payParam, payActivity);
                }
                if (listener != null) {
                    listener.onPayResult(cpOrder);
                }
            }

            @Override
            public void onFailure(String data) {
                Log.i(TAG, "pay not paid cpOrder=" + cpOrder + " " + data);
                if (listener != null) {
                    listener.onResult(ReturnCode.COM_PAY_COIN_FAIL, "pay failed: " + cpOrder);
                }
            }
        });
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void sdkonActivityResult(Integer requestCode, Integer resultCode, Intent data) {
        Log.i(TAG, "sdkonActivityResult " + requestCode + " " + resultCode + " " + data);
    }

    public static void sdkonStart() {
        Log.i(TAG, "sdkonStart");
    }

    public static void sdkonPause() {
        Log.i(TAG, "sdkonPause");
        if (reportProtocol != null) {
            reportProtocol.onPause(activity);
        }
    }

    public static void sdkonResume() {
        Log.i(TAG, "sdkonResume");
        if (reportProtocol != null) {
            reportProtocol.onResume(activity);
        }
    }

    public static void sdkonNewIntent(Intent intent) {
        Log.i(TAG, "sdkonNewIntent " + intent);
    }

    public static void sdkonStop() {
        Log.i(TAG, "sdkonStop");
    }

    public static void sdkonDestroy() {
        Log.i(TAG, "sdkonDestroy");
    }

    public static void sdkonRestart() {
        Log.i(TAG, "sdkonRestart");
    }

    public static void sdkonConfigurationChanged(Configuration newConfig) {
        Log.i(TAG, "sdkonConfigurationChanged " + newConfig);
    }

    public static void sdkOnRequestPermissionsResult() {
        Log.i(TAG, "sdkOnRequestPermissionsResult");
    }

    public static void sdkExit(Activity act, ZwExitCallback callback) {
        Log.i(TAG, "sdkExit " + act);
        if (reportProtocol != null) {
            reportProtocol.exit();
        }
        callback.onExitGame();
    }

    /** 1 when the signed-in account has a bound phone, else 0. */
    public static int checkPhoneState() {
        int state = uid != null && boundPhones.containsKey(uid) ? 1 : 0;
        Log.i(TAG, "checkPhoneState uid=" + uid + " -> " + state);
        return state;
    }

    public static String sendCode(String phone) {
        String reply;
        if (uid == null) {
            reply = state(0, "not logged in");
        } else if (TextUtils.isEmpty(phone)) {
            reply = state(0, "phone is empty");
        } else {
            String code = String.valueOf(100000 + random.nextInt(900000));
            sentCodes.put(uid, new String[]{phone, code});
            Log.i(TAG, "sendCode phone=" + phone + " code=" + code);
            reply = state(1, "code sent");
        }
        Log.i(TAG, "sendCode -> " + reply);
        return reply;
    }

    public static String bindPhone(String phone, String code) {
        String reply;
        String[] sent = uid == null ? null : sentCodes.get(uid);
        if (uid == null) {
            reply = state(0, "not logged in");
        } else if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(code)) {
            reply = state(0, "phone or code is empty");
        } else if (sent == null || !sent[0].equals(phone) || !sent[1].equals(code)) {
            reply = state(0, "wrong code");
        } else {
            sentCodes.remove(uid);
            boundPhones.put(uid, phone);
            reply = state(1, "bound");
        }
        Log.i(TAG, "bindPhone phone=" + phone + " code=" + code + " -> " + reply);
        return reply;
    }

    private static String state(int code, String msg) {
        try {
            JSONObject state = new JSONObject();
            state.put("code", code);
            state.put("msg", msg);
            return new JSONObject().put("state", state).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}

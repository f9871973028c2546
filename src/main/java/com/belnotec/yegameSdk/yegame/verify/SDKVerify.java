/*
 * Sends a merged-channel game SDK's init, login, event and order requests to a platform server,
 * and does nothing when the merge channel is the configured default channel. Each public call
 * builds the same sorted base map of app and device fields and adds its own fields. It then
 * encrypts the map with the merge app key through EncryptUtil.encryptData and appends a set of
 * short outer fields. The result is posted to a URL taken from the SDK params, or to a built-in
 * fallback, and the reply is decrypted with the same key. Requests go through HttpUtils.httpPost
 * and return their result directly to the caller.
 */
package com.belnotec.yegameSdk.yegame.verify;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import com.belnotec.yegameSdk.yegame.chinaSDK;
import com.belnotec.yegameSdk.yegame.encrypt.EncryptUtil;
import com.belnotec.yegameSdk.yegame.log.LogUtil;
import com.belnotec.yegameSdk.yegame.param.PayParams;
import com.belnotec.yegameSdk.yegame.param.UserExtraData;
import com.belnotec.yegameSdk.yegame.utils.HttpUtils;

import java.net.URLEncoder;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

public class SDKVerify {

    /**
     * Fallback channel id, used when the SDK params have no DEFAULT_CHANNEL; every public call
     * returns early when the merge channel equals the resolved default.
     */
    private static String defaultChannel = "8";

    /**
     * Built-in endpoints; each is used only when the matching INIT_URL, LOGIN_URL, EVENT_URL or
     * CREATE_ORDER_URL param is empty or missing.
     */
    private static String CREATEORDER = "https://api.platform.example/channel/order/createOrder";//订单请求地址
    private static String INIT = "https://api.platform.example/api/game/init";//SDK init初始化请求地址
    private static String EVENT = "https://api.platform.example/api/game/event";//事件上传请求地址
    private static String LOGIN = "https://api.platform.example/channel/user/login";//登录验证请求地址

    /**
     * Returns the DEFAULT_CHANNEL SDK param when it is non-empty, otherwise fallback; e.g. with no
     * such param and fallback "8", a merge channel of "8" makes every public call skip its
     * request.
     */
    private static String getDefaultChannel(String fallback){
        String channel = chinaSDK.getInstance().getSDKParams().getString("DEFAULT_CHANNEL");
        if (!TextUtils.isEmpty(channel)){
            return channel;
        }
        return fallback;
    }

    /**
     * SDK Init 初始化
     */
    public static void platformInit(){

        //过滤自身渠道
        if (chinaSDK.getInstance().getMergeChannel().equals(getDefaultChannel(defaultChannel))){
            return;
        }

        // Init sends only the base fields built by appendDataParams.
        Map<String, String> params = SDKVerify.appendDataParams(chinaSDK.getInstance().getContext(),null);

        // Encryption happens before appendEncryptParams, so the fields appended next are added to
        // the encrypted result rather than passed into encryptData.
        params = EncryptUtil.encryptData(params,chinaSDK.getInstance().getMergeAppKey());

        params = SDKVerify.appendEncryptParams(params);

        String url = chinaSDK.getInstance().getSDKParams().getString("INIT_URL");
        if(TextUtils.isEmpty(url)){
            url = INIT;
        }
        String result = HttpUtils.httpPost(url,params);

        // Init reports nothing back to its caller; the decrypted reply is not returned.
        EncryptUtil.decryptData(result,chinaSDK.getInstance().getMergeAppKey());
    }

    /**
     * SDK 登录
     * @param data --> SDK原始ext数据
     * @return SDK新的ext数据
     */
    public static String loginAuth(String data){

        //过滤自身渠道
        if (chinaSDK.getInstance().getMergeChannel().equals(getDefaultChannel(defaultChannel))){
            // For the default channel, the channel's original ext data is passed through
            // untouched.
            return data;
        }

        Map<String, String> params = SDKVerify.appendDataParams(chinaSDK.getInstance().getContext(),null);

        // chnExt carries the channel's raw login ext data to the server, whose decrypted reply
        // becomes the new ext string.
        params.put("chnExt",data);

        params = EncryptUtil.encryptData(params,chinaSDK.getInstance().getMergeAppKey());

        params = SDKVerify.appendEncryptParams(params);

        String url = chinaSDK.getInstance().getSDKParams().getString("LOGIN_URL");
        if(TextUtils.isEmpty(url)){
            url = LOGIN;
        }

        String result = HttpUtils.httpPost(url,params);

        // The caller receives whatever decryptData yields from the reply body, as the replacement
        // for data.
        return EncryptUtil.decryptData(result,chinaSDK.getInstance().getMergeAppKey());
    }

    /**
     * SDK 事件上传
     * @param data
     */
    public static void submitExtraData(UserExtraData data){

        //过滤自身渠道
        if (chinaSDK.getInstance().getMergeChannel().equals(getDefaultChannel(defaultChannel))){
            return;
        }

        // The map is untyped, so values go in without a String check; serverId, type and
        // roleCreatetime are turned into strings explicitly.
        Map params = SDKVerify.appendDataParams(chinaSDK.getInstance().getContext(),null);

        // uid and username are read from the SDK's current token rather than from the event data.
        params.put("uid", chinaSDK.getInstance().getToken().getUserID());
        params.put("roleName",data.getRoleName());
        params.put("username",chinaSDK.getInstance().getToken().getUsername());
        params.put("roleId",data.getRoleID());
        params.put("roleLevel",data.getRoleLevel());

        params.put("serverId",data.getServerID()+"");
        params.put("serverName",data.getServerName());
        params.put("extends",data.getExtension());

        params.put("type",data.getDataType()+"");
        params.put("roleCreatetime",""+data.getRoleCTime());

        params = EncryptUtil.encryptData(params,chinaSDK.getInstance().getMergeAppKey());

        params =  SDKVerify.appendEncryptParams(params);

        //提交渠道
        String url = chinaSDK.getInstance().getSDKParams().getString("EVENT_URL");
        if(TextUtils.isEmpty(url)){
            url = EVENT;
        }
        String result = HttpUtils.httpPost(url,params);

        result = EncryptUtil.decryptData(result,chinaSDK.getInstance().getMergeAppKey());
    }

    /**
     * 订单提交
     * @param orderParams
     * @return 回调厂商的接受参数，以第三方返回数据为准，有就覆盖；下单失败返回 null
     */
    public static PayParams order(PayParams orderParams) {

        //过滤自身渠道
        if (chinaSDK.getInstance().getMergeChannel().equals(getDefaultChannel(defaultChannel))){
            // Default channel: the caller's order object is returned unchanged, with no channel
            // order id set.
            return orderParams;
        }

        LogUtil.e("orderParams:" + orderParams);

        Map<String, String> params = SDKVerify.appendDataParams(chinaSDK.getInstance().getContext(),null);

        try {
            params.put("cpOrder",  orderParams.getOrderID());//订单号
            // Username and channel user id come from getUToken(), not from orderParams.
            params.put("username", chinaSDK.getInstance().getUToken().getUsername());//账号
            params.put("serverName", orderParams.getServerName());//区服
            params.put("serverId", orderParams.getServerID());//区服id
            params.put("goodsID", orderParams.getProductID());//商品id
            params.put("goodsName", orderParams.getProductName());//商品名称
            params.put("roleID", orderParams.getRoleID());//角色id
            params.put("roleName", orderParams.getRoleName());//角色名称
            params.put("price", orderParams.getPrice()+"");
            params.put("remark", orderParams.getExtension());//透传字段
            String notifyURL = orderParams.getPayNotifyUrl(); // 支付通知地址

            // 渠道用户id
            params.put("chnUid", chinaSDK.getInstance().getUToken().getSdkUserID());
            // Only notifyURL is URL-encoded as UTF-8 before encryption; the other fields go in as
            // they are.
            params.put("notifyURL", URLEncoder.encode(notifyURL, "UTF-8"));//通知地址

            params = EncryptUtil.encryptData(params,chinaSDK.getInstance().getMergeAppKey());

            params =  SDKVerify.appendEncryptParams(params);

            String url = chinaSDK.getInstance().getSDKParams().getString("CREATE_ORDER_URL");
            if(TextUtils.isEmpty(url)){
                url = CREATEORDER;
            }

            String httpResult = HttpUtils.httpPost(url,params);

            httpResult = EncryptUtil.decryptData(httpResult,chinaSDK.getInstance().getMergeAppKey());

            // A reply whose state.code is not 1 shows the server's msg, or a default text, as a
            // toast and returns null; e.g. code 0 with msg "x" toasts "x".
            JSONObject jsonObj = new JSONObject(httpResult);
            JSONObject data = jsonObj.optJSONObject("data");
            JSONObject state = jsonObj.optJSONObject("state");
            if (state.optInt("code",0) != 1){
                String msg = state.optString("msg","获取订单失败!");
                Toast.makeText(chinaSDK.getInstance().getContext(),msg,Toast.LENGTH_SHORT).show();
                return null;
            }

            //下单结果返回
            orderParams.setChannelOrderID(data.optString("order_id",""));
            if (data.has("chnExt")) {
                orderParams.setExtension(data.optString("chnExt"));
            }

        }catch (Exception e){
            // Any exception, from encoding, the request or JSON parsing, yields null, which the
            // method's contract treats as a failed order.
            e.printStackTrace();
            return null;
        }

        return orderParams;
    }

    //追加信息
    private static Map<String, String> appendDataParams(Context context, Map<String, String> map){
        // A TreeMap keeps keys in name order whatever order fields are put in; entries from map
        // are copied first and are overwritten by the fixed fields on equal keys.
        Map<String, String> params = new TreeMap<String, String>();
        if(map != null){
            params.putAll(map);
        }

        params.put("appid", chinaSDK.getInstance().getMergeAppId());//游戏id

        params.put("packageName",context.getPackageName());//包名

        params.put("chnId",  chinaSDK.getInstance().getMergeChannel());//合作商id

        // The device identifier fields oaid, imei, udid and androidId are sent as empty strings.
        params.put("oaid","");

        params.put("imei","");
        params.put("udid", "");
        params.put("androidId", "");

        params.put("manufacturer",Build.MANUFACTURER);//手机厂商
        params.put("phoneModel",Build.MODEL);//手机型号
        // osVersion is the API level as a number string, e.g. "29", not a release name.
        params.put("osVersion",""+ android.os.Build.VERSION.SDK_INT);//手机sdk版本
        params.put("sdkVersion", chinaSDK.getInstance().getSDKVersionCode());//sdk版本

        // ua is the http.agent system property, which is null if that property is unset.
        params.put("ua",System.getProperty("http.agent"));//获取userAgent

        params.put("channel","10000");//channel

        params.put("device","2");

        params.put("ext", "");

        return params;
    }

    //追加信息
    private static Map<String, String> appendEncryptParams(Map<String, String> map){

        // Adds the outer fields in place to the already encrypted map and returns the same map; a
        // and v repeat the app id and SDK version code.
        map.put("a", chinaSDK.getInstance().getMergeAppId());//游戏id
        map.put("v", chinaSDK.getInstance().getSDKVersionCode());//sdk版本号

        map.put("g", "1.0");//游戏版本号
        map.put("e", "2");
        map.put("y", "1");

        return map;
    }
}

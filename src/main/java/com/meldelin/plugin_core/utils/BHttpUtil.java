/*
 * Builds and sends the SDK's HTTP requests. post merges the caller's fields with app and device
 * fields, encrypts that map with EncryptUtil, adds a few plain fields on top, sends it through
 * HttpConnectionUtil and returns the decrypted reply. post2 skips all of that parameter building
 * but still decrypts the reply. httpGet is a separate path: it appends the params to the URL as a
 * query string and reads the body over HttpURLConnection on a worker thread while the caller
 * waits. App identity comes from static fields on MeldelinSdkApi, so if those are not set before a
 * request, null values are sent.
 */
package com.meldelin.plugin_core.utils;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.meldelin.plugin_core.MeldelinSdkApi;
import com.meldelin.plugin_core.common.DeviceInfo;
import com.meldelin.plugin_core.net.HttpConnectionUtil;
import com.meldelin.plugin_core.utils.encrypt.EncryptUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import org.json.JSONObject;

public class BHttpUtil {
    private static BHttpUtil mInstance;
    /**
     * Lazily creates one shared instance. The class keeps no per-request state, so every caller
     * uses the same object.
     */
    public static BHttpUtil getInstance(){
        if (mInstance == null){
            synchronized (BHttpUtil.class){
                if (mInstance == null){
                    mInstance = new BHttpUtil();
                }
            }
        }
        return mInstance;
    }

    /**
     * post请求
     * @param url url
     * @param params post的数据参数
     * @return 解密的数据
     */
    public String post(String url,Map<String,String> params,Context context){
        // The order of steps matters. App and device fields are merged first so they end up inside
        // the encrypted payload. appendParams runs after encryption, so its a, v, g, e and y keys
        // travel unencrypted next to that payload.
        params = appendDataParams(params,context);
        Log.d("gameSDK","url = "+url);
        //对数据进行加密
        params = appendParams(EncryptUtil.encryptData(params),context);
        // The reply is passed straight to decryptData, and the decrypted text is what callers get
        // back.
        String resultStr = HttpConnectionUtil.getHttp().postRequset(url,params);
        /**
         * 对接到的加密数据进行解密
         */
        String decryptResult = EncryptUtil.decryptData(resultStr);
        Log.i("gameSDK","dataDecrypt url = "+url+" resuleStr = "+resultStr + " decryptResult = "+decryptResult);
        return decryptResult;
    }

    /**
     * post请求
     */
    public String post2(String url,Map<String,String> params,Context context){
        Log.d("gameSDK","url = "+url);
        // The params go out exactly as given, with no app or device fields and no encryption. The
        // reply is still run through decryptData, so callers get decrypted text just as they do
        // from post.
        String resultStr = HttpConnectionUtil.getHttp().postRequset(url,params);
        /**
         * 对接到的加密数据进行解密
         */
        String decryptResult = EncryptUtil.decryptData(resultStr);
        Log.i("gameSDK","dataDecrypt url = "+url+" resuleStr = "+resultStr + " decryptResult = "+decryptResult);
        return decryptResult;
    }

    /**
     * 对数据参数进行添加
     */
    public Map appendParams(Map data,Context context){
        // A TreeMap iterates by sorted key. The fixed keys below overwrite any caller key of the
        // same name.
        Map mapRe = new TreeMap<>();
        if (data!=null){
            mapRe.putAll(data);
        }
        mapRe.put("a", MeldelinSdkApi.mAppid);
        mapRe.put("v", DeviceInfo.getInstance().getSdkVer());
        // g carries the app's version code as text, while e and y are fixed literals.
        mapRe.put("g",ApkUtils.getVersionCode(context)+"");
        mapRe.put("e", "2");
        mapRe.put("y", "1");
        return mapRe;
    }

    /**
     * 对整体请求的参数进行添加
     */
    public Map appendDataParams(Map<String,String> data, Context context){
        // The caller's entries are copied first, so any caller key that matches appid, udid, ua
        // and so on is overwritten by the value set below.
        Map mapRe = new TreeMap<>();
        if (data!=null){
            mapRe.putAll(data);
        }
        String appId = MeldelinSdkApi.mAppid;
        String chnId = MeldelinSdkApi.mChannelId;
        String udid = MeldelinSdkApi.mUDID;
        String packageName = context.getPackageName();
        // http.agent is the runtime's default user-agent property and may be null; a TreeMap
        // accepts a null value.
        String ua = System.getProperty("http.agent");
        mapRe.put("appid", appId);
        mapRe.put("packageName", packageName);
        // chnId is always the literal "8" here. The MeldelinSdkApi channel id goes out under the
        // channel key instead.
        mapRe.put("chnId", "8");
        mapRe.put("oaid", MeldelinSdkApi.mOaid);
        mapRe.put("udid", udid);
        //设备属性
        mapRe.put("manufacturer", Build.MANUFACTURER);
        mapRe.put("phoneModel", Build.MODEL);
        mapRe.put("androidVersion", Build.VERSION.RELEASE);
        mapRe.put("osVersion", Build.VERSION.SDK_INT+"");
        mapRe.put("sdkVersion", DeviceInfo.getInstance().getSdkVer(context));
        mapRe.put("ua",ua);
        // Concatenating with "" turns a null channel id into the text "null" rather than a null
        // value.
        mapRe.put("channel", chnId+"");
        mapRe.put("device", "2");
        mapRe.put("ext", "");
        return mapRe;
    }

    public String httpGet(String path, final Map<String, String> params) {
        // The query is built by plain concatenation in the map's iteration order. For example,
        // {a=1, b=2} gives path?a=1&b=2, and no & follows the last key.
        if (params != null && params.size() > 0) {
            path = path + "?";
            Iterator it = params.keySet().iterator();
            while (it.hasNext()) {
                String key = (String) it.next();
                if (it.hasNext()) {
                    path = path + key + "=" + params.get(key) + "&";
                } else {
                    path = path + key + "=" + params.get(key);
                }
            }
        }
        final String finalPath = path;
        // Filled only inside the worker. response stays null unless the status is 200.
        final StringBuilder result = new StringBuilder();
        FutureTask<String> futureTask = new FutureTask(new Callable<String>() {
            public String call() throws Exception {
                HttpURLConnection conn = null;
                InputStreamReader inputStreamReader = null;
                BufferedReader reader = null;
                String response = null;
                try {
                    URL url = new URL(finalPath);
                    conn = (HttpURLConnection) url.openConnection();
                    // Only HTTP 200 is read. Any other status returns null with no error body.
                    if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        inputStreamReader = new InputStreamReader(conn.getInputStream());
                        reader = new BufferedReader(inputStreamReader);
                        String line = null;
                        while ((line = reader.readLine()) != null) {
                            result.append(line);
                        }
                        response = result.toString();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.e("Exception:" + e);
                    // Failures are turned into a JSON string rather than thrown: msg holds the
                    // connection-failure text plus the exception, and state holds an object with
                    // code -1, so callers parse both outcomes the same way.
                    JSONObject returnObject = new JSONObject();
                    JSONObject resultObject = new JSONObject();
                    resultObject.put("code", -1);
                    returnObject.put("msg", "連接服務器失敗:" + e);
                    returnObject.put("state", resultObject);
                    return returnObject.toString();
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                    if (inputStreamReader != null) {
                        try {
                            inputStreamReader.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                LogUtil.e("result:" + response);
                return response;
            }
        });
        // The request runs on a new thread, but get() below blocks the caller until it finishes,
        // so from the caller's view httpGet is synchronous.
        new Thread(futureTask).start();
        String json = null;
        try {
            json = futureTask.get();
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtil.e("get result:" + json);
        return json;
    }
}

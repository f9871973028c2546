/*
 * Wraps request parameters and sends them as JSON through HttpUtil, and also forwards file
 * downloads to it. post and memberPost can nest the caller's map under a "verify" key in a sorted
 * TreeMap, using appendParams or appendMemberParams. They then serialise the result with the one
 * shared Gson instance and hand it to HttpUtil.post, whose outcome arrives on the UnionCallBack.
 * The normal and member paths are built the same way and differ only in which helper methods they
 * call.
 */
package com.meldelin.plugin_core.plugin_update;

import android.content.Context;

import com.google.gson.Gson;
import com.meldelin.core.interfaces.UnionCallBack;
import com.meldelin.plugin_core.common.DeviceInfo;
import com.meldelin.plugin_core.utils.LogUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

public class BHttpUtil {

    /**
     * Created lazily by getInstance from the first context it receives. Later calls reuse that
     * instance and ignore their context argument.
     */
    private static BHttpUtil instance;
    private Context context;

    private Gson mGson = new Gson();

    /**
     * Only the application context is stored here. DeviceInfo is initialised with the given
     * context each time an instance is built.
     */
    public BHttpUtil(Context context) {
        this.context = context.getApplicationContext();
        DeviceInfo.getInstance().init(context);
    }

    public static BHttpUtil getInstance(Context context) {
        if (instance == null) {
            instance = new BHttpUtil(context);
        }
        return instance;
    }


    /**
     * With isAppend false, params is sent exactly as given. With true it is wrapped, so {a:1} is
     * sent as {"verify":{"a":1}}, and a null params becomes an empty map that serialises to {}.
     */
    public void post(String url, Map<String, Object> params, boolean isAppend, boolean isRole, boolean isArray, boolean loginTime, UnionCallBack callBack) {
        LogUtil.d("===>" + url);

        if (isAppend) {
            params = appendParams(params, isRole, isArray, loginTime);
        }
        HttpUtil.post(url, mGson.toJson(params), callBack);
    }


    /**
     * Works like post, but wraps the parameters through appendMemberParams instead.
     */
    public void memberPost(String url, Map<String, Object> params, boolean isAppend,
                           boolean isRole, boolean isArray, boolean loginTime,
                           UnionCallBack callBack) {

        LogUtil.d("===>" + url);

        if (isAppend) {
            params = appendMemberParams(params, isRole, isArray, loginTime);
        }
        HttpUtil.post(url, mGson.toJson(params), callBack);
    }
    public void download(String url, String saveFile, UnionCallBack callBack) {
        HttpUtil.download(url, new File(saveFile), callBack);
    }
    /**
     * Short form that passes isAllBack as false.
     */
    public Map appendParams(Map<String, Object> data, boolean isRole, boolean isArray, boolean loginTime) {
        return appendParams(data, isRole, isArray, false, loginTime);
    }
    public Map appendMemberParams(Map<String, Object> data, boolean isRole, boolean isArray, boolean loginTime) {
        return appendMemberParams(data, isRole, isArray, false, loginTime);
    }
    /**
     * @param data 要拼接的参数·值
     * @return 返回拼接完成的 参数·值
     */
    public Map appendParams(Map<String, Object> data, boolean isRole, boolean isArray, boolean isAllBack, boolean loginTime) {

        // A TreeMap keeps its keys sorted, so the serialised JSON lists them in key order. Only
        // "verify" is added, and only when data is non-null.
        Map<String, Object> params = new TreeMap<>();
        if (data != null) {
            params.put("verify", data);
        }

        if (isArray) {
            params = toSign(params, isAllBack);
        }
        return params;
    }


    /**
     * Member-path counterpart of appendParams. It wraps data under "verify" and runs toMemberSign
     * when isArray is set.
     */
    public Map appendMemberParams(Map<String, Object> data, boolean isRole,
                                  boolean isArray, boolean isAllBack, boolean loginTime) {
        Map<String, Object> params = new TreeMap<>();
        if (data != null) {
            params.put("verify", data);
        }
        if (isArray) {
            params = toMemberSign(params, isAllBack);
        }
        return params;
    }

    /**
     * Builds a TreeMap holding every value as a JSON string. With isAllBack set, a HashMap under
     * "verify" is converted by org.json's JSONObject; any other map type or key goes through Gson.
     * For example, verify = HashMap{a=1} becomes the string {"a":1}.
     */
    private Map<String, Object> toSign(Map<String, Object> params, boolean isAllBack) {
        Map<String, Object> paramTemp = new TreeMap<>();

        for (Map.Entry entry : params.entrySet()) {

            if (isAllBack) {
                LogUtil.d("signArray true");
                if (entry.getValue() instanceof HashMap) {
                    if (((String) entry.getKey()).equals("verify")) {
                        paramTemp.put((String) entry.getKey(), new JSONObject((HashMap) entry.getValue()).toString());
                    } else {
                        paramTemp.put((String) entry.getKey(), mGson.toJson(entry.getValue()));
                    }
                } else {
                    paramTemp.put((String) entry.getKey(), mGson.toJson(entry.getValue()));
                }
            } else {
                paramTemp.put((String) entry.getKey(), mGson.toJson(entry.getValue()));
            }
        }
        return paramTemp;
    }


    /**
     * Follows toSign entry for entry, for the member request path.
     */
    private Map<String, Object> toMemberSign(Map<String, Object> params, boolean isAllBack) {
        Map<String, Object> paramTemp = new TreeMap<>();

        for (Map.Entry entry : params.entrySet()) {

            if (isAllBack) {
                LogUtil.d("signArray true");
                if (entry.getValue() instanceof HashMap) {
                    if (((String) entry.getKey()).equals("verify")) {
                        paramTemp.put((String) entry.getKey(), new JSONObject((HashMap) entry.getValue()).toString());
                    } else {
                        paramTemp.put((String) entry.getKey(), mGson.toJson(entry.getValue()));
                    }
                } else {

                    paramTemp.put((String) entry.getKey(), mGson.toJson(entry.getValue()));
                }
            } else {
                paramTemp.put((String) entry.getKey(), mGson.toJson(entry.getValue()));
            }
        }
        return paramTemp;
    }
}

/*
 * The SDK's plain HTTP calls. httpGet hands on to BHttpUtil.httpGet. postRequset sends the map as
 * an HTTP POST form (application/x-www-form-urlencoded, UTF-8). Both run the request on a worker
 * thread while the caller waits for the answer, because Android refuses network work on the main
 * thread. A failed request gives the same error JSON as BHttpUtil.httpGet,
 * {"state":{"code":-1},"msg":...}; a status other than 200 gives null.
 */
package com.meldelin.plugin_core.net;

import com.meldelin.plugin_core.utils.BHttpUtil;
import com.meldelin.plugin_core.utils.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import org.json.JSONObject;

public class HttpConnectionUtil {
    /**
     * Used for both the connect timeout and the read timeout, in milliseconds, so a stalled
     * request can keep its caller waiting about 10 s in each phase.
     */
    private static final int TIMEOUT = 10000;
    private static HttpConnectionUtil mInstance;

    /**
     * Lazily created shared instance; postRequset uses no fields, so the instance only gives
     * callers a common handle.
     */
    public static synchronized HttpConnectionUtil getHttp() {
        if (mInstance == null) {
            mInstance = new HttpConnectionUtil();
        }
        return mInstance;
    }

    /**
     * get请求，参数拼在地址后面
     */
    public static String httpGet(String url, Map params) {
        // Static, and returns whatever BHttpUtil.httpGet returns, unchanged.
        return BHttpUtil.getInstance().httpGet(url, params);
    }

    /**
     * post表单请求
     * @param url url
     * @param params 表单参数，值为null时发送空字符串
     * @return 应答内容
     */
    public String postRequset(final String url, final Map<String, String> params) {
        // Each call starts a new thread and there is no pool, so concurrent calls each hold a
        // thread until their request ends.
        FutureTask<String> futureTask = new FutureTask<String>(new Callable<String>() {
            @Override
            public String call() throws Exception {
                HttpURLConnection conn = null;
                try {
                    // The body is encoded before any connection opens, so an encoding failure goes
                    // straight to the catch and no request is made.
                    byte[] body = encodeParams(params).getBytes("UTF-8");
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setRequestMethod("POST");
                    conn.setConnectTimeout(TIMEOUT);
                    conn.setReadTimeout(TIMEOUT);
                    conn.setDoOutput(true);
                    conn.setUseCaches(false);
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                    OutputStream out = conn.getOutputStream();
                    out.write(body);
                    // The body must be written and the stream closed before getResponseCode, which
                    // completes the request and reads the status.
                    out.close();
                    // The second getResponseCode returns the cached status without resending; for
                    // example, a 404 logs "status 404" and returns null rather than the error
                    // JSON.
                    if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        LogUtil.e("postRequset " + url + " status " + conn.getResponseCode());
                        return null;
                    }
                    InputStream in = conn.getInputStream();
                    ByteArrayOutputStream result = new ByteArrayOutputStream();
                    byte[] buffer = new byte[1024];
                    int len;
                    // Reads 1 KB chunks until read returns -1 at end of stream, keeping the whole
                    // body in memory.
                    while ((len = in.read(buffer)) != -1) {
                        result.write(buffer, 0, len);
                    }
                    in.close();
                    // Always decoded as UTF-8, whatever charset the server declares.
                    return result.toString("UTF-8");
                } catch (Exception e) {
                    LogUtil.e("postRequset " + url + " Exception:" + e);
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
                }
            }
        });
        new Thread(futureTask).start();
        try {
            // get() waits with no limit of its own; only the request's timeouts bound the wait. An
            // interrupt of the waiting thread, or an exception escaping call(), ends here as null.
            return futureTask.get();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Joins URL-encoded key=value pairs with &; for example, {a="1 2", b=null} gives a=1+2&b=, in
     * the map's iteration order. A null or empty map gives an empty body.
     */
    private static String encodeParams(Map<?, ?> params) throws Exception {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (Map.Entry<?, ?> entry : params.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                Object value = entry.getValue();
                sb.append(URLEncoder.encode(String.valueOf(entry.getKey()), "UTF-8")).append('=')
                        .append(URLEncoder.encode(value == null ? "" : String.valueOf(value), "UTF-8"));
            }
        }
        return sb.toString();
    }
}

/*
 * Performs blocking HTTP GET requests that return the whole response body as one string. Two
 * asynchronous wrappers each start a new thread per call to run get. The Activity overload posts
 * the callback onto the UI thread with runOnUiThread, while the other overload calls onSuccess on
 * the worker thread itself. Both always report through onSuccess, even when get failed and the
 * result is null.
 */
package com.meldelin.plugin_core.utils;

import android.app.Activity;

import com.meldelin.core.interfaces.UnionCallBack;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Http请求的工具类
 */
public class HttpUtil {
    /*****************************************************************
     * 异步的Get请求，结果在UI线程回调
     * @param urlStr
     * @param callBack
     *****************************************************************/
    public static void getAsyn(final Activity activity, final String urlStr, final UnionCallBack callBack) {
        new Thread() {
            @Override
            public void run() {
                final String result = HttpUtil.get(urlStr);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // result is null when the request failed, so callbacks must check for null
                        // rather than rely on an error path.
                        callBack.onSuccess(result);
                    }
                });
            }
        }.start();
    }

    /*****************************************************************
     * 异步的请求
     * @param urlStr
     * @param callBack
     *****************************************************************/
    public static void getAsyn(final String urlStr, final UnionCallBack callBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = HttpUtil.get(urlStr);
                // Runs on the background thread, so the callback must not touch views directly.
                callBack.onSuccess(result);
            }
        }).start();
    }

    /*****************************************************************
     * get请求，失败返回null
     * @param urlStr
     * @return
     *****************************************************************/
    public static String get(String urlStr) {

        String result = null;
        URL url = null;
        HttpURLConnection conn = null;
        InputStream in = null;
        BufferedReader br = null;
        StringBuffer sb = null;

        try {
            url = new URL(urlStr);
            // With no method set, HttpURLConnection issues a GET.
            conn = (HttpURLConnection) url.openConnection();
            in = conn.getInputStream();
            sb = new StringBuffer();
            // The body is decoded with the platform default charset (UTF-8 on Android), whatever
            // charset the response declares.
            br = new BufferedReader(new InputStreamReader(in));
            String data = "";
            // readLine strips line breaks, so a multi-line body comes back as a single joined
            // line.
            while ((data = br.readLine()) != null) {
                sb.append(data);
            }
            result = sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (br != null) {
                    br.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }
}

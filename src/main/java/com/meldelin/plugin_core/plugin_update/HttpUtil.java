/*
 * Networking entry points. post and download hand their work to RequestTask and DownloadTask,
 * which run as AsyncTasks. get performs a blocking GET, and the two getAsyn variants run it on a
 * new thread and pass its string, or null on failure, to onSuccess.
 */
package com.meldelin.plugin_core.plugin_update;

import android.app.Activity;

import com.meldelin.core.interfaces.UnionCallBack;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtil {
    public static void post(final String url, final String json, final UnionCallBack callBack) {

        // AsyncTask requires execute to be called on the main thread.
        new RequestTask(url, json, callBack).execute();
    }

    public static void download(final String url, final File file, final UnionCallBack callBack) {

        new DownloadTask(url, file, callBack).execute();
    }


    /**
     * Runs get off the main thread and delivers the result on the activity's UI thread. A failed
     * request still calls onSuccess, with null.
     */
    public static void getAsyn(final Activity activity, final String url, final UnionCallBack callBack) {
        new Thread() {
            @Override
            public void run() {

                final String result = get(url);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onSuccess(result);
                    }
                });
            }
        }.start();
    }

    /**
     * Here onSuccess runs on the worker thread itself, so the callback must not touch views
     * directly.
     */
    public static void getAsyn(final String url, final UnionCallBack callBack) {

        new Thread(new Runnable() {
            @Override
            public void run() {

                final String result = get(url);
                callBack.onSuccess(result);
            }
        }).start();
    }

    /**
     * 同步请求方式
     *
     * @param url
     * @return 请求失败时返回null
     */
    public static String get(String url) {

        BufferedReader reader = null;

        String result = null;
        try {
            URL realUrl = new URL(url);
            // Any exception leaves result null. That includes an error status, which makes
            // getInputStream throw.
            InputStream is = ((HttpURLConnection) realUrl.openConnection()).getInputStream();

            StringBuffer sbf = new StringBuffer();
            reader = new BufferedReader(new InputStreamReader(is));
            String strRead;
            // readLine drops line terminators and the lines are joined with no separator, so a
            // body of "a\nb" comes back as "ab".
            while ((strRead = reader.readLine()) != null) {
                sbf.append(strRead);
            }

            result = sbf.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            try {
                if (reader != null) {
                    reader.close();
                }

            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return result;

    }


}

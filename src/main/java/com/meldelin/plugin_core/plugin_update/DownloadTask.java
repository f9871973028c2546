/*
 * Downloads one URL to a file on an AsyncTask worker thread and reports the outcome to a
 * UnionCallBack on the main thread. doInBackground performs a GET and, when the status is 200,
 * streams the body into the file. It records the result in Response.code: 0 for success, -1 for
 * any other status, -2 for any exception. onPostExecute turns those codes into onSuccess with an
 * empty string or onFailure with a message.
 */
package com.meldelin.plugin_core.plugin_update;

import android.os.AsyncTask;

import com.meldelin.core.interfaces.UnionCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.GZIPInputStream;

public class DownloadTask extends AsyncTask {

    private final UnionCallBack callBack;
    private final File file;
    private final String url;

    public DownloadTask(String url, File file, UnionCallBack callBack) {
        this.url = url;
        this.file = file;
        this.callBack = callBack;
    }
    /**
     * 判断下载目录是否存在
     */
    private static String isExistDir(String saveDir) throws IOException {

        // 下载位置
        File downloadFile = new File(saveDir);
        // The parent is the directory the file will go in. mkdirs returns false both when it fails
        // and when the directory already exists.
        File parentFile = downloadFile.getParentFile();
        if (!parentFile.mkdirs()) {
            parentFile.createNewFile();
        }
        return parentFile.getAbsolutePath();
    }


    @Override
    protected Object doInBackground(Object[] objects) {
        DownloadTask.Response response = new DownloadTask.Response();
        try {
            URL downloadUrl = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) downloadUrl.openConnection();
            conn.setRequestProperty("Accept-Encoding", "gzip");
            conn.setRequestProperty("connection", "keep-alive");
            conn.setRequestMethod("GET");
            // Connecting and reading each time out after 5000 ms. A timeout throws and is reported
            // as code -2.
            conn.setReadTimeout(5000);
            conn.setConnectTimeout(5000);
            int code = conn.getResponseCode();
            if (code == HttpURLConnection.HTTP_OK) {

                        isExistDir(file.getAbsolutePath());
                        // gzip was asked for above, so a gzip body is unpacked here: the
                        // connection does not do it for a caller that sets Accept-Encoding.
                        try (InputStream is = "gzip".equalsIgnoreCase(conn.getContentEncoding())
                                ? new GZIPInputStream(conn.getInputStream()) : conn.getInputStream();
                             FileOutputStream fos = new FileOutputStream(file)) {

                            // Copies in 1024-byte chunks until read returns -1. Each write uses len,
                            // so a short final chunk is written at its true length.
                            byte[] buffer = new byte[1024];
                            int len = 0;
                            while ((len = is.read(buffer)) != -1) {
                                fos.write(buffer, 0, len);
                            }
                        }
                response.code = 0;
                response.data = "";
            } else {
                response.code = -1;
            }
        } catch (Exception e) {
            response.code = -2;
            e.printStackTrace();
        }

        return response;
    }

    @Override
    protected void onPostExecute(Object o) {
        // With a null callback the download runs without reporting anything.
        if (callBack == null) {
            return;
        }
        if (o instanceof DownloadTask.Response) {
            DownloadTask.Response response = (DownloadTask.Response) o;
            if (response.code == -2) {
                callBack.onFailure("数据异常");
            } else if (response.code == -1) {
                callBack.onFailure("网络异常");
            } else if (response.code == 0) {
                callBack.onSuccess(response.data);
            }
        }
    }

    /**
     * Carries the result code and data from the worker thread to onPostExecute. data is "" on
     * success.
     */
    class Response {
        int code = 0;
        Object data = null;
    }
}

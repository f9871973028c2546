package com.elsavia.tagent;

import android.content.Context;

import com.elsavia.tool.GismLog;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Sends the saved files to the upload address: a gzipped JSON envelope (app and device identity)
 * with the encrypted file contents. Its listeners hear the result: 0 when the server took them.
 */
public final class TagentUploader {
    public interface Listener {
        void onUploadResult(int errCode);
    }

    public interface Callback {
        void onCompleted();
    }

    public static final class Options {
        /** The upload address; GismSDK takes it from the manifest. */
        public String url = "";
        public int timeoutMillis = 15_000;

        @Override
        public String toString() {
            return "{url=" + url + ", timeoutMillis=" + timeoutMillis + "}";
        }
    }

    /** No address, no connection or no readable answer. */
    public static final int ERR_NETWORK = -1;

    private final List<Listener> listeners = new ArrayList<>();
    public Options options = new Options();
    public Context context;
    public volatile boolean uploading = false;
    public Callback callback;

    /** Built beside the file store from the same params; the upload needs none of them (the envelope comes from TagentConfig). */
    public TagentUploader(TagentParams params) {
    }

    public void register(Listener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /** The request body: the envelope with the contents, as JSON, gzipped. */
    public byte[] buildContents(List<String> contents) throws Exception {
        JSONObject json = TagentConfig.envelope();
        json.put("contents", new JSONArray(contents));
        return TagentUtil.gzip(json.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** Posts the body and tells the listeners, then the callback; returns the result code. */
    public int upload(byte[] body) {
        int code = post(body);
        GismLog.log("TagentUploader", "upload result " + code);
        for (Listener listener : listeners) {
            listener.onUploadResult(code);
        }
        if (callback != null) {
            callback.onCompleted();
        }
        return code;
    }

    /** 0 when the server answered 200 with code 0; else its code, its HTTP status, or ERR_NETWORK. */
    private int post(byte[] body) {
        if (options.url == null || options.url.isEmpty() || body == null) {
            return ERR_NETWORK;
        }
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(options.url).openConnection();
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(options.timeoutMillis);
            conn.setReadTimeout(options.timeoutMillis);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json");
            conn.setRequestProperty("Content-Encoding", "gzip");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body);
            }
            int status = conn.getResponseCode();
            InputStream in = status < HttpURLConnection.HTTP_BAD_REQUEST ? conn.getInputStream() : conn.getErrorStream();
            String answer = in == null ? "" : read(in);
            int code = answer.isEmpty() ? status : new JSONObject(answer).optInt("code", status);
            return status == HttpURLConnection.HTTP_OK ? code : (code == 0 ? status : code);
        } catch (Exception e) {
            GismLog.log("TagentUploader", "upload failed: " + e);
            return ERR_NETWORK;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static String read(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = input.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toString("UTF-8");
        }
    }
}

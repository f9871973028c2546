/*
 * Loads a JSON file from the app's assets and serves it either as a whole object or as one string
 * field. Nothing is cached, so getConfigValue opens and parses the asset again through
 * getConfigJson on every call. Any read or parse failure is logged and becomes null, and
 * getConfigValue turns that null into an empty string.
 */
package com.meldelin.plugin_core.utils;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigUtils {
    private static final String CONFIG_FILE_NAME = "zw_sdk_config.json";


    public static JSONObject getConfigJson(Context mContext){
        try (InputStream inputStream = mContext.getAssets().open(CONFIG_FILE_NAME)) {
            Log.d("", "JSON_CONFIG_PATH: " + CONFIG_FILE_NAME);
            BufferedReader br = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
            StringBuilder stringBuilder = new StringBuilder();
            String temp = null;
            // readLine drops line terminators, so the lines are joined with no separators. That is
            // harmless for JSON, where newlines are only whitespace between tokens.
            while ((temp = br.readLine()) != null) {
                stringBuilder.append(temp);
            }
            Log.d("", "json from StringBuilder, json string: " + stringBuilder.toString());
            return new JSONObject(stringBuilder.toString());
        } catch (JSONException e) {
            Log.e("", "getConfigJson, JSONException. error=" + e.getMessage());
            e.printStackTrace();
        } catch (IOException e) {
            Log.e("", "getConfigJson, IOException. error=" + e.getMessage());
            e.printStackTrace();
        } catch (Exception e) {
            Log.e("", "getConfigJson, Exception. error=" + e.getMessage());
            e.printStackTrace();
        }
        // Reached only after one of the catches above, so a missing asset or malformed JSON gives
        // null, never a partial object.
        return null;
    }

    /**
     * 从json配置文件中解析获取指定字段，不存在返回空字符串
     */
    public static String getConfigValue(Context mContext, String key){
        String content = "";

        JSONObject configJson = getConfigJson(mContext);
        if(null != configJson){
            // optString turns a non-string value into text (a number 5 comes back as "5"). An
            // absent key gives the "" fallback.
            content = configJson.optString(key,"");
        }

        return content;
    }

    public static String getVersion(Context context){
        return "";
    }
}

/*
 * The SDK's own request and reply encryption, shared with the platform server. encryptData turns a
 * parameter map into the map that is sent: one field, encryptData, holding the Base64 of a random
 * 16-byte IV followed by the AES/CBC/PKCS5Padding encryption of the map's JSON. decryptData takes
 * a JSON text carrying that field and gives back the plain JSON. Any other text, such as a plain
 * JSON reply or the error JSON of a failed request, comes back unchanged, and null stays null.
 */
package com.meldelin.plugin_core.utils.encrypt;

import android.text.TextUtils;
import android.util.Base64;

import com.meldelin.plugin_core.utils.LogUtil;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

public class EncryptUtil {
    public static final String ENCRYPT_FIELD = "encryptData";
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final byte[] KEY = "ZwSdkHostKey2021".getBytes(StandardCharsets.UTF_8);
    private static final int IV_LENGTH = 16;

    /**
     * 加密请求参数
     * @param params 参数
     * @return 要发送的参数：{encryptData=Base64(IV+密文)}
     */
    public static Map<String, String> encryptData(Map params) {
        return encryptData(params, KEY);
    }

    /**
     * 用给定的AES密钥（16字节）加密请求参数
     */
    public static Map<String, String> encryptData(Map params, byte[] key) {
        Map<String, String> result = new TreeMap<>();
        try {
            String json = new JSONObject(params == null ? new HashMap() : params).toString();
            byte[] iv = new byte[IV_LENGTH];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
            byte[] encrypted = cipher.doFinal(json.getBytes(StandardCharsets.UTF_8));
            byte[] data = new byte[IV_LENGTH + encrypted.length];
            System.arraycopy(iv, 0, data, 0, IV_LENGTH);
            System.arraycopy(encrypted, 0, data, IV_LENGTH, encrypted.length);
            result.put(ENCRYPT_FIELD, Base64.encodeToString(data, Base64.NO_WRAP));
        } catch (Exception e) {
            LogUtil.e("encryptData Exception:" + e);
        }
        return result;
    }

    /**
     * 解密应答
     * @param data 应答内容
     * @return 解密后的json；不是加密格式时原样返回
     */
    public static String decryptData(String data) {
        return decryptData(data, KEY);
    }

    /**
     * 用给定的AES密钥（16字节）解密应答
     */
    public static String decryptData(String data, byte[] key) {
        if (TextUtils.isEmpty(data)) {
            return data;
        }
        try {
            String encrypted = new JSONObject(data).optString(ENCRYPT_FIELD);
            if (TextUtils.isEmpty(encrypted)) {
                return data;
            }
            byte[] raw = Base64.decode(encrypted, Base64.NO_WRAP);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(raw, 0, IV_LENGTH));
            return new String(cipher.doFinal(raw, IV_LENGTH, raw.length - IV_LENGTH), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return data;
        }
    }
}

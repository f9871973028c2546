/*
 * The merge platform's request and reply encryption: the channel SDK's scheme
 * (com.meldelin.plugin_core.utils.encrypt.EncryptUtil), keyed by the MD5 of the merge app key.
 * The stand-in platform server decrypts and answers with this same class.
 */
package com.belnotec.yegameSdk.yegame.encrypt;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;

public class EncryptUtil {

    public static Map<String, String> encryptData(Map params, String appKey) {
        return com.meldelin.plugin_core.utils.encrypt.EncryptUtil.encryptData(params, key(appKey));
    }

    public static String decryptData(String data, String appKey) {
        return com.meldelin.plugin_core.utils.encrypt.EncryptUtil.decryptData(data, key(appKey));
    }

    private static byte[] key(String appKey) {
        try {
            return MessageDigest.getInstance("MD5").digest(String.valueOf(appKey).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}

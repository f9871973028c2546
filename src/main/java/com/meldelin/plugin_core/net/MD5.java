/*
 * Computes MD5 digests of strings with the platform MessageDigest; a null string throws inside the
 * try and comes back as "".
 */
package com.meldelin.plugin_core.net;

import java.security.MessageDigest;

public class MD5 {
    /**
     * 字符串（UTF-8）的md5，32位小写十六进制；出错时返回空字符串
     */
    public static String getMD5String(String str) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest(str.getBytes("UTF-8"))) {
                // b & 0xff turns the signed byte into 0 to 255, so -1 prints as ff and not
                // ffffffff, and %02x pads a byte like 0x0a to 0a.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}

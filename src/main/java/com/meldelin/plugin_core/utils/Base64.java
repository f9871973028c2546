/*
 * Decodes with android.util.Base64 DEFAULT flags; invalid input throws IllegalArgumentException.
 */
package com.meldelin.plugin_core.utils;

/**
 * 标准Base64解码（渠道标记文件名里带的渠道信息用它编码）
 */
public class Base64 {
    public static byte[] decode(String str) {
        return android.util.Base64.decode(str, android.util.Base64.DEFAULT);
    }
}

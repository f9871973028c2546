/*
 * isNullOrEmpty treats null and "" alike through TextUtils.isEmpty. getMetaData and the other
 * helpers are inherited.
 */
package com.belnotec.yegameSdk.yegame;

import android.text.TextUtils;

/**
 * 合并SDK的工具类：与渠道SDK共用同一套工具，另加 isNullOrEmpty
 */
public class SDKTools extends com.meldelin.plugin_core.utils.SDKTools {

    public static boolean isNullOrEmpty(String str) {
        return TextUtils.isEmpty(str);
    }
}

package com.belnotec.yegameSdk.yegame.utils;

/**
 * 合并SDK的本地存储：与渠道SDK共用同一个存储
 */
public class PreferenceUtil extends com.meldelin.plugin_core.utils.PreferenceUtil {
}

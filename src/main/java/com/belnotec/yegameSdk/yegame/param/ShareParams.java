package com.belnotec.yegameSdk.yegame.param;

/**
 * 分享参数
 */
public class ShareParams {
}

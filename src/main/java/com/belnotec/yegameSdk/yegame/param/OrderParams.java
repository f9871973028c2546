package com.belnotec.yegameSdk.yegame.param;

/**
 * 下单参数
 */
public class OrderParams {
}

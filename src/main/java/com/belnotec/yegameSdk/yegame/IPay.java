/*
 * Payment plugin: pay acts on a PayParams, and isSupportMethod answers by method name.
 */
package com.belnotec.yegameSdk.yegame;

import com.belnotec.yegameSdk.yegame.param.PayParams;

/**
 * 支付插件（插件类型 2）
 */
public interface IPay {
    void pay(PayParams data);

    boolean isSupportMethod(String methodName);
}

/*
 * Lazily created singleton that owns the active IPay implementation and forwards pay and isSupport
 * calls to it. init must run first: until it does, isSupport returns false and pay silently does
 * nothing. Channel 8 always uses Channel_gamePay, while other channels request plugin type 2 from
 * PluginFactory.
 */
package com.belnotec.yegameSdk.yegame.plugin;

import com.belnotec.yegameSdk.yegame.IPay;
import com.belnotec.yegameSdk.yegame.PluginFactory;
import com.belnotec.yegameSdk.yegame.chinaSDK;
import com.belnotec.yegameSdk.yegame.impl.Channel_gamePay;
import com.belnotec.yegameSdk.yegame.log.LogUtil;
import com.belnotec.yegameSdk.yegame.param.PayParams;

/**
 * 支付功能
 */
public class plgPay {
    private static plgPay instance = null;
    private IPay payPlugin;

    private plgPay() {

    }

    /**
     * 获得已实现的plgPay实例
     *
     * @return
     */
    public static plgPay getInstance() {
        if (instance == null) {
            instance = new plgPay();
        }
        return instance;
    }

    public void init(int sdkChannelID) {
        LogUtil.d("init plgPay");
        if (sdkChannelID == 8) {
            // The default implementation takes its context from the chinaSDK singleton at this
            // moment.
            payPlugin = new Channel_gamePay(chinaSDK.getInstance().getContext());
        } else {
            // 2: 支付插件类型
            payPlugin = (IPay) PluginFactory.getInstance().initPlugin(2);
            // When the factory returns null, the default implementation is used instead, so
            // payPlugin is non-null once init returns.
            if (payPlugin == null) {
                payPlugin = new Channel_gamePay(chinaSDK.getInstance().getContext());
            }
        }
    }

    /**
     * 返回是否支持该函数
     *
     * @param methodName 函数名
     * @return
     */
    public boolean isSupport(String methodName) {
        if (payPlugin == null) {
            return false;
        }
        return payPlugin.isSupportMethod(methodName);
    }

    /**
     * 支付接口
     *
     * @param payParams 支付参数，可参考PayParams类
     */
    public void pay(PayParams payParams) {
        // This guard only matters before init; the request is dropped without any log or callback.
        if (payPlugin == null) {
            return;
        }
        LogUtil.d("pay");
        // The logged content depends on PayParams.toString.
        LogUtil.d("PayParams:" + payParams);
        payPlugin.pay(payParams);
    }
}

/*
 * Payment entry point that hands every PayParams straight to the shared Channel_gameSDK singleton
 * and reports any method name as supported.
 */
package com.belnotec.yegameSdk.yegame.impl;

import android.app.Activity;

import com.belnotec.yegameSdk.yegame.IPay;
import com.belnotec.yegameSdk.yegame.param.PayParams;

/**
 * sdk支付实现类
 */
public class Channel_gamePay implements IPay {

	private Activity context;

	public Channel_gamePay(Activity context) {
		this.context = context;
	}

	@Override
	public void pay(PayParams data){
		Channel_gameSDK.getInstance().pay(data);
	}

	@Override
	public boolean isSupportMethod(String methodName) {
		return  true;
	}

}

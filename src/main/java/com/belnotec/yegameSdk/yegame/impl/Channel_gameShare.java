/*
 * Share entry point that forwards every ShareParams to the shared Channel_gameSDK singleton, whose
 * share only logs an error, and reports any method name as supported.
 */
package com.belnotec.yegameSdk.yegame.impl;

import android.app.Activity;

import com.belnotec.yegameSdk.yegame.IShare;
import com.belnotec.yegameSdk.yegame.param.ShareParams;

/**
 * sdk分享实现类
 */
public class Channel_gameShare implements IShare {

	private Activity context;

	public Channel_gameShare(Activity context) {
		this.context = context;
	}

	@Override
	public void share(ShareParams params) {
		Channel_gameSDK.getInstance().share(params);
	}

	@Override
	public boolean isSupportMethod(String methodName) {
		return  true;
	}



}

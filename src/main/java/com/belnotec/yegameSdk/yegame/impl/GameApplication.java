/*
 * Application hooks that hand the proxied Application to the Meldelin plugin on creation and
 * bridge its user-agreement dialog back to the game's own callback type. Its own onCreate and
 * attachBaseContext only log and call through, and configuration changes are ignored.
 */
package com.belnotec.yegameSdk.yegame.impl;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;

import com.belnotec.yegameSdk.yegame.IApplicationListener;
import com.belnotec.yegameSdk.yegame.ZW2UserAgrementCallback;
import com.belnotec.yegameSdk.yegame.log.LogUtil;
import com.meldelin.plugin_core.MeldelinSdkApi;
import com.meldelin.plugin_core.agreement.ZwAgrementCallback;

public class GameApplication extends Application implements IApplicationListener {


	@Override
	public void onCreate() {

		LogUtil.i("GameApplication oncreate");
		super.onCreate();
	}

	@Override
	public void attachBaseContext(Context base){
		Log.d("MergeSDK", "GameApplication attachBaseContext");
		super.attachBaseContext(base);
	}

	@Override
	public void onProxyCreate(Application app) {
		Log.d("MergeSDK", "GameApplication onProxyCreate");
		// Passes the proxied application, not this object, to the plugin.
		MeldelinSdkApi.onApplicationCreate(app);
	}

	@Override
	public void onProxyConfigurationChanged(Configuration newConfig) {

	}

	@Override
	public void onProxyAttachBaseContext(Application app, Context base) {
		super.attachBaseContext(base);
	}

	@Override
	public void showUserAgrement(final Activity activity, final ZW2UserAgrementCallback zw2UserAgrementCallback, boolean isInited) {
		// Each plugin answer is relayed one-to-one: agree goes to onAgree and disagree to
		// onDisAgree; isInited is not consulted.
		MeldelinSdkApi.showUserAgrement(activity, new ZwAgrementCallback() {
			@Override
			public void onAgree() {
				Log.i("MergeSDK", "onAgree to cp");
				zw2UserAgrementCallback.onAgree();
			}

			@Override
			public void onDisAgree() {
				zw2UserAgrementCallback.onDisAgree();
			}
		});
	}
}

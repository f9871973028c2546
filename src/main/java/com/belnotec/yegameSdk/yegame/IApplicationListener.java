/*
 * Hooks for a proxy Application's create, base-context attach and configuration change. It also
 * declares a showUserAgrement variant that takes an extra isInited flag.
 */
package com.belnotec.yegameSdk.yegame;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

/**
 * 代理 Application 的生命周期回调
 */
public interface IApplicationListener {
    void onProxyCreate(Application app);

    void onProxyAttachBaseContext(Application app, Context base);

    void onProxyConfigurationChanged(Configuration newConfig);

    void showUserAgrement(Activity activity, ZW2UserAgrementCallback callback, boolean isInited);
}

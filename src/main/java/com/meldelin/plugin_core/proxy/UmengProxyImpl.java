/*
 * Lazily created singleton whose init and crashLog have empty bodies, so calling them has no
 * effect.
 */
package com.meldelin.plugin_core.proxy;

import android.content.Context;

public class UmengProxyImpl {
    private static UmengProxyImpl mInstance = null;
    private final String UMENG_APPKEY = "umeng_appkey";
    private String mUmengAppkey = "";
    private String mUmengChannel = "zw_sdk";

    public UmengProxyImpl() {
    }

    /**
     * The method is synchronized, so concurrent first calls share one instance; the public
     * constructor can still create others.
     */
    public static synchronized UmengProxyImpl newInstance() {
        if (mInstance == null) {
            mInstance = new UmengProxyImpl();
        }
        return mInstance;
    }

    public void init(final Context context) {

    }

    public void crashLog(Exception e) {

    }

}

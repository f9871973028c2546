/*
 * Application subclass that, while the base context is attached, reads a proxy class name from
 * manifest meta-data, creates that class by reflection and keeps it in a static field. The proxy
 * then receives the attach, create and configuration-change events, and chinaSDK.showUserAgrement
 * also reaches it through that field. After the proxy's attach hook, the SDK singleton loads
 * plugin configuration and parameters. Android calls attachBaseContext before onCreate, so SDK
 * parameters are already loaded when onCreate reads them.
 */
package com.belnotec.yegameSdk.yegame;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class chinaApplication extends Application {
    private static final String PROXY_NAME = "yy_APPLICATION_PROXY_NAME";
    /**
     * Static so chinaSDK can reach it without holding the Application; assigned in
     * attachBaseContext and null when no proxy is configured or it fails to load.
     */
    public static IApplicationListener listener;

    public void onCreate() {
        super.onCreate();
        Log.d("MergeSDK", "chinaApplication onCreate:");
        if (listener != null) {
            listener.onProxyCreate(this);
        }
        // developInfo was filled by onAppAttachBaseContext during attachBaseContext, which runs
        // before onCreate, so the parameters are available at this point.
        chinaSDK.getInstance().getSDKParams().getString("BUGLY_SWITCH");
    }

    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // The proxy must exist before its own attach hook and before the SDK loads plugins, so it
        // is created first after super.
        listener = initProxyApplication();
        Log.d("MergeSDK", "ProxyApplication:" + listener);

        if (listener != null) {
            listener.onProxyAttachBaseContext(this, base);
        }
        // Loads plugin info and SDK parameters and initialises the user and pay plugins with the
        // channel ID read from them.
        chinaSDK.getInstance().onAppAttachBaseContext(base);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (listener != null) {
            listener.onProxyConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    /**
     * 初始化代理 Application。
     */
    private IApplicationListener initProxyApplication() {
        // A missing or empty meta-data value means no proxy, and the method returns null.
        String className = SDKTools.getMetaData(this, PROXY_NAME);
        if (className == null || SDKTools.isNullOrEmpty(className)) {
            Log.d("MergeSDK", "No ProxyApplication");
            return null;
        }
        Log.d("MergeSDK", "initProxyApplication");
        try {
            Class<?> proxyClass = Class.forName(className);
            // Needs an accessible no-argument constructor; reflective failures are logged and give
            // null, but a class that doesn't implement IApplicationListener throws
            // ClassCastException, which is not caught here.
            return (IApplicationListener) proxyClass.newInstance();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }

    private void closeAndroidPDialog(){
        try {
            Class packageClass = Class.forName("android.content.pm.PackageParser$Package");
            Constructor declaredConstructor = packageClass.getDeclaredConstructor(String.class);
            declaredConstructor.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Class cls = Class.forName("android.app.ActivityThread");
            Method declaredMethod = cls.getDeclaredMethod("currentActivityThread");
            declaredMethod.setAccessible(true);
            Object activityThread = declaredMethod.invoke(null);
            Field mHiddenApiWarningShown = cls.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

/*
 * Loads plugin apk files into their own class loaders and keeps them by package name, so the proxy
 * service can later find a plugin and load its classes.
 */
package com.meldelin.dynamicload.internal;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.meldelin.utils.DLUtils;
import com.meldelin.utils.LOG;

import java.io.File;
import java.util.HashMap;

import dalvik.system.DexClassLoader;

/**
 * 插件加载：为插件apk建立 DexClassLoader（父加载器是宿主的类加载器），按包名保存
 */
public class DLPluginManager {
    private static final String TAG = "DLPluginManager";
    private static DLPluginManager sInstance;

    private Context mContext;
    private final HashMap<String, DLPluginPackage> mPackagesHolder = new HashMap<String, DLPluginPackage>();

    private DLPluginManager(Context context) {
        // Keeps the application context when there is one, so the singleton does not hold on to a
        // passed activity or service.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * Only the first call's context is used; later calls return the same instance.
     */
    public static synchronized DLPluginManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new DLPluginManager(context);
        }
        return sInstance;
    }

    /**
     * 加载插件apk
     * @param dexPath apk路径
     * @return 插件，文件不是可读的apk时返回null
     */
    public DLPluginPackage loadApk(String dexPath) {
        PackageInfo packageInfo = DLUtils.getPackageInfo(mContext, dexPath);
        if (packageInfo == null) {
            LOG.e(TAG, "not a readable apk: " + dexPath);
            return null;
        }
        File apk = new File(dexPath);
        String dexOutputPath = mContext.getDir("dex", Context.MODE_PRIVATE).getAbsolutePath();
        // Android 14 起动态加载的文件必须只读；加载后恢复可写，插件更新时还要覆盖它
        apk.setReadOnly();
        // With no library path, the plugin's own native libraries are not searched.
        DexClassLoader loader = new DexClassLoader(dexPath, dexOutputPath, null, mContext.getClassLoader());
        apk.setWritable(true, true);
        DLPluginPackage pluginPackage = new DLPluginPackage(loader, packageInfo);
        // Loading a second apk with the same package name replaces the earlier entry.
        mPackagesHolder.put(packageInfo.packageName, pluginPackage);
        return pluginPackage;
    }

    public DLPluginPackage getPackage(String packageName) {
        // null for a package that was never loaded.
        return mPackagesHolder.get(packageName);
    }
}

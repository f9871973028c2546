/*
 * Groups a loaded plugin's package info with its class loader; packageName is copied from the
 * info, which therefore must not be null.
 */
package com.meldelin.dynamicload.internal;

import android.content.pm.PackageInfo;

import dalvik.system.DexClassLoader;

/**
 * 一个已加载的插件：包信息和加载它的类加载器
 */
public class DLPluginPackage {
    public String packageName;
    public DexClassLoader classLoader;
    public PackageInfo packageInfo;

    public DLPluginPackage(DexClassLoader loader, PackageInfo packageInfo) {
        this.packageName = packageInfo.packageName;
        this.classLoader = loader;
        this.packageInfo = packageInfo;
    }
}

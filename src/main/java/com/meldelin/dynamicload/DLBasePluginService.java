/*
 * Until attach runs, mPluginPackage is null; the proxy calls attach before onCreate, so plugin
 * code can use both from onCreate on. Binding gives no binder unless a subclass overrides onBind.
 */
package com.meldelin.dynamicload;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.meldelin.dynamicload.internal.DLPluginPackage;

/**
 * 插件服务的基类。由 DLProxyService 代理运行时 that 是代理服务，插件服务要用 that 作为
 * Context；作为普通服务运行时 that 就是它自己。
 */
public class DLBasePluginService extends Service {
    protected Service that = this;
    protected DLPluginPackage mPluginPackage;

    public void attach(Service proxyService, DLPluginPackage pluginPackage) {
        that = proxyService;
        mPluginPackage = pluginPackage;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

/*
 * Creates the plugin service lazily from the first intent that reaches onBind or onStartCommand,
 * then passes it the binding, start, unbind, configuration, low-memory and destroy calls. Without
 * a plugin service, start and unbind go to the base Service, and bind returns null.
 */
package com.meldelin.dynamicload;

import android.app.Service;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.IBinder;

import com.meldelin.dynamicload.internal.DLPluginManager;
import com.meldelin.dynamicload.internal.DLPluginPackage;
import com.meldelin.utils.DLConstants;
import com.meldelin.utils.LOG;

/**
 * 宿主中声明的代理服务：按 Intent 的 DLConstants.EXTRA_PACKAGE / EXTRA_CLASS 从已加载的插件中
 * 创建插件服务（DLBasePluginService 的子类），并把生命周期转给它。
 */
public class DLProxyService extends Service {
    private static final String TAG = "DLProxyService";
    private DLBasePluginService mPluginService;

    private DLBasePluginService getPluginService(Intent intent) {
        // There is one plugin service per proxy instance: once it exists, later intents get the
        // same one, whatever class they name.
        if (mPluginService == null && intent != null) {
            String packageName = intent.getStringExtra(DLConstants.EXTRA_PACKAGE);
            String className = intent.getStringExtra(DLConstants.EXTRA_CLASS);
            DLPluginPackage pluginPackage = DLPluginManager.getInstance(this).getPackage(packageName);
            if (pluginPackage == null || className == null) {
                LOG.e(TAG, "plugin service not found: " + packageName + "/" + className);
                return null;
            }
            try {
                // The class needs a public no-argument constructor; one that is not a
                // DLBasePluginService subclass throws ClassCastException, which is caught below.
                mPluginService = (DLBasePluginService) pluginPackage.classLoader.loadClass(className).newInstance();
                // attach comes before onCreate, so the plugin's that and its package are already
                // set when its own setup runs.
                mPluginService.attach(this, pluginPackage);
                mPluginService.onCreate();
            } catch (Exception e) {
                LOG.e(TAG, "create plugin service " + className + " " + e);
                // Cleared so that a half-made service isn't kept; the next intent tries again.
                mPluginService = null;
            }
        }
        return mPluginService;
    }

    @Override
    public IBinder onBind(Intent intent) {
        DLBasePluginService service = getPluginService(intent);
        return service == null ? null : service.onBind(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        DLBasePluginService service = getPluginService(intent);
        if (service == null) {
            return super.onStartCommand(intent, flags, startId);
        }
        return service.onStartCommand(intent, flags, startId);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Does not create the service: an unbind with no plugin service goes to the base Service.
        return mPluginService != null ? mPluginService.onUnbind(intent) : super.onUnbind(intent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mPluginService != null) {
            mPluginService.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (mPluginService != null) {
            mPluginService.onLowMemory();
        }
    }

    @Override
    public void onDestroy() {
        // The plugin is torn down before the proxy's own onDestroy.
        if (mPluginService != null) {
            mPluginService.onDestroy();
        }
        super.onDestroy();
    }
}

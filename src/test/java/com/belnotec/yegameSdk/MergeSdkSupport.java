package com.belnotec.yegameSdk;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.belnotec.yegameSdk.yegame.chinaImpl;
import com.belnotec.yegameSdk.yegame.chinaSDK;
import com.belnotec.yegameSdk.yegame.impl.Channel_gameSDK;
import com.gartatia.SdkInner;
import com.meldelin.dynamicload.internal.DLPluginManager;
import com.meldelin.plugin_core.MeldelinSdkApi;
import com.meldelin.plugin_core.plugin_update.PluginManager;

import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.Callable;

/** What the tests that drive the merge SDK share: resetting its singletons, waiting, reading logs. */
public final class MergeSdkSupport {
    private MergeSdkSupport() {
    }

    /** The singletons and statics the jobs change: the merge SDK, the loaded plugin, the plugin's session. */
    public static void reset() throws Exception {
        for (Class<?> c : new Class<?>[]{chinaSDK.class, chinaImpl.class, Channel_gameSDK.class}) {
            field(c, "instance").set(null, null);
        }
        field(PluginManager.class, "isPluginLoad").set(null, false);
        field(DLPluginManager.class, "sInstance").set(null, null);
        MeldelinSdkApi.mDexClassLoader = null;
        field(SdkInner.class, "uid").set(null, null);
        ((Map<?, ?>) field(SdkInner.class, "boundPhones").get(null)).clear();
    }

    public static Field field(Class<?> c, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until done (work of background threads), up to 10 s. */
    public static boolean waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 1000; i++) {
            idle();
            if (done.call()) {
                return true;
            }
            Thread.sleep(10);
        }
        return false;
    }

    public static String logged(String tag, String start) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.startsWith(start)) {
                return item.msg;
            }
        }
        return null;
    }
}

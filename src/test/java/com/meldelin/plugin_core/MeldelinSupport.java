package com.meldelin.plugin_core;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/** Helpers shared by the com.meldelin tests. */
final class MeldelinSupport {
    private MeldelinSupport() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static Activity activity() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Sets (value non-null) or removes manifest meta-data as the PackageManager hands it out. */
    static void meta(String key, String value) {
        ApplicationInfo info = shadowOf(app().getPackageManager())
                .getInternalMutablePackageInfo(app().getPackageName()).applicationInfo;
        if (info.metaData == null) {
            info.metaData = new Bundle();
        }
        if (value == null) {
            info.metaData.remove(key);
        } else {
            info.metaData.putString(key, value);
        }
    }

    /** The first view of the given type under root, depth first. */
    static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Runs the main looper until done answers true (work from background threads), up to 10 s. */
    static boolean waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.call()) {
                return true;
            }
            Thread.sleep(10);
        }
        return false;
    }
}

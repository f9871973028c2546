/*
 * Runs OaidInit.init on a device where the shadowed MdidSdkHelper.InitSdk throws, as it would with
 * no OAID service. The test expects init to absorb that failure and still call back exactly once
 * with the OAID held so far in MeldelinSdkApi.mOaid, which is empty here. It also expects mUDID to
 * stay empty.
 */
package com.meldelin.plugin_core;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.bun.miitmdid.interfaces.IIdentifierListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

/** OaidInit on a device whose OAID service does not answer (with the service: PluginLoadInitTest). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = OaidInitTest.ShadowMissingOaidService.class, instrumentedPackages = "com.bun.miitmdid.core")
public class OaidInitTest {

    /**
     * Listing the library package in instrumentedPackages is what lets Robolectric replace its
     * static InitSdk with this one.
     */
    @Implements(className = "com.bun.miitmdid.core.MdidSdkHelper")
    public static class ShadowMissingOaidService {
        @Implementation
        protected static int InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
            throw new IllegalStateException("no OAID service on this device");
        }
    }

    @Test
    public void withoutTheServiceTheCallbackStillComesWithTheOaidSoFar() {
        // Fixing the starting OAID makes the single expected callback value known in advance.
        MeldelinSdkApi.mOaid = "";
        List<String> answers = new ArrayList<>();
        OaidInit.init(RuntimeEnvironment.getApplication(), answers::add);

        assertEquals(List.of(""), answers);
        assertEquals("", MeldelinSdkApi.mUDID);
    }
}

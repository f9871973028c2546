/*
 * Stand-in for the MSA OAID service (com.bun.miitmdid MdidSdkHelper), a plain device-service
 * stand-in: InitSdk answers the listener once, at once, with a supported IdSupplier whose OAID is
 * the device's ANDROID_ID, and returns 0. Each call is logged under the tag "MdidSdk".
 */
package com.bun.miitmdid.core;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

public class MdidSdkHelper {

    public static int InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
        final String oaid = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        Log.i("MdidSdk", "InitSdk isLogOn=" + isLogOn + " -> oaid=" + oaid);
        listener.OnSupport(true, new IdSupplier() {
            @Override
            public boolean isSupported() {
                return true;
            }

            @Override
            public String getOAID() {
                return oaid;
            }
        });
        return 0;
    }
}

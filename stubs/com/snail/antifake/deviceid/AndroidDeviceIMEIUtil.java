/*
 * Replacement for the emulator check of an anti-fake device library
 * (com.snail.antifake.deviceid.AndroidDeviceIMEIUtil): a small working replacement that decides
 * from the device's build properties. A device counts as an emulator when one of FINGERPRINT,
 * MODEL, HARDWARE, PRODUCT, MANUFACTURER, BRAND or DEVICE holds a usual emulator marker (ignoring
 * case): generic, goldfish, ranchu, sdk_gphone, google_sdk, emulator, "Android SDK built for x86",
 * genymotion, vbox86.
 */
package com.snail.antifake.deviceid;

import android.content.Context;
import android.os.Build;

import java.util.Locale;

public class AndroidDeviceIMEIUtil {
    private static final String[] EMULATOR_MARKERS = {"generic", "goldfish", "ranchu", "sdk_gphone",
            "google_sdk", "emulator", "android sdk built for x86", "genymotion", "vbox86"};

    public static boolean isRunOnEmulator(Context context) {
        String[] properties = {Build.FINGERPRINT, Build.MODEL, Build.HARDWARE, Build.PRODUCT,
                Build.MANUFACTURER, Build.BRAND, Build.DEVICE};
        for (String property : properties) {
            String value = String.valueOf(property).toLowerCase(Locale.ROOT);
            for (String marker : EMULATOR_MARKERS) {
                if (value.contains(marker)) {
                    return true;
                }
            }
        }
        return false;
    }
}

/*
 * Decides whether the device is an emulator from its build properties and, if none match, from the
 * network operator name. The result is logged and returned, never cached.
 */
package com.meldelin.plugin_core.utils;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

/**
 * 模拟器检测：看设备的编译属性和运营商名称
 */
public class SimulatorUtils {

    public static boolean checkSimulator(Context context) {
        // A single match is enough; every check is a case-sensitive prefix or substring test.
        boolean isSimulator = Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.contains("vbox")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for")
                || Build.MANUFACTURER.contains("Genymotion")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
                || Build.PRODUCT.contains("sdk")
                || Build.HARDWARE.contains("goldfish")
                || Build.HARDWARE.contains("ranchu");
        if (!isSimulator) {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Runs only when no build check matched; a missing telephony service counts as a real
            // device.
            isSimulator = tm != null && "android".equalsIgnoreCase(tm.getNetworkOperatorName());
        }
        LogUtil.d("checkSimulator:" + isSimulator);
        return isSimulator;
    }
}

/*
 * Reads an apk file's package info by path without installing it, logging any exception and
 * returning null.
 */
package com.meldelin.utils;

import android.content.Context;
import android.content.pm.PackageInfo;

public class DLUtils {
    private static final String TAG = "DLUtils";

    /**
     * 读取apk文件的包信息，不是可读的apk时返回null
     */
    public static PackageInfo getPackageInfo(Context context, String apkFilepath) {
        PackageInfo pkgInfo = null;
        try {
            // Flags 0 fill only the basic package fields, with no components.
            pkgInfo = context.getPackageManager().getPackageArchiveInfo(apkFilepath, 0);
        } catch (Exception e) {
            LOG.e(TAG, "getPackageInfo " + apkFilepath + " " + e);
        }
        return pkgInfo;
    }
}

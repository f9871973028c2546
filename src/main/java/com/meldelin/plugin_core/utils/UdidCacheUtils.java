/*
 * Persists one device identifier in up to three places and reads it back. For a non-null context,
 * saveUdid always writes to an SPUtil store named sdk_udid. It also writes to system settings and
 * to a fixed external-storage file, each only when the matching permission is held. getUdid checks
 * the SPUtil store first, then the file, then settings, and returns the first non-empty value, or
 * "" when none has one.
 */
package com.meldelin.plugin_core.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.PermissionChecker;
import android.text.TextUtils;

/**
 * 用来缓存用户uid
 *
 */
public class UdidCacheUtils {
	private static final String SDK_UDID = "sdk_udid";

	private static final String SAVE_UDID_SDCARD_PATH = "/sdcard/Android/.meldelin";

	public static void saveUdid(Context context, String udid) {
		if (context == null) {
			return;
		}

		try {
			int hasWritePermission = PermissionChecker.checkSelfPermission(context, Manifest.permission.WRITE_SETTINGS);
			if (hasWritePermission == PackageManager.PERMISSION_GRANTED) {
				// Failures here are swallowed so that the SPUtil and file copies below are still
				// written.
				Settings.System.putString(context.getContentResolver(), SDK_UDID, udid);
			}
		} catch (Exception e) {
		}

		SPUtil spUtil = new SPUtil(context, SDK_UDID);
		spUtil.putString(SDK_UDID, udid);

		int hasStoragePermission = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		if (hasStoragePermission == PackageManager.PERMISSION_GRANTED) {
			FileUtils.saveInfoInFile(SAVE_UDID_SDCARD_PATH, udid);
		}
	}

	public static String getUdid(Context context) {
		String udid = "";

		SPUtil spUtil = new SPUtil(context, SDK_UDID);
		udid = spUtil.getString(SDK_UDID, "");
		if (!TextUtils.isEmpty(udid)) {
			return udid;
		}

		// The file is read only under the same storage permission that saveUdid checks before
		// writing it.
		int hasStoragePermission = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		if (hasStoragePermission == PackageManager.PERMISSION_GRANTED) {
			udid = FileUtils.readSaveFileStr(SAVE_UDID_SDCARD_PATH);
			if (!TextUtils.isEmpty(udid)) {
				return udid;
			}
		}

		try {
			int hasWritePermission = PermissionChecker.checkSelfPermission(context, Manifest.permission.WRITE_SETTINGS);
			if (hasWritePermission == PackageManager.PERMISSION_GRANTED) {
				LogUtil.d("virtual setting");
				// Settings are consulted last, so a value there is used only when the other two
				// stores are empty or unreadable.
				udid = Settings.System.getString(context.getContentResolver(), SDK_UDID);
				if (!TextUtils.isEmpty(udid)) {
					return udid;
				}
			}
		} catch (Exception e) {
		}

		return "";
	}


}

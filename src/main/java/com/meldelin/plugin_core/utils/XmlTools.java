/*
 * Reads this app's manifest meta-data as a string, boolean or int, fetching ApplicationInfo with
 * GET_META_DATA anew on each call. Each getter falls back to a default when the package lookup
 * fails or there is no meta-data bundle: "" for strings, false for booleans, or the caller's
 * defValue for ints.
 */
package com.meldelin.plugin_core.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class XmlTools {
	public static String getXmlTagWithKey(Context context, String key) {
		String value = "";
		try {
			ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			if (appInfo.metaData != null && appInfo.metaData.get(key) != null) {
				// toString accepts any stored type, so an integer 10 comes back as "10". A missing
				// key leaves "".
				value = appInfo.metaData.get(key).toString();
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		LogUtil.d("getXmlTagWithKey " + value);
		return value;

	}

	public static Boolean getBooleanMetaData(Context context, String key) {
		ApplicationInfo appInfo = null;
		try {
			appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			LogUtil.e("sdkinfo getMetaData catch exception, error message:" + e.getMessage());
			e.printStackTrace();
			return false;
		}
		if (appInfo.metaData != null) {
			// Bundle.getBoolean returns false when the key is absent or holds a non-boolean value,
			// so false cannot be told apart from missing.
			return appInfo.metaData.getBoolean(key);

		} else {
			LogUtil.w("sdkinfo metaData is null");
			return false;
		}
	}

	public static int getIntMetaData(Context context, String key, int defValue) {
		ApplicationInfo appInfo = null;
		try {
			appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			LogUtil.e("sdkinfo getMetaData catch exception, error message:" + e.getMessage());
			e.printStackTrace();
			return defValue;
		}
		if (appInfo.metaData != null) {
			// Bundle.getInt returns defValue when the key is absent or holds another type, so a
			// value stored as the string "5" gives defValue.
			return appInfo.metaData.getInt(key, defValue);

		} else {
			LogUtil.w("sdkinfo metaData is null");
			return defValue;
		}
	}

	public static final class XMLConstants {
	}
}

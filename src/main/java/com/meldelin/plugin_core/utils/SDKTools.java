/*
 * Collects device and app checks: manifest meta-data lookup, runtime permission checks, emulator
 * detection, device-identifier creation and network availability. creatUUID ties several of these
 * together. On older API levels with the phone-state permission it uses isPermission and getImei1;
 * otherwise it reads or creates an identifier through UdidCacheUtils. checkEmulator reads a
 * meta-data flag through getMetaData to choose between two detectors, then records the verdict in
 * preferences.
 */
package com.meldelin.plugin_core.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.snail.antifake.deviceid.AndroidDeviceIMEIUtil;
import com.meldelin.plugin_core.net.MD5;

import java.util.Random;

public class SDKTools {

	public static String getMetaData(Context ctx, String key) {
		try {
			ApplicationInfo ai = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
			if (ai != null) {
				Bundle metaData = ai.metaData;
				if(metaData != null && metaData.containsKey(key)){
					// Concatenating with "" turns any meta-data type into text: an integer 123
					// gives "123" and a boolean gives "true". A missing key or any exception gives
					// "".
					return metaData.get(key) + "";
				}
			}
			Log.e("U8SDK", "The meta-data key is not exists." + key);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}


	public  static boolean checkPermission(Activity context,String permission,int code) {
		// Runtime permissions start at API 23. Below that, permissions are granted at install
		// time, so the method returns true without checking.
		if(Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
			Boolean hasPermission = ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
			if (hasPermission) {
				return true;
			}else {
				// The request is asynchronous and false is returned at once. The user's answer
				// arrives later in the activity's onRequestPermissionsResult, carrying this code.
				ActivityCompat.requestPermissions(context, new String[]{permission}, code);
				return false;
			}
		}
		return true;
	}

	/**
	 * 判断是不是模拟器
	 * @param mContext
	 *
	 * @return
	 */
	public static boolean checkEmulator(Context mContext){
		boolean is_emulator = false;
		try {
			// Only the exact string "true" selects SimulatorUtils. Any other value, including ""
			// for a missing key, uses AndroidDeviceIMEIUtil.
			if(getMetaData(mContext,"Emulator_Snailantifake_Off").equals("true")) {
				is_emulator = SimulatorUtils.checkSimulator(mContext);
			}else{
				is_emulator =  AndroidDeviceIMEIUtil.isRunOnEmulator(mContext);
			}
			Log.d("gameSDK","is_emulator:EmulatorDetectUtil = "+is_emulator);

		} catch(Exception e) {
			e.printStackTrace();
		}

		// Written even when detection threw, in which case false is stored.
		PreferenceUtil.putBoolean(mContext, PreferenceKeyUtil.yy_Emulator, is_emulator);

		return is_emulator;
	}

	/**
	 * 创建uuid
	 *
	 * @return
	 */
	public static String creatUUID(Context ctx) {
		// The IMEI is read only when READ_PHONE_STATE is granted and the API level is below 29.
		// getImei1 can return "" (no telephony device ID), and then the udid is used.
		String imei = SDKTools.isPermission(ctx) && (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) ? getImei1(ctx) : "";
		if (!TextUtils.isEmpty(imei)) {
			return imei;
		}else{
			String udid = "";
			udid = UdidCacheUtils.getUdid(ctx);
			if(TextUtils.isEmpty(udid)) {
				Random ra = new Random();
				// The current time plus 0 to 99 ms of random offset is hashed to form the new
				// identifier. It is saved right away, so later calls find it through getUdid and
				// return the same value.
				long timeMillis = System.currentTimeMillis() + ra.nextInt(100);
				Log.d("gartatia", "channelInfo udid = 获取uid timeMillis " + timeMillis);
				String code = MD5.getMD5String("" + timeMillis);
				UdidCacheUtils.saveUdid(ctx, code);
				udid = code;
				Log.d("gartatia", "channelInfo udid = 获取uid code " + udid);
			}else{
				Log.d("gartatia", "channelInfo udid = 获取uid udid " + udid);
			}
			return udid;
		}
	}

	/**
	 * 是否有获取手机状态的权限
	 */
	public static Boolean isPermission(Context mContext) {
		// Below API 23 the permission is granted at install time, so true is returned without a
		// check.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			Log.d("gameSDK", "当前版本是6.0以上");
			// 检查该权限是否已经获取
			int permissionState = ContextCompat.checkSelfPermission(mContext,
					Manifest.permission.READ_PHONE_STATE);
			// 权限是否已经 授权 GRANTED---授权 DENIED---拒绝
			if (permissionState == PackageManager.PERMISSION_GRANTED) {
				return true;
			} else {
				return false;
			}
		}else{
			return true;
		}
	}

	public static String getImei1(Context mContext) {
		int permissionState = ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_PHONE_STATE);
		// 权限是否已经 授权 GRANTED---授权 DENIED---拒绝
		if (permissionState == PackageManager.PERMISSION_GRANTED) {
			TelephonyManager telephonyManager = (TelephonyManager)mContext.getSystemService(Context.TELEPHONY_SERVICE);
			String imei  = telephonyManager.getDeviceId();
			// A null or empty device ID from TelephonyManager is normalised to "".
			if(!TextUtils.isEmpty(imei)){
				return imei;
			}else {
				return "";
			}
		} else {
			Log.d("ZWMergesdk", "没有权限，不获取imei");
		}
		return "";

	}

	public static boolean isNetworkAvailable(Context context) {
		boolean isAvailable = false;
		try {
			ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = manager.getActiveNetworkInfo();
			// getActiveNetworkInfo returns null when no network is active, which counts as
			// unavailable.
			isAvailable = info != null && info.isAvailable();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return isAvailable;
	}
}

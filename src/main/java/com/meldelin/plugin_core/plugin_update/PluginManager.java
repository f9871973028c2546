/*
 * Chooses, copies and loads the SDK plugin APK kept in the app cache directory. loadPluginApk
 * builds the paths and clears the cached plugin after an app or plugin version change.
 * syncPluginApk then picks between a downloaded update file, checked against the MD5 saved in
 * preferences, and the copy bundled in assets, and initPlugin loads the result through
 * DLPluginManager and hands its class loader and package name to MeldelinSdkApi. The paths are
 * static fields set by loadPluginApk, so the sync and delete methods depend on it having run
 * first. A failed load clears the files and retries once, and throws if that retry fails too.
 */
package com.meldelin.plugin_core.plugin_update;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.meldelin.core.interfaces.UnionCallBack;
import com.meldelin.dynamicload.internal.DLPluginManager;
import com.meldelin.dynamicload.internal.DLPluginPackage;
import com.meldelin.plugin_core.MeldelinSdkApi;
import com.meldelin.plugin_core.utils.ApkUtils;
import com.meldelin.plugin_core.utils.ConfigUtils;
import com.meldelin.plugin_core.utils.FileUtils;
import com.meldelin.plugin_core.utils.LogUtil;
import com.meldelin.plugin_core.utils.PreferenceUtil;
import com.meldelin.utils.DLUtils;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class PluginManager {
	/**
	 * Written by PluginUpdateManager after a verified download; the value is the running SDK
	 * version, "&", then the downloaded version.
	 */
	public static final String ZW_SDK_PLUGIN_VERSION_OLD_AND_NEW = "zw_sdk_plugin_version_old_and_new";//插件版本新旧信息

	private static final String SDK_PLUGIN_IN_ASSETS = "zw_sdk.apk";
	/**
	 * Same key string as PluginUpdateManager.ZW_SDK_PLUGIN_UPDATE_CONFIG; it holds JSON with
	 * fileMd5 and sdk_version from the update server.
	 */
	private static final String ZW_SDK_PLUGIN_UPDATE_CONFIG = "zw_sdk_plugin_update_config";

	/**
	 * Takes the result of syncPluginApk; once true, later loadPluginApk calls return immediately
	 * without reloading.
	 */
	private static boolean isPluginLoad;

	private static DLPluginPackage pluginPackage;
	private static final String updatePluginName = "zw_update_plugin.apk";
	private static String sCacheApkName = "zw_app_plugin.apk";
	/**
	 * These three paths stay empty until loadPluginApk fills them.
	 */
	private static String sPluginApk = "";
	private static String sPluginApkDir = "";
	private static String sUpdatePluginApk = "";

	//缓存该游戏接入渠道版本
	private static final String ZW_APP_CACHE_VERSION_CODE = "zw_app_cache_version_code";//上次安装的游戏版本

	private static final String ZW_SDK_CACHE_VERSION_CODE = "zw_sdk_cache_version_code";

	public static class PluginItem {
		public PackageInfo packageInfo;
		public String pluginPath;
		public String launcherActivityName;
		public String launcherServiceName;
	}


	public static DLPluginPackage getPluginPackage() {
		return pluginPackage;
	}

	public static void setPluginPackage(DLPluginPackage dpp) {
		pluginPackage = dpp;
	}

	public static boolean loadPluginApk(Context context) {
		if (isPluginLoad) {
			return true;
		}
		LogUtil.d("start load plugin==>>" + System.currentTimeMillis());
		LogUtil.d("start load plugin==>> context = " + context);
		// The same cache/youyu folder that PluginUpdateManager downloads into, so both classes
		// refer to one update file.
		sPluginApkDir = context.getCacheDir().getAbsolutePath() + File.separator + "youyu";
		sPluginApk = sPluginApkDir + File.separator + sCacheApkName;
		LogUtil.d("sPluginApk ： " + sPluginApk);
		sUpdatePluginApk = sPluginApkDir + File.separator + updatePluginName;
		LogUtil.d("sUpdatePluginApk ： " + sUpdatePluginApk);

		File dir = new File(sPluginApkDir);
		if (!dir.exists()) {
			dir.mkdir();
		}
		//如果用户覆盖安装了新的高版本sdk ,要清除旧的cache插件 缓存数据
		if (checkOverrideUpdatePlugin(context)) {
			LogUtil.d("覆盖安装...版本更新, 用包里默认的插件");
			clearCachePlugin(context);
		}
		// A false result leaves the flag unset, so the next loadPluginApk call tries the whole
		// sync again.
		isPluginLoad = syncPluginApk(context);

		return isPluginLoad;
	}

	private static boolean syncPluginApk(Context context) {
		return syncPluginApk(context, false);
	}

	/**
	 * With isRetry true, a plugin that fails to load throws instead of retrying again; the
	 * update-file branch below either keeps, promotes or deletes the downloaded file.
	 */
	public static boolean syncPluginApk(Context context, boolean isRetry) {
		try {
			String localPluginMd5 = "";
			File localPluginFile = new File(sPluginApk);
			File updatePluginFile = new File(sUpdatePluginApk);
			LogUtil.d("宿主.......插件已存在");

			String serverPluginMd5 = "";
			String pluginVersion = "";
			String configJson = PreferenceUtil.getString(context, ZW_SDK_PLUGIN_UPDATE_CONFIG);
			String nowPluginVersion = getPluginVersion(context);

			try {
				if (!TextUtils.isEmpty(configJson)) {
					JSONObject configObject = new JSONObject(configJson);
					serverPluginMd5 = configObject.optString("fileMd5");
					pluginVersion = configObject.optString("sdk_version");
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}

			if (updatePluginFile.exists()) {
				LogUtil.d("宿主.......更新插件也存在");
				localPluginMd5 = FileUtils.getMd5ByFile(updatePluginFile);
				LogUtil.d("更新 md5 匹配：localPluginMd5=" + localPluginMd5 + ",serverPluginMd5=" + serverPluginMd5);

				// Example: the current version "3.4" against a downloaded "3.2" gives true, so the
				// update file is left alone and the existing cached plugin is loaded unchanged.
				if(isUseNewPlugin(nowPluginVersion,pluginVersion)){
					LogUtil.d("本地插件版本更高，优先使用");
				}
				else {
					if (serverPluginMd5.equals(localPluginMd5)) {
						LogUtil.d("本地md5 与服务器md5 匹配，插件合法");
						//对比是否需要同步更新插件
						if (!FileUtils.compareMd5(localPluginFile, updatePluginFile)) {
							LogUtil.d("宿主.......开始同步更新插件");
							// Promotes the verified download by copying it over the cached plugin
							// that initPlugin loads.
							FileUtils.copyFile(updatePluginFile, localPluginFile);
						} else {
							LogUtil.d("宿主.......更新插件已经同步过了");
						}
					} else {
						// The cached plugin stays as it is for this load; on the next sync, with
						// no update file present, the bundled APK is copied over it.
						updatePluginFile.delete();
						LogUtil.d("插件不合法，本地插件与服务器的md5不匹配");
					}
				}
			} else {
				// With no downloaded update, the bundled asset overwrites the cached plugin on
				// every sync.
				FileUtils.copyFile(context.getAssets().open(SDK_PLUGIN_IN_ASSETS), sPluginApk);
			}
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		return initPlugin(context, isRetry);
	}

	private static boolean initPlugin(Context context, boolean isRetry) {

		PluginItem sdkPlugin = new PluginItem();
		sdkPlugin.pluginPath = sPluginApk;
		File sdkPluginFile = new File(sdkPlugin.pluginPath);
		// Normalises the path before it is passed to both DLUtils and loadApk.
		sdkPlugin.pluginPath = sdkPluginFile.getAbsolutePath();
		sdkPlugin.packageInfo = DLUtils.getPackageInfo(context, sdkPlugin.pluginPath);
		DLPluginManager dlPluginManager = DLPluginManager.getInstance(context);
		DLPluginPackage dpp = dlPluginManager.loadApk(sdkPlugin.pluginPath);
		// A null package means the APK would not load. The first failure deletes both files and
		// the saved config, then resyncs, which copies the bundled APK again. A second failure
		// throws.
		if(dpp == null){
			LogUtil.d("加载的插件不合法, 清除插件");
			clearCachePlugin(context);
			if(isRetry) {
				throw new RuntimeException("sdk plugin not legal");
			} else {
				return retrySyncPlugin(context);
			}
		} else {
			// Publishes the plugin's class loader and package name on MeldelinSdkApi.
			MeldelinSdkApi.setDexClassLoader(dpp.classLoader);
			MeldelinSdkApi.setPackageName(sdkPlugin.packageInfo.packageName);
			LogUtil.d("plugin init end time:" + System.currentTimeMillis());
		}
		LogUtil.d("end load plugin==>>" + System.currentTimeMillis());
		return true;
	}

	/**
	 * 删除本地插件
	 */
	private static void clearCachePlugin(Context context){
		LogUtil.d("clearCachePlugin");
		FileUtils.deleteFile(sPluginApk);
		FileUtils.deleteFile(sUpdatePluginApk);
		// Resetting the config makes the next sync see no saved server MD5 or version.
		PreferenceUtil.putString(context, ZW_SDK_PLUGIN_UPDATE_CONFIG, "");
	}

	/**
	 * Unlike clearCachePlugin, this leaves the saved update config in place.
	 */
	public static void deletePlugin() {
		FileUtils.deleteFile(sUpdatePluginApk);
		FileUtils.deleteFile(sPluginApk);
	}

	/**
	 * 检测是否要用包里的默认插件覆盖安装
	 * 1、当游戏版本升级 2、当插件SDK的版本大于本地时，用包里默认插件
	 */
	private static Boolean checkOverrideUpdatePlugin(Context context){
		int currentGameVersion = ApkUtils.getVersionCode(context);
		int oldGameVersion = PreferenceUtil.getInt(context, ZW_APP_CACHE_VERSION_CODE);

		String oldPluginSdkVersion = PreferenceUtil.getString(context, ZW_SDK_CACHE_VERSION_CODE);
		String currentPluginSdkVersion = getPluginVersion(context);
		LogUtil.d("checkOverrideUpdatePlugin " +
				"currentGameVersion:" + currentGameVersion + ",oldGameVersion:" + oldGameVersion +
				",oldPluginSdkVersion:" + oldPluginSdkVersion + ",currentPluginSdkVersion:" + currentPluginSdkVersion);
		// Example: a stored game version of 11 and a current one of 12 returns true and stores 12
		// along with the current plugin version. Later launches then return false until either
		// value moves forward again.
		if (currentGameVersion > oldGameVersion || isUseNewPlugin(currentPluginSdkVersion,oldPluginSdkVersion)) {
			PreferenceUtil.putInt(context, ZW_APP_CACHE_VERSION_CODE, currentGameVersion);
			PreferenceUtil.putString(context, ZW_SDK_CACHE_VERSION_CODE, currentPluginSdkVersion);
			return true;
		}
		return false;
	}

	/**
	 * 获取插件版本号
	 */
	private static String getPluginVersion(Context context) {
		JSONObject config = ConfigUtils.getConfigJson(context);
		String version = ConfigUtils.getVersion(context);
		boolean isOnlineVersion = !TextUtils.isEmpty(version);
		// Uses the version from ConfigUtils.getVersion when it is non-empty, otherwise SDK_VERSION
		// from the config JSON.
		return isOnlineVersion ? ConfigUtils.getVersion(context):config.optString("SDK_VERSION");
	}

	/**
	 *  根据版本号判断是否使用新插件：主版本号不同，或主版本号相同且次版本号更高
	 * @param nowSdkversion  本地插件sdk版本号
	 * @param cacheSdkversion 缓存的插件sdk版本号
	 */
	private static boolean isUseNewPlugin(String nowSdkversion,String cacheSdkversion){
		//版本号无法解析时也使用新插件
		try {
			// Only the first two dot-separated parts are compared. "3.2" against "3.1" gives true,
			// "3.1.5" against "3.1.2" gives false, and "2.9" against "3.0" gives true because the
			// major parts differ. A version with one part, or a null one, throws inside the try
			// and also returns true.
			String[] nowSdkVersionArray = nowSdkversion.split("\\.");
			String[] cacheSdkVersionArray = cacheSdkversion.split("\\.");
			int nowFWversion =  Integer.parseInt(nowSdkVersionArray[0]);
			int pluginVersion =  Integer.parseInt(nowSdkVersionArray[1]);
			int cacheFWversion =  Integer.parseInt(cacheSdkVersionArray[0]);
			int cachePluginVersion =  Integer.parseInt(cacheSdkVersionArray[1]);
			LogUtil.d("插件判断 pluginVersion ="+pluginVersion+" cachePluginVersion = "+cachePluginVersion);
			if(nowFWversion != cacheFWversion||(nowFWversion==cacheFWversion && pluginVersion > cachePluginVersion)){
				LogUtil.d("使用新插件 nowSdkversion ="+nowSdkversion+" cacheSdkversion = "+cacheSdkversion);
				return true;
			}
		}catch (Exception e){
			LogUtil.d("版本号错误使用新插件 nowSdkversion ="+nowSdkversion+" cacheSdkversion = "+cacheSdkversion);
			return true;
		}
		return false;

	}

	private static boolean retrySyncPlugin(Context context) {
		// Runs the sync again with isRetry set, so this path can recurse only once.
		return syncPluginApk(context, true);
	}

	/**
	 * 检查更新
     */
	public static void checkUpdate(final Context context, final UnionCallBack unionCallBack){
		// Passes the request straight to PluginUpdateManager.
		PluginUpdateManager.checkUpdate(context, unionCallBack);
	}
}

/*
 * Asks an update server for the latest plugin, saves the server's MD5 and version, and downloads
 * the APK into the file that PluginManager treats as its update. checkUpdate picks the URL from
 * config or a default and hands off to checkPluginUpdate. checkPluginUpdate posts, parses the
 * state and data, and calls checkPlugin, which saves the config and skips the download when an
 * existing file already matches. downloadNewPlugin fetches the file and checks its MD5 again
 * before reporting success. PluginManager.syncPluginApk later checks the file against the saved
 * config on the next load.
 */
package com.meldelin.plugin_core.plugin_update;

import android.content.Context;
import android.text.TextUtils;

import com.meldelin.core.interfaces.UnionCallBack;
import com.meldelin.plugin_core.MeldelinSdkApi;
import com.meldelin.plugin_core.common.DeviceInfo;
import com.meldelin.plugin_core.net.HttpResultData;
import com.meldelin.plugin_core.utils.ConfigUtils;
import com.meldelin.plugin_core.utils.Constants;
import com.meldelin.plugin_core.utils.LogUtil;
import com.meldelin.plugin_core.utils.PreferenceUtil;

import java.io.File;

import org.json.JSONObject;

public class PluginUpdateManager {
	private static PluginUpdateManager mInstance = null;

	/**
	 * Must equal PluginManager's private key of the same name, or the sync step cannot see the
	 * server MD5.
	 */
	public static final String ZW_SDK_PLUGIN_UPDATE_CONFIG = "zw_sdk_plugin_update_config";

	private static final int SDK_TYPE = 1;
	private static final String SDK_HOST_VERSION = "4";

	private static final String UPDATE_PLUGIN_END_DIR_PATH = "youyu";
	private static final String UPDATE_PLUGIN_NAME = "zw_update_plugin.apk";

	private PluginUpdateManager() {
	}

	public void init() {
	}

	public static synchronized PluginUpdateManager getInstance() {
		if (mInstance == null) {
			mInstance = new PluginUpdateManager();
		}
		return mInstance;
	}


	public static void checkUpdate(final Context context, UnionCallBack unionCallBack) {
		String update_url = ConfigUtils.getConfigValue(context, "SDK_UPDATE_URL");
		if (update_url.equals("")) {
			// An empty config value falls back to the built-in update URL.
			update_url = Constants.UPDATE_URL;
		}
		checkPluginUpdate(context, update_url, unionCallBack);
	}

	/**
	 * 检测是否需要更新插件
	 */
	private static boolean checkPlugin(Context context, String serverPluginUrl, String serverPluginMd5, String plugin_version) {
		// The config is saved before any file check, so the server MD5 and version are recorded
		// even when no download follows.
		saveCachePluginFile(context, serverPluginMd5, plugin_version);

		LogUtil.d("requestPluginUpdate has new plugin:" + serverPluginUrl);
		// Builds the same path as PluginManager's sUpdatePluginApk.
		String pluginFilePath = context.getCacheDir().getAbsolutePath() + File.separator + UPDATE_PLUGIN_END_DIR_PATH;
		String updatePluginApk = pluginFilePath + File.separator + UPDATE_PLUGIN_NAME;
		File updatePluginFile = new File(updatePluginApk);
		if (updatePluginFile.exists()) {
			LogUtil.d("插件已经存在");
			String localPluginMd5 = "";

			try {
				localPluginMd5 = FileUtils.getMd5ByFile(updatePluginFile);
				// A file whose MD5 differs is deleted and true is returned so it gets downloaded
				// again; an error while hashing also falls through to true.
				if (!TextUtils.isEmpty(serverPluginMd5)) {
					if (serverPluginMd5.equals(localPluginMd5)) {
						LogUtil.d("插件已经存在 并且md5 一模一样");
						return false;
					} else {
						LogUtil.d("插件已经存在 但是md5 不一样");
						FileUtils.deleteFile(updatePluginFile.getAbsolutePath());
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return true;
	}

	private static void saveCachePluginFile(Context context, String serverPluginMd5, String plugin_version) {
		try {
			JSONObject serverObject = new JSONObject();
			serverObject.put("fileMd5", serverPluginMd5);
			serverObject.put("sdk_version", plugin_version);
			PreferenceUtil.putString(context, ZW_SDK_PLUGIN_UPDATE_CONFIG, serverObject.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static void downloadNewPlugin(final Context context, String pluginUrl, final String plugin_version, final String md5, final UnionCallBack callBack) {
		LogUtil.d("start downloadNewPlugin");
		// Rejects only a non-empty URL that does not start with "http"; the prefix also accepts
		// https.
		if (!TextUtils.isEmpty(pluginUrl) && !pluginUrl.startsWith("http")) {
			LogUtil.d("url不合法");
			callBack.onFailure("");
			return;
		}
		String pluginFilePath = context.getCacheDir().getAbsolutePath() + File.separator + UPDATE_PLUGIN_END_DIR_PATH;
		final String updatePluginApk = pluginFilePath + File.separator + UPDATE_PLUGIN_NAME;
		LogUtil.d("插件下载存储地址：" + updatePluginApk);
		BHttpUtil.getInstance(context).download(pluginUrl, updatePluginApk, new UnionCallBack() {
			@Override
			public void onSuccess(Object object) {
				LogUtil.d("downloadNewPlugin onSuccess");
				File updatePluginFile = new File(updatePluginApk);
				if (updatePluginFile.exists()) {
					String localPluginMd5 = FileUtils.getMd5ByFile(updatePluginFile);
					// Compares the downloaded file with the server MD5 given to this method, which
					// checkPlugin already saved in preferences.
					if (localPluginMd5.equals(md5)) {
						// Example value: "3.1&3.2" when the running SDK is 3.1 and the downloaded
						// plugin is 3.2.
						PreferenceUtil.putString(context, PluginManager.ZW_SDK_PLUGIN_VERSION_OLD_AND_NEW, DeviceInfo.getInstance().getSdkVer() + "&" + plugin_version);
						LogUtil.d("downloadNewPlugin md5 onSuccess");
						callBack.onSuccess("");
					} else {
						LogUtil.d("downloadNewPlugin md5 onFailure plugin md5=" + localPluginMd5 + " server md5=" + md5);
						callBack.onFailure("");
					}
				} else {
					LogUtil.d("downloadNewPlugin no exists");
					callBack.onFailure("");
				}
			}

			@Override
			public void onFailure(String info) {
				LogUtil.d("downloadNewPlugin onFail");
				callBack.onFailure("");
			}
		});
	}

	/**
	 * 版本检测更新
	 */
	public static void checkPluginUpdate(final Context context, String update_url, final UnionCallBack unionCallBack) {
		try {
			HttpResultData httpResultData = new HttpResultData();
			// The post runs on the calling thread, and its response body is parsed as JSON.
			String updatePlugin = com.meldelin.plugin_core.utils.BHttpUtil.getInstance().post(update_url, null, context);
			JSONObject tmpJsonObject = new JSONObject(updatePlugin);
			httpResultData.state = tmpJsonObject.optJSONObject("state");
			httpResultData.data = tmpJsonObject.optJSONObject("data");
			// Only state code 1 counts as success. A missing state object makes optInt throw, and
			// the catch below reports a failure.
			if (httpResultData.state.optInt("code", 0) == 1) {
				httpResultData.data = tmpJsonObject.optJSONObject("data");
				if (httpResultData.data != null) {
					String apk_url = httpResultData.data.optString("apk_url");
					String sdkVersion = httpResultData.data.optString("sdk_version");
					String fileMd5 = httpResultData.data.optString("md5_str");
					// updateType is stored on MeldelinSdkApi, defaulting to 0 when absent.
					MeldelinSdkApi.mUpdateType = httpResultData.data.optInt("updateType", 0);
					LogUtil.d("apk_url：" + apk_url + " sdkVersion=" + sdkVersion + " fileMd5 = " + fileMd5);

					// Any missing field is treated as "no update": success is reported without a
					// download.
					if (TextUtils.isEmpty(apk_url) || TextUtils.isEmpty(sdkVersion) || TextUtils.isEmpty(fileMd5)) {
						unionCallBack.onSuccess("");
						return;
					}
					//已经存在就不重新下载了。
					boolean isNeedDown = checkPlugin(context, apk_url, fileMd5, sdkVersion);
					// An existing file with a matching MD5 is kept, and the method returns here
					// without downloading.
					if (!isNeedDown) {
						return;
					}
					//下载
					downloadNewPlugin(context, apk_url, sdkVersion, fileMd5, unionCallBack);
				}
			} else {
				unionCallBack.onFailure("");
			}
		} catch (Exception e) {
			e.printStackTrace();
			unionCallBack.onFailure("");
		}
	}
}

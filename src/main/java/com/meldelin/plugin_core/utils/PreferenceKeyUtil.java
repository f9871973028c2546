/*
 * Gathers the string keys shared across the SDK for stored preferences, meta-data and compliance
 * flags, so code that writes a value and code that reads it spell the key the same way.
 */
package com.meldelin.plugin_core.utils;

public class PreferenceKeyUtil {
	/**
	 * SDKTools.checkEmulator stores its boolean verdict under this key through
	 * PreferenceUtil.putBoolean.
	 */
	public static final String yy_Emulator = "yy_Emulator";
	public static final String yy_channelID="yy_channelID";
	public static final String yy_BackupHost="yy_BackupHost";

	public static final String ZW_NEED_REQUEST_AGREEMENT = "zw_request_agreement";//是否请求过
	public static final String xieyistate = "xieyistate";    //协议是否更新
	public static final String privacy_url = "privacy_url";    //协议加载网址
	public static final String reg_agree_url = "reg_agree_url";   //注册协议加载网址


	//是否支持合规
	public static final String Meta_use_game_request_agreement = "use_game_request_agreement";
	/**
	 * Like the other Meta_ names, the field name differs from the stored key string, so lookups
	 * must use the constant, not the field name.
	 */
	public static final String Meta_local_privacy_switch_block = "local_privacy_switch_block";
	//合规，设备信息
	public static final String ZW_REQUEST_DEVICE_INFO = "zw_request_device_info";

	public static final String ZW_REQUEST_STORAGE = "zw_request_storage";

	public static final String Meta_local_gid = "local_gid";

	public static final String Meta_gdt_actionId = "gdt_actionId"; //广点通Id
	public static final String Meta_juliang_appid= "juliang_appid"; //巨量Id
	public static final String Meta_kuaishou_appname = "kuaishou_appname"; //快手游戏名称
	public static final String Meta_YY_APPID="YY_APPID"; //yy游戏id
	public static final String showPermissionActivity="SDK_SHOW_PERMISSION_ACTIVITY"; //是否展示隐私合规界面
}

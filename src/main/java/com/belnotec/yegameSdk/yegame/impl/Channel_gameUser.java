/*
 * Account-side entry point that routes initialization, login, logout, role data, exit, permission
 * results, real-name age and phone binding to the shared Channel_gameSDK singleton. channelInit
 * must run first with an Activity, because that singleton casts the stored context to Activity for
 * SDK init and exit. Gift codes, custom login and anti-addiction queries do nothing here, and
 * showAccountCenter always returns false.
 */
package com.belnotec.yegameSdk.yegame.impl;

import android.app.Activity;

import com.belnotec.yegameSdk.yegame.IUser;
import com.belnotec.yegameSdk.yegame.param.UserExtraData;
import com.belnotec.yegameSdk.yegame.utils.Arrays;

/**
 * game sdk实现类
 */
public class Channel_gameUser implements IUser {


	private Activity context;

	/**
	 * Names that isSupportMethod accepts. The other overrides still delegate when called, but
	 * callers checking support will see only these three.
	 */
	private String[] supportedMethods = new String[] {
			"login",
			"submitExtraData",
            "logout"

	};
	public Channel_gameUser()
	{
		this.context=context;
	}

	@Override
	public void channelInit(Activity act) {
		Channel_gameSDK.getInstance().init(act);
	}

	@Override
	public void login() {
		Channel_gameSDK.getInstance().login();
	}

	@Override
	public void switchLogin() {
		Channel_gameSDK.getInstance().switchLogin();

	}

	@Override
	public void logout() {
		Channel_gameSDK.getInstance().logout();
	}

	@Override
	public void submitExtraData(UserExtraData extraData) {

		Channel_gameSDK.getInstance().submitExtendData(extraData);
	}


	@Override
	public void exit() {
		Channel_gameSDK.getInstance().exit();
	}

	@Override
	public void realNameRegister() {
		Channel_gameSDK.getInstance().realNameRegister();
	}

	@Override
	public void postGiftCode(String sGiftCode){
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){

		Channel_gameSDK.getInstance().onRequestPermissionsResult(requestCode,  permissions,  grantResults);

	}

	@Override
	public void loginCustom(String customData)
	{
	}

	@Override
	public boolean isSupportMethod(String method) {
		// Exact string match against supportedMethods, so for example "switchLogin" is reported as
		// unsupported.
		return Arrays.contain(supportedMethods, method);
	}

	@Override
	public void onCpLoginRsp(String loginRsp)
	{
		Channel_gameSDK.getInstance().onCpLoginRsp(loginRsp);
	}

	@Override
	public boolean showAccountCenter() {
		return false;
	}
	@Override
	public int getTrueNameAge()
	{
		return Channel_gameSDK.getInstance().getTrueNameAge();
	}
	@Override
	public boolean getBindPhone()
	{
		return Channel_gameSDK.getInstance().getBindPhoneState();
	}

	@Override
	public void sendCode(String phone)
	{
		Channel_gameSDK.getInstance().sendCode(phone);
	}

	@Override
	public void bindPhone(String phone,String code)
	{
		Channel_gameSDK.getInstance().bindPhone(phone,code);
	}

	@Override
	public void queryAntiAddiction() {

	}

}

/*
 * Bridges the merge SDK layer (chinaImpl) to the Meldelin plugin: game calls go out through
 * MeldelinSdkApi, and plugin events come back through a ChannelListener that forwards them to
 * chinaImpl. init must run first, because it stores the context, resolves app id and key, loads
 * the plugin, and registers the listener and lifecycle forwarding. It then starts SDK init after
 * OAID setup or a five-second timeout, whichever comes first. Phone-code and bind-phone replies
 * are parsed from JSON and posted to the UI thread as result codes.
 */
package com.belnotec.yegameSdk.yegame.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;

import com.belnotec.yegameSdk.yegame.ActivityCallbackAdapter;
import com.belnotec.yegameSdk.yegame.ISDK;
import com.belnotec.yegameSdk.yegame.SDKTools;
import com.belnotec.yegameSdk.yegame.chinaImpl;
import com.belnotec.yegameSdk.yegame.log.LogUtil;
import com.belnotec.yegameSdk.yegame.param.PayParams;
import com.belnotec.yegameSdk.yegame.param.ReturnCode;
import com.belnotec.yegameSdk.yegame.param.ShareParams;
import com.belnotec.yegameSdk.yegame.param.UserExtraData;
import com.meldelin.plugin_common_classes.ChannelCode;
import com.meldelin.plugin_common_classes.LoginResult;
import com.meldelin.plugin_common_classes.callback.ZwExitCallback;
import com.meldelin.plugin_common_classes.listener.ChannelListener;
import com.meldelin.plugin_core.MeldelinSdkApi;
import com.meldelin.plugin_core.listener.OaidInitCallBack;

import org.json.JSONObject;

/**
 * Game SDK 接口实现类
 *
 */
public class Channel_gameSDK implements ISDK {
	/**
	 * Lazily created by getInstance; the pay, share and user wrappers all reach this one object.
	 */
	private static Channel_gameSDK instance;
	private  String mAppid="";
	private  String mAppKey="";
	private  Context ctx;
	private  PayParams mPayParams;
	private  String mUid;
	private  String mUsername;
	/**
	 * Keeps onInit from being forwarded to chinaImpl more than once if the plugin calls it again.
	 */
	private  boolean isInit = false;
	//OAID初始化进行中；超时未回调时由倒计时兜底初始化SDK
	private boolean isOaidIniting = false;

	/**
	 * Registered with chinaImpl in init. Each lifecycle callback runs the adapter's own handling
	 * first, then the matching MeldelinSdkApi method; both onCreate overloads only call super.
	 */
	ActivityCallbackAdapter mActivityCallbackAdapter = new ActivityCallbackAdapter() {

		@Override
		public void onCreate() {
			super.onCreate();
		}

		@Override
		public void onCreate(Activity ctx) {
			super.onCreate();
			LogUtil.d("Channel:onCreate");
		}

		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			MeldelinSdkApi.sdkonActivityResult(requestCode, resultCode, data);
		}

		@Override
		public void onPause() {
			super.onPause();
			MeldelinSdkApi.sdkonPause();
		}

		@Override
		public void onResume() {
			super.onResume();
			MeldelinSdkApi.sdkonResume();
		}

		@Override
		public void onStop() {
			super.onStop();
			MeldelinSdkApi.sdkonStop();
		}

		@Override
		public void onStart() {
			super.onStart();
			MeldelinSdkApi.sdkonStart();
		}

		@Override
		public void onDestroy() {
			super.onDestroy();
			MeldelinSdkApi.sdkonDestroy();
		}

		@Override
		public void onRestart() {
			super.onRestart();
			MeldelinSdkApi.sdkonRestart();
		}

		@Override
		public void onNewIntent(Intent newIntent) {
			super.onNewIntent(newIntent);
			MeldelinSdkApi.sdkonNewIntent(newIntent);
		}

		@Override
		public void onConfigurationChanged(Configuration newConfig) {
			super.onConfigurationChanged(newConfig);
			MeldelinSdkApi.sdkonConfigurationChanged(newConfig);
		}

	};

    private Channel_gameSDK() {

    }

	public static Channel_gameSDK getInstance() {
		if (instance == null) {
			instance = new Channel_gameSDK();
		}
		return instance;
	}

    private chinaImpl sdkImpl = chinaImpl.getInstance();

	@Override
	public void init(final Context context) {

		LogUtil.i("channel platform init");

		this.ctx=context;

		// Manifest meta-data values take precedence; an empty or missing value falls back to the
		// merge SDK's app id or key.
		String yyid= SDKTools.getMetaData(context,"YY_APPID");
		String yykey=SDKTools.getMetaData(context,"YY_APPKEY");

		//获取合服 Appid、Appkey
		if (!TextUtils.isEmpty(yyid)) {
			mAppid=yyid;
		} else {
			mAppid = sdkImpl.getSdk().getMergeAppId();
		}

		if (!TextUtils.isEmpty(yykey)) {
			mAppKey=yykey;
		}else{
			mAppKey = sdkImpl.getSdk().getMergeAppKey();
		}

		//加载SDK
		MeldelinSdkApi.loadPluginApk(context);

		//初始化监听器，获取扩展数据
		MeldelinSdkApi.setSdkListener(new ChannelListener() {

			@Override
			public void onResult(int code, String result) {
				// Only pay-failure and init-failure codes are mapped to ReturnCode values; any
				// other code is logged and dropped.
				LogUtil.i("Channel_gameSDK onResult callback" + code);
				switch (code) {
					case ChannelCode.COM_PAY_COIN_FAIL:
						sdkImpl.onResult(ReturnCode.CODE_PAY_FAIL, result);
						break;
					case ChannelCode.COM_INIT_SDK_FAIL:
						sdkImpl.onResult(ReturnCode.CODE_INIT_FAIL, result);
						break;
				}
			}

			@Override
			public void onInit() {
				LogUtil.d("onInit");
				// The game URL is refreshed on every callback, before the isInit check, so a
				// repeated onInit still updates it.
				sdkImpl.getSdk().gameUrl = MeldelinSdkApi.getGameUrl();
				if (isInit) {
					return;
				}
				sdkImpl.onInit();
				isInit = true;
				LogUtil.d("初始化成功!!");
			}

			@Override
			public void onLoginResult(LoginResult loginResult) {

				//保存登录用户名和uid
				mUid = loginResult.getUid();
				mUsername = loginResult.getUser_name();

				LogUtil.i("Channel_gameSDK:onLoginResult" + mUid + mUsername);

				// The merge SDK's userID is overwritten only when the plugin returns a non-empty
				// id, so an empty id leaves the previous value in place.
				if(!TextUtils.isEmpty(MeldelinSdkApi.getUserID())){
					LogUtil.i("MeldelinSdkApi.getUserID():" + MeldelinSdkApi.getUserID());
					chinaImpl.getInstance().getSdk().userID = MeldelinSdkApi.getUserID();
				}

				sdkImpl.onLoginResult(loginResult.getExtension());
			}

			@Override
			public void onLogout() {
				LogUtil.i("Channel_gameSDK logout callback");
				sdkImpl.onLogout();
				// 登出成功后直接打开登录框
				login();
			}

			// A successful payment produces two upcalls in this order: onPayNotify with the
			// plugin's order number, then the parameterless onPayResult.
			@Override
			public void onPayResult(String orderNo) {
				//充值回调
				sdkImpl.onPayNotify(orderNo);
				//支付成功回调
				sdkImpl.onPayResult();
			}

			@Override
			public void onEnterGameResult() {

			}

			@Override
			public void onIDVerification(boolean isAdult, int age)
			{
				//实名认证回调
				LogUtil.e("onIDVerification......" + isAdult + " " + "age = " + age);
			}


		});

		//初始化 actitvity callback
		sdkImpl.setActivityCallback(mActivityCallbackAdapter);

		// Whichever of the OAID callback and the timer sees this true first clears it and runs
		// sdkInit. For example, if OAID answers at 2 s, the timer's onFinish at 5 s finds it false
		// and skips init.
		isOaidIniting=true;

		//初始化OAID，回调后再初始化SDK
		MeldelinSdkApi.initOaid(context, new OaidInitCallBack () {
			@Override
			public void onInit(String result) {
				//超时后倒计时已初始化SDK
				if(!isOaidIniting) {
					return;
				}
				isOaidIniting=false;

				// Init is posted to the main thread; context must be an Activity because it is
				// cast here.
				sdkImpl.getSdk().runOnMainThread(new Runnable() {
					@Override
					public void run() {
						//初始化SDK init
						MeldelinSdkApi.sdkInit((Activity) context, mAppid, mAppKey);
					}
				});
			}
		});

		//OAID 5秒内未回调时直接初始化SDK
		new CountDownTimer(5000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {

			}

			@Override
			public void onFinish() {
				Log.i("gameSDK","CountDownTimer finish isOaidIniting="+isOaidIniting);
				if(isOaidIniting) {
					isOaidIniting=false;
					MeldelinSdkApi.sdkInit((Activity) context, mAppid, mAppKey);
				}
			}
		}.start();

	}


	/**
	 * 渠道用户中心登陆接口
	 */
	@Override
	public void login() {

		MeldelinSdkApi.sdkLogin();
	}

	@Override
	public void loginCustom(String tokenType) {

	}

	@Override
	public void onCpLoginRsp(String result)
	{
		MeldelinSdkApi.sdkOnCpLoginRsp(result);
	}

	@Override
	public void logout() {
		LogUtil.i("logout");
		MeldelinSdkApi.sdkLogout();

	}

	/**
	 * 渠道支付接口，启动支付
	 */
	@Override
	public void pay(PayParams payParams)
	{
		// A buy count of 0 is treated as 1, so a price of 6 with count 0 gives an amount of 1 × 6
		// rather than 0.
		if(payParams.getBuyNum()==0){
			payParams.setBuyNum(1);
		}

		// The total is sent as text; for example, count 3 and price 2 produce the string form of
		// 6.
		String payAmount = "" + payParams.getBuyNum() * payParams.getPrice();

		mPayParams = payParams;

		String server_name = payParams.getServerName();
		String server_id = payParams.getServerID()+"";
		String role_name = payParams.getRoleName();
		String role_id = payParams.getRoleID();
		String role_level = payParams.getRoleLevel()+"";
		String CPpName= payParams.getProductName();
		String CPPId=payParams.getProductID();
		String CPOrderId=payParams.getOrderID();
		String exInfo=payParams.getExtension();

		String payNotifyUrl=payParams.getPayNotifyUrl();

		//调用SDK接口，启动支付

		MeldelinSdkApi.sdkPay(payAmount,server_name,server_id,role_name,role_id,role_level,CPpName,CPPId,CPOrderId,exInfo,payNotifyUrl);
	}

	@Override
	public void submitExtendData(UserExtraData userExtraData) {

		// Numeric fields are turned into text by concatenation; the argument order must match
		// sdkSubExtraData's parameter order.
		MeldelinSdkApi.sdkSubExtraData(userExtraData.getDataType()+"",userExtraData.getServerID()+"",userExtraData.getServerName(),userExtraData.getRoleID(),userExtraData.getRoleName(),userExtraData.getRoleLevel(),userExtraData.getPayLevel(),userExtraData.getExtension(),userExtraData.getRoleCTime()+"",userExtraData.getRoleZsLevel()+"");

	}

	@Override
	public void postGiftCode(String sGiftCode)
	{
	}

	@Override
	public void switchLogin() {
		// Logout runs before login, so the new login starts from a signed-out plugin session.
		MeldelinSdkApi.sdkLogout();
		MeldelinSdkApi.sdkLogin();
	}

	@Override
	public void share(ShareParams shareParams) {
		//渠道SDK不支持分享接口
		Log.e("share","分享功能未开放");
	}

	/**
	 * 实名认证接口
	 */
	@Override
	public void realNameRegister() {
		LogUtil.i("channel realNameRegister");
	}

	@Override
	public void queryAntiAddiction()
	{
	}

	@Override
	public void exit()
	{
		// Uses the context stored by init. onContinue leaves the game running, while onExitGame
		// tears down the plugin via sdkonDestroy before notifying chinaImpl.
		MeldelinSdkApi.sdkExit((Activity) ctx, new ZwExitCallback() {
			@Override
			public void onExitGame() {
				//游戏内部处理退出游戏操作
				MeldelinSdkApi.sdkonDestroy();
				LogUtil.d("游戏退出2");
				sdkImpl.onExit();
			}

			@Override
			public void onContinue() {
			}
		});
	}

	@Override
	public void showAccountCenter() {
	}

	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
		Log.i("MergeSDK","Channel_gameSDK:onRequestPermissionsResult");
		MeldelinSdkApi.sdkOnRequestPermissionsResult(requestCode, permissions, grantResults);

	}

	@Override
	public int getTrueNameAge()
	{
		return MeldelinSdkApi.getTrueNameAge();
	}

	public boolean getBindPhoneState()
	{
		// True only when the plugin reports phone state 1; any other value returns false.
		return MeldelinSdkApi.getPhoneState()==1;
	}

	public void sendCode(String phone)
	{
		// stateCode starts at 0, so an unparseable reply or one without a state object is posted
		// as code 0 with an empty message.
		String stateMsg = "";
		String reply = MeldelinSdkApi.sendCode(phone);
		int stateCode=0;
		try {
			JSONObject jsonobj = new JSONObject(reply);
			JSONObject objState = jsonobj.optJSONObject("state");

			if(objState!=null){
				// If state exists but lacks code, the default 1 counts as success here, whereas
				// bindPhone's default is 0.
				stateCode = objState.optInt("code",1);//code 1 成功 其他失败
				stateMsg = objState.optString("msg","");
			}
		}catch (Exception e){

		} finally {
			// Runs even after a parse exception. Success is posted as CODE_GET_PHONE_CODE_SUCCESS;
			// any other value is posted as the raw state code with the plugin's message.
			if (stateCode == 1)
			{
				sdkImpl.getSdk().handlerMessageOnUIThread(ReturnCode.CODE_GET_PHONE_CODE_SUCCESS,stateMsg);
			}
			else
			{
				sdkImpl.getSdk().handlerMessageOnUIThread(stateCode,stateMsg);
			}
		}
	}



	public void bindPhone(String phone,String code)
	{
		String stateMsg = "";
		String reply = MeldelinSdkApi.bindPhone(phone,code);
		int stateCode=0;
		try {
			JSONObject jsonobj = new JSONObject(reply);
			JSONObject objState = jsonobj.optJSONObject("state");

			if(objState!=null){
				// A missing code defaults to 0 here, so a state object without a code is reported
				// as failure.
				stateCode = objState.optInt("code",0);// code 1 成功 其他失败
				stateMsg = objState.optString("msg","");
			}
		}catch (Exception e){

		} finally {
			// Success becomes CODE_BIND_PHONE_SUCCESS; failures, including parse errors that leave
			// stateCode at 0, pass the raw code through.
			if(stateCode == 1)
			{
				sdkImpl.getSdk().handlerMessageOnUIThread(ReturnCode.CODE_BIND_PHONE_SUCCESS,stateMsg);
			}
			else
			{
				sdkImpl.getSdk().handlerMessageOnUIThread(stateCode,stateMsg);
			}
		}
	}

}

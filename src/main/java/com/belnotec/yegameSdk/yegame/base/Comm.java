/*
 * Gives the host game one shared object for the SDK's public calls. Each method forwards its call
 * to the chinaSDK singleton, except the account-center and exit features, which go to the plgUser
 * plugin. The host app calls wdInital with its game ID and key, then uses the other methods for
 * login, payment, sharing and data upload. The wd-prefixed lifecycle methods pass the host
 * Activity's callbacks on to chinaSDK, so it sees the same start, pause, resume and result events.
 */
package com.belnotec.yegameSdk.yegame.base;

import android.app.Activity;
import android.content.Intent;

import com.belnotec.yegameSdk.BelnoTecListener;
import com.belnotec.yegameSdk.yegame.ActivityCallbackAdapter;
import com.belnotec.yegameSdk.yegame.chinaSDK;
import com.belnotec.yegameSdk.yegame.param.OrderParams;
import com.belnotec.yegameSdk.yegame.param.PayParams;
import com.belnotec.yegameSdk.yegame.param.SDKParams;
import com.belnotec.yegameSdk.yegame.param.ShareParams;
import com.belnotec.yegameSdk.yegame.param.UserExtraData;
import com.belnotec.yegameSdk.yegame.plugin.plgUser;

public class Comm {
    /**
     * Created lazily by getInstance; Comm keeps no state of its own because every method delegates
     * to other singletons.
     */
    private static Comm instance;


    /**
     * Private, so the only instance comes from getInstance.
     */
    private Comm(){

    }

    public static Comm getInstance(){
        // Built on the first call, after which every call returns the same object.
        if(instance == null){
            instance = new Comm();
        }
        return instance;
    }

    public void wdInital(final Activity context, final Boolean isdebug, String appId, String appKey){

        // Stores the game ID and key in chinaSDK before init(context) runs, so both are already
        // set when initialization starts.
        chinaSDK.getInstance().setMergeParams(appId,appKey);
        chinaSDK.getInstance().init(context);
    }

    public void wdSetSdkListener(final BelnoTecListener listener){
        chinaSDK.getInstance().setSDKListener(listener);
    }

    // 渠道账号登录（聚合登录）
    public void wdLogin(){
        chinaSDK.getInstance().login();
    }

    public void wdLogin(String userMarketExtInfo){
        chinaSDK.getInstance().login(userMarketExtInfo);
    }
    // 切换账号登录（聚合登录）
    public void wdSwitchLogin(){
        chinaSDK.getInstance().switchLogin();
    }

    public void wdLogout(){
        chinaSDK.getInstance().logout();
    }

    // 进入渠道账号中心
    public void wdShowAccountCenter(){
        // If the channel plugin does not report "showAccountCenter" support, this call does
        // nothing and reports nothing back.
        if(plgUser.getInstance().isSupport("showAccountCenter")){
            // The plugin call goes through runOnMainThread instead of running on the caller's
            // thread.
            chinaSDK.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    plgUser.getInstance().showAccountCenter();
                }
            });
        }
    }

    // 上传extendData
    public void wdSubmitExtraData(UserExtraData userExtraData){
        chinaSDK.getInstance().submitExtraData(userExtraData);
    }

    // 在主线程中调用
    public  void wdRunOnMainThread(Runnable runnable){
        chinaSDK.getInstance().runOnMainThread(runnable);
    }

    // 分享
    public  void wdShare(final ShareParams shareParams){
        chinaSDK.getInstance().share(shareParams);
    }

    // 支付
    public void wdPay(final PayParams payParams, boolean isNeedGetOrder) {
        // The isNeedGetOrder flag is passed to chinaSDK.pay unchanged; this class does not act on
        // it.
        chinaSDK.getInstance().pay(payParams, isNeedGetOrder);
    }

    // 获取SdkParams
    public SDKParams wdGetSDKparams(){
        return chinaSDK.getInstance().getSDKParams();
    }

    // 判断渠道是否支持SDK退出界面
    public boolean wdIsSupportExit(){
        // Uses the same capability check as wdShowAccountCenter, but returns the answer to the
        // caller instead of guarding a call.
        return plgUser.getInstance().isSupport("exit");
    }

    // 退出渠道SDK
    public void wdExit(){
        // Unlike wdShowAccountCenter, calls the plugin directly, with no support check and on the
        // caller's thread.
        plgUser.getInstance().exit();
    }

    public void wdonActivityResult(int requestCode, int resultCode, Intent data){
        // This and the lifecycle relays below pass their arguments on unchanged, so the host
        // Activity must call each one from its matching callback.
        chinaSDK.getInstance().onActivityResult(requestCode,resultCode,data);
    }

    public void wdonStart(){
        chinaSDK.getInstance().onStart();
    }

    public void wdonPause(){
        chinaSDK.getInstance().onPause();
    }

    public void wdonResume(){
        chinaSDK.getInstance().onResume();
    }

    public void wdonNewIntent(Intent intent){
        chinaSDK.getInstance().onNewIntent(intent);
    }

    public void wdonStop(){
        chinaSDK.getInstance().onStop();
    }

    public void wdonDestroy(){
        chinaSDK.getInstance().onDestroy();
    }

    public void wdonRestart(){
        chinaSDK.getInstance().onRestart();
    }

    public void wdSetActivityCallback(ActivityCallbackAdapter callback){
        chinaSDK.getInstance().setActivityCallback(callback);
    }

    // 实名认证
    public void wdRealName() {
        chinaSDK.getInstance().realName();
    }

    // 礼包码领取
    public void wdPostGiftCode(String code) {
        chinaSDK.getInstance().postGiftCode(code);
    }

    // 防沉迷查询
    public void wdQueryAntiAddiction() {
        chinaSDK.getInstance().queryAntiAddiction();
    }

    // 获取权限请求结果
    public void wdOnRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        chinaSDK.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * 传入 cp 登录服务的返回结果
     */
    public void wdOnCpLoginRsp(String json) {
        chinaSDK.getInstance().onCpLoginRsp(json);
    }

    public String wdOrder(OrderParams params) {
        return null;
    }

}

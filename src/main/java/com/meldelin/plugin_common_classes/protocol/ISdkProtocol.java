package com.meldelin.plugin_common_classes.protocol;

import android.app.Activity;
import android.content.Context;

import com.meldelin.core.interfaces.UnionCallBack;

public interface ISdkProtocol {
    void startAlipay(Activity activity, String orderInfo, UnionCallBack sunionCallback);
    void startWebViewActivity(Activity mContext, String jsonObject) ;
    void startSobotActivity(Activity mContext, String jsonObject) ;
    void startMiniProgramPay(Activity activity,
                             String appId,
                             UnionCallBack sunionCallback) ;
    void startH5Pay(Activity activity,
                           String paySn,
                           String payType, String PlatObjectId, String amount,
                           UnionCallBack sunionCallback) ;
    void showToast(final String text) ;
    void installApk(Context mContext,String apk_path,String packageName) ;
}

/*
 * Contract for services that a plugin gets from its host. These cover payment flows that report
 * back through UnionCallBack, opening activities for a URL, showing a toast, and installing an APK
 * from a file path together with an md5 string.
 */
package com.meldelin.plugin_common_classes.protocol;

import android.app.Activity;
import android.content.Context;

import com.meldelin.core.interfaces.UnionCallBack;

public interface ISdkProtocol {
    void startAlipay(Activity activity, String orderInfo, UnionCallBack payCallback);
    void startWebViewActivity(Activity context, String url) ;
    void startSobotActivity(Activity context, String url) ;
    void startMiniProgramPay(Activity activity,
                             String appId,
                             UnionCallBack payCallback) ;
    /**
     * H5 payment carries the request body, HTTP method and referer along with the URL.
     */
    void startH5Pay(Activity activity,
                           String url,
                           String postData, String method, String referer,
                           UnionCallBack payCallback) ;
    void showToast(final String text) ;
    void installApk(Context context,String md5,String filePath) ;
}

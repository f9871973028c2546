/*
 * Implements the SDK protocol by sending pay, customer-service, web-view, install and toast
 * requests to host activities and utilities. For Alipay, PayTask.pay runs on a new background
 * thread and the raw result string is posted to payHandler, which turns the result status into a
 * call on the stored callback on the handler's thread. mUnionCallBack is shared state: startAlipay
 * and startH5Pay both overwrite it, so a result is delivered to whichever callback was stored
 * last. The customer-service and web-view pages are started from MeldelinSdkApi.mContext, not from
 * the activity passed in.
 */
package com.meldelin.plugin_core.proxy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.meldelin.core.interfaces.UnionCallBack;
import com.meldelin.core.server.pay.PayResult;
import com.meldelin.plugin_common_classes.protocol.ISdkProtocol;
import com.meldelin.plugin_core.MeldelinSdkApi;
import com.meldelin.plugin_core.pay.H5PayActivity;
import com.meldelin.plugin_core.sohot.SobotMainActivity;
import com.meldelin.plugin_core.ui.MeldelinWebViewActivity;
import com.meldelin.plugin_core.utils.LogUtil;
import com.meldelin.plugin_core.utils.install.InstallUtils;

public class ProxyImpl implements ISdkProtocol {
    /**
     * SDK_PAY_FLAG tags the message that carries the Alipay result string; a message tagged
     * SDK_CHECK_FLAG is only logged.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_CHECK_FLAG = 2;
    /**
     * Callback of the most recent payment request; it is written before a payment starts and read
     * later in payHandler.
     */
    public UnionCallBack mUnionCallBack;

    @Override
    public void startAlipay(Activity context, String payInfo, UnionCallBack payCallback) {
        // The callback must be stored before invokeAlipay, because the result arrives
        // asynchronously through payHandler.
        mUnionCallBack = payCallback;
        invokeAlipay(context, payInfo);
    }



    @Override
    public void startMiniProgramPay(Activity context, String payInfo, UnionCallBack payCallback) {

    }

    /**
     * 启动客服页面
     *
     * @param context activity
     * @param url
     */
    @Override
    public void startSobotActivity(Activity context, String url) {
        Intent intent = new Intent(context, SobotMainActivity.class);
        intent.putExtra("kefu_url", url);
        // The activity argument is not used to start the page; the SDK-wide
        // MeldelinSdkApi.mContext is used instead.
        MeldelinSdkApi.mContext.startActivity(intent);
    }

    /**
     * 启动H5支付
     *
     * @param context
     * @param url
     * @param postData
     * @param method
     * @param referer
     * @param payCallback
     */
    @Override
    public void startH5Pay(Activity context, String url, String postData, String method, String referer, UnionCallBack payCallback) {
        // Stored in the shared field; this method itself never calls the callback.
        mUnionCallBack = payCallback;
        Intent intent = new Intent(context, H5PayActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("method", method);
        bundle.putString("referer", referer);
        bundle.putString("url", url);
        bundle.putString("postdata", postData);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * 安装apk
     * @param context
     * @param md5
     * @param filePath
     */
    @Override
    public void installApk(Context context,String md5,String filePath) {
        // InstallUtils.install takes its arguments in a different order from this method: md5,
        // then path, then context.
        InstallUtils.install(md5,filePath,context);
    }

    /**
     * 调支付宝
     *
     * @param context: activity
     * @param payInfo
     */
    private void invokeAlipay(final Activity context, final String payInfo) {
        LogUtil.i(getClass().getSimpleName() + " invokeAlipay, payInfo: " + payInfo);

        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // PayTask.pay blocks until the Alipay flow ends, which is why it runs on the
                // worker thread started below and not on the caller's thread.
                PayTask alipay = new PayTask(context);
                String result = alipay.pay(payInfo, true);
                // The result is handed back through payHandler so that the callbacks run on the
                // handler's thread instead of the worker thread.
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                payHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * A Handler built without a Looper argument binds to the Looper of the thread that constructs
     * ProxyImpl, so that thread needs a Looper, and the callbacks run there.
     */
    private Handler payHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // PayResult parses the raw result string, and only its resultStatus decides
                    // which callback is called.
                    PayResult payResult = new PayResult((String) msg.obj);
                    LogUtil.d("alipay payResult: " + payResult);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // Only status 9000 reaches onSuccess. Status 8000 (pending), 6001
                        // (cancelled) and every other status all call onFailure, and every branch
                        // passes null.
                        LogUtil.d("alipay success");
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        mUnionCallBack.onSuccess(null);
                    } else if(TextUtils.equals(resultStatus, "8000")){
                        LogUtil.d("alipay in process");
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        //已下单，结果未知
                        mUnionCallBack.onFailure(null);
                    } else{
                        // 判断resultStatus 为非“9000”则代表可能支付失败
                        if (TextUtils.equals(resultStatus, "6001")) {
                            LogUtil.d("cancel");
                            // “6001”取消支付
                            mUnionCallBack.onFailure(null);
                        } else {
                            // 其他值就可以判断为支付失败
                            LogUtil.d("alipay fail");
                            // Here the caller gets the same onFailure(null) as for a cancel or a
                            // pending result; only the log line differs.
                            mUnionCallBack.onFailure(null);
                        }
                    }
                    break;
                }
                case SDK_CHECK_FLAG: {
                    LogUtil.d("alipay, check result");
                    break;
                }
                default:
                    LogUtil.d("alipay fail.");
                    break;
            }
        }
    };
    @Override
    public void startWebViewActivity(Activity context, String url) {
        Log.i("gameSDK", "host:startWebViewActivity");
        Intent intent = new Intent(context, MeldelinWebViewActivity.class);
        intent.putExtra("url", url);
        // Like startSobotActivity, this starts the page from MeldelinSdkApi.mContext and ignores
        // the activity passed in.
        MeldelinSdkApi.mContext.startActivity(intent);
    }

    @Override
    public void showToast(String toast) {
        // Uses the SDK-wide context, so no activity is needed; as with any Toast, it must be
        // called on a thread that has a Looper.
        Toast.makeText(MeldelinSdkApi.mContext, toast, Toast.LENGTH_SHORT).show();
    }


}

package com.meldelin.plugin_core.pay;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.alipay.sdk.app.H5PayCallback;
import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.util.H5PayResultModel;
import com.meldelin.plugin_core.MeldelinSdkApi;
import com.meldelin.plugin_core.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

public class H5PayActivity extends Activity {

    /**
     * Seeded from the referer extra and replaced by each h5 payment page's URL as it loads, so
     * every such hop sends the previous page as its Referer. It can be null when the extra is
     * absent, and every use checks TextUtils.isEmpty first.
     */
    String referer = "";
    private WebView mWebView;
    /**
     * Set just before a wallet link is handed to startActivity. From then on
     * shouldOverrideUrlLoading drops every navigation, so the page cannot start a second launch
     * while the activity is closing.
     */
    private boolean isPaying;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras;
        // If reading the Intent fails, or there is no extras bundle, the activity closes at once,
        // before any view is built.
        try {
            extras = getIntent().getExtras();
        } catch (Exception e) {
            this.finish();
            return;
        }
        if (extras == null) {
            this.finish();
            return;
        }
        String url = "";
        String openMethod = "";
        String postdata = "";
        // Bundle.getString returns null for a missing key, so any of these four values may be null
        // after this block.
        try {
            url = extras.getString("url");
            openMethod = extras.getString("method");//openMethod 等于get或者post
            referer = extras.getString("referer");
            postdata = extras.getString("postdata");
        } catch (Exception e) {
            this.finish();
            return;
        }
        // An empty url shows a modal dialog whose confirm button finishes the activity.
        if (TextUtils.isEmpty(url)) {
            new AlertDialog.Builder(this).setTitle("错误").setMessage("没有设置地址")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    }).show();
        }
        // requestWindowFeature has to run before setContentView, because the framework throws once
        // content has been added.
        super.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout ll = new LinearLayout(getApplicationContext());
        LinearLayout.LayoutParams llParam = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);

        ll.setOrientation(LinearLayout.VERTICAL);
        setContentView(ll, llParam);


        mWebView = new WebView(getApplicationContext());

        // The same params object first sized the root layout. Weight 1 in this vertical
        // LinearLayout then lets the WebView take all the remaining height.
        llParam.weight = 1;

        mWebView.setVisibility(View.VISIBLE);
        ll.addView(mWebView, llParam);

        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        //支持javascript
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        //设置字符编码
        webSettings.setDefaultTextEncodingName("utf-8");
        // Cookies are enabled globally through the CookieManager singleton, so a payment site's
        // session survives across redirects inside this WebView.
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);


        // setAcceptThirdPartyCookies exists only from API 21, so older devices keep the default
        // behaviour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(mWebView, true);
        }

        //开启 DOM storage API 功能
        webSettings.setDomStorageEnabled(true);
        //设置启用或禁用滚动条覆盖
        mWebView.setVerticalScrollbarOverlay(true);
        //监听加载过程以便判断页面是否加载完成
        mWebView.setWebViewClient(new MyWebViewClient());
        // Any exception during the initial load, such as an unsupported encoding, is only logged,
        // and the activity stays open.
        try {
            Log.e("gameSDK", "H5PayActivity:" + postdata);
            //判断是否post请求
            if (openMethod.equals("post")) {
                //请求链接，将请求参数转换为字符数组，postUrl不需要自己拼参数，将参数和链接分开即可
                if (!TextUtils.isEmpty(postdata)) {
                    // With method "post", a non-empty postdata is sent as the raw UTF-8 request
                    // body. An empty one falls back to a plain GET load with no Referer header.
                    Log.i("gameSDK", "alipay zhifubao old");
                    mWebView.postUrl(url, postdata.getBytes("UTF-8"));
                } else {
                    Log.i("gameSDK", "alipay zhifubao new");
                    mWebView.loadUrl(url);
                }
            } else {
                // For every method other than post, a non-empty referer is sent as an explicit
                // Referer header on the first load.
                Map<String, String> extraHeaders = new HashMap<String, String>();
                if (!TextUtils.isEmpty(referer)) {
                    extraHeaders.put("Referer", referer);
                }
                Log.e("gameSDK:url", "url->" + url);
                Log.e("gameSDK:referer", "Referer->" + referer);
                //判断url
                if (url.startsWith("weixin://")) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                        finish();
                    } catch (Exception e) {
                        Toast.makeText(this, "未安装微信应用", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    mWebView.loadUrl(url, extraHeaders);
                }
            }
        } catch (Exception ex) {
            Log.e("error", ex.getMessage());
        }

    }

    /**
     * 是否手动控制webview后退
     */
    @Override
    public void onBackPressed() {
        // Back walks the WebView history first, so the user can step back through a multi-page
        // payment flow. Only at the first page does it close the activity.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            this.finish();
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    //横竖屏切换会执行
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * 支付宝支付
     * @param view
     * @param url
     * @return
     */
    protected boolean alipay(final WebView view, String url) {
        // payInterceptorWithUrl returns true when the SDK takes over the URL. When it returns
        // false, shouldOverrideUrlLoading loads the URL itself.
        Activity context = this;
        final PayTask task = new PayTask(context);
        boolean isIntercepted = task.payInterceptorWithUrl(url, true, new H5PayCallback() {
            @Override
            public void onPayResult(final H5PayResultModel result) {
                // 支付结果返回
                final String url = result.getReturnUrl();
                // A non-empty return URL is loaded back into the same WebView. It is posted with
                // runOnUiThread, so it runs on the UI thread whatever thread delivers the result.
                if (!TextUtils.isEmpty(url)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            view.loadUrl(url);
                        }
                    });
                }
                // Only the result code "9000" is reported to the game as success; every other code
                // is reported as failure. Both calls pass null, and with no callback set the
                // result is only logged.
                Log.e("gameSDK", "errorCode：" + result.getResultCode());
                //支付成功
                if (result.getResultCode().equals("9000")) {
                    //更改回调
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (MeldelinSdkApi.mProxyImpl.mUnionCallBack != null) {
                                MeldelinSdkApi.mProxyImpl.mUnionCallBack.onSuccess(null);
                            }
                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (MeldelinSdkApi.mProxyImpl.mUnionCallBack != null) {
                                MeldelinSdkApi.mProxyImpl.mUnionCallBack.onFailure(null);
                            }
                        }
                    });
                }
                //结束当前页回到游戏界面
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The activity always closes after a result arrives, whatever its code.
                        finish();
                    }
                });
            }
        });
        return isIntercepted;
    }

    @Override
    public void onDestroy() {
        // The WebView's child views are removed before destroy. Errors from destroy are ignored,
        // and the field is nulled so the destroyed instance is not reused.
        super.onDestroy();
        if (mWebView != null) {
            mWebView.removeAllViews();
            try {
                mWebView.destroy();
            } catch (Throwable t) {
            }
            mWebView = null;
        }
    }

    private class MyWebViewClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            Log.i("gameSDK", "onPageStarted");
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            Log.i("gameSDK", "onPageFinished");


        }

        /**
         * Always returns true, so the WebView never navigates by itself. Every URL that is allowed
         * through is loaded explicitly here or by the SDK.
         */
        @Override
        public boolean shouldOverrideUrlLoading(final WebView view, String url) {
            if (!TextUtils.isEmpty(url)) {
                Log.i("gameSDK", "shouldOverrideUrlLoading:" + url);
            }
            if (isPaying) {
                LogUtil.i("H5PayActivity:isPaying+++++++++++++++++++++");
                return true;
            }
            // 拦截微信、支付宝客户端支付链接
            if (url.startsWith("weixin://") || url.startsWith("alipays://")) {
                // isPaying is set before startActivity so that navigations fired while the
                // activity finishes are dropped. If no app handles the scheme, startActivity
                // throws, isPaying is cleared and a toast names the app that is missing.
                try {
                    LogUtil.i("H5PayActivity:launching paying application");
                    isPaying = true;
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                    H5PayActivity.this.finish();
                } catch (Exception e) {
                    isPaying = false;
                    if (url.startsWith("weixin://")) {
                        Toast.makeText(H5PayActivity.this, "未安装微信应用", Toast.LENGTH_SHORT).show();
                    } else if (url.startsWith("alipays://")) {
                        Toast.makeText(H5PayActivity.this, "未安装支付宝", Toast.LENGTH_SHORT).show();
                    }
                }
                return true;
            }
            /**
             * 微信、支付宝h5页面带Referer加载
             */
            if (url.startsWith("https://wx.tenpay.com") || url.contains("https://mclient.alipay.com")) {
                // Loads the page with the current referer, then stores this URL as the next
                // referer. For example, page A loaded with referer R is followed by page B loaded
                // with Referer A.
                Map<String, String> extraHeaders = new HashMap<String, String>();
                if (!TextUtils.isEmpty(referer)) {
                    extraHeaders.put("Referer", referer);
                }
                view.loadUrl(url, extraHeaders);
                referer = url;
                return true;
            } else {
                Log.e("gameSDK", ">>>>>>>>>>>>>>>>>>>>>>>>>>>>." + url);
                //支付宝未拦截时正常加载
                if (!alipay(view, url)) {
                    view.loadUrl(url);
                }
                return true;
            }
        }
    }
}

/*
 * Hosts a web game in a full-screen WebView and bridges it to a native game SDK. onCreate sets up
 * the window and the WebView, registers JSInterface under the name tyuesdk and shows the SDK's
 * user agreement. Only on agreement does init install the SDK listener and call sdkInit. The
 * listener's onInit supplies the game URL in mUrl and loads it, and later login, payment and
 * result callbacks are pushed into the page by loading javascript: URLs that call page functions.
 * Page calls into JSInterface arrive on a WebView background thread, so several of them switch to
 * the UI thread before touching the SDK or the WebView.
 */
package com.fenrotix.appweb;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.belnotec.yegameSdk.BelnoTecListener;
import com.belnotec.yegameSdk.BelnoTecSDK;
import com.belnotec.yegameSdk.yegame.ZW2UserAgrementCallback;
import com.belnotec.yegameSdk.yegame.chinaSDK;
import com.belnotec.yegameSdk.yegame.listener.MessageListener;
import com.belnotec.yegameSdk.yegame.log.LogUtil;
import com.belnotec.yegameSdk.yegame.param.PayParams;
import com.belnotec.yegameSdk.yegame.param.ReturnCode;
import com.belnotec.yegameSdk.yegame.param.UserExtraData;
import com.belnotec.yegameSdk.yegame.verify.SDKToken;
import com.sgcb.qdaz.R;

import org.json.JSONObject;

public class TYWebViewActivity extends Activity {

    /**
     * Assigned from the layout in onCreate before any listener exists, so every callback that
     * writes back to the page can rely on it.
     */
    private WebView mWebView;
    /**
     * Null until the SDK's onInit fires. It is both the page loaded on init and logout and the
     * reference host for in-site navigation checks.
     */
    private String mUrl;

    /**
     * Shared SDK handle used by the listener callbacks, the JS bridge and the lifecycle
     * forwarding.
     */
    private final BelnoTecSDK sdk = BelnoTecSDK.getInstance();

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must run before setContentView or Android throws, which is why all
        // window setup comes ahead of inflating the layout.
        super.onCreate(savedInstanceState);

        //刘海屏全屏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Combines layout-behind-bars with hiding both the status bar and the navigation bar, so
        // the page can draw over the whole screen.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |//隐藏虚拟按键(华为)
                        View.SYSTEM_UI_FLAG_FULLSCREEN);

        WindowManager.LayoutParams params = getWindow().getAttributes();

        // layoutInDisplayCutoutMode exists only from API 28, so older devices keep the default
        // cutout handling.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }

        // Writes the modified attributes back so the cutout mode takes effect.
        getWindow().setAttributes(params);

        setContentView(R.layout.webview);
        mWebView = findViewById(R.id.webiew);

        // Settings are applied before any URL is loaded, since the first page load happens only
        // later from onInit.
        webViewSetting();


        // Keeps navigation on the game's host inside the WebView and hands other hosts to an
        // external app. For example, with mUrl on host a.com, a link to a.com/x loads here while
        // b.com/y fires ACTION_VIEW. If no app can handle it, the exception is only printed.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 只在游戏站点内跳转，其他站点交给系统浏览器，不带 tyuesdk 接口
                if (TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(mUrl).getHost())) {
                    view.loadUrl(url);
                } else {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                // Returning true tells the WebView not to load the URL itself, because both
                // branches above have already handled it.
                return true;
            }

        });
        mWebView.setBackgroundColor(Color.TRANSPARENT);
        mWebView.setBackgroundResource(R.drawable.webview_bg);


        //添加js接口
        mWebView.addJavascriptInterface(new JSInterface(), "tyuesdk");
        // Nothing else is initialised until the user agrees. On disagreement no listener is set
        // and no URL is loaded, so the WebView stays on its background.
        sdk.showUserAgrement(this, new ZW2UserAgrementCallback() {
            @Override
            public void onAgree() {
                init();
            }

            @Override
            public void onDisAgree() { }
        });
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void webViewSetting() {
        // 关闭安全浏览
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // setSafeBrowsingEnabled exists only from API 26.
            mWebView.getSettings().setSafeBrowsingEnabled(false);
        }
        WebSettings webSettings = mWebView.getSettings();

        // 支持js
        webSettings.setJavaScriptEnabled(true);
        // 设置自适应屏幕，两者合用
        webSettings.setUseWideViewPort(true); // 将图片调整到适合WebView的大小
        webSettings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小

// 缩放操作
        webSettings.setSupportZoom(true); // 支持缩放，默认为true。是下面那个的前提。
        webSettings.setBuiltInZoomControls(true); // 设置内置的缩放控件。若为false，则该WebView不可缩放
        webSettings.setDisplayZoomControls(false); // 隐藏原生的缩放控件

// 其他细节操作
        webSettings.setAllowFileAccess(true); // 设置可以访问文件
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true); // 支持通过JS打开新窗口
        webSettings.setLoadsImagesAutomatically(true); // 支持自动加载图片
        webSettings.setDefaultTextEncodingName("utf-8");// 设置编码格式
        // CookieManager is a process-wide singleton, so these settings apply to every WebView in
        // the app.
        CookieManager cookieManager = CookieManager.getInstance();

        cookieManager.setAcceptCookie(true);
        // From API 21 WebView blocks third-party cookies by default, and the per-WebView setter
        // exists only there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //5.0之后允许第三方cookie
            cookieManager.setAcceptThirdPartyCookies(mWebView, true);
        }
        // Lets pages use localStorage and sessionStorage.
        webSettings.setDomStorageEnabled(true);
        //滚动条覆盖在内容上
        mWebView.setVerticalScrollbarOverlay(true);

        // Having a WebChromeClient installed is what lets the page's alert() show a dialog. The
        // override only passes through to the default handling.
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }

        });
    }

    /**
     * Called only from the agreement callback. The listener is set before sdkInit so onInit is
     * guaranteed a receiver.
     */
    private void init() {

        BelnoTecSDK.getInstance().setSdkListener(new BelnoTecListener() {

            @Override
            public void onLoginResult(SDKToken token) {
                // Builds the JSON by concatenation, with uid and token quoted and appid inserted
                // bare. For example, uid 42, token abc and appid 7 give
                // {"uid":"42","token":"abc","appid":7}, which is then placed inside a
                // single-quoted JS string.
                final String result = "{\"uid\":\"" + token.getUserID() + "\",\"token\":\""
                        + token.getToken_bg()+ "\",\"appid\":"+ chinaSDK.getInstance().getMergeAppId() + "}";
                Log.d("MergeSDK","onLoginResult:"+token.getUserID());
                // SDK callbacks are posted to the main thread because WebView methods must be
                // called on the UI thread.
                sdk.sdkRunOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        mWebView.loadUrl("javascript:tyueLoginCallback('" + result + "')");
                    }
                });

            }

            @Override
            public void onPayResult(final String orderID) {
                sdk.sdkRunOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        mWebView.loadUrl("javascript:tyuePayResult('" + orderID + "')");
                    }
                });

            }

            @Override
            public void onInit() {
                // The game URL is read from the SDK only once initialisation has completed, and it
                // is stored for later navigation checks and reloads.
                mUrl = chinaSDK.getInstance().gameUrl;

                LogUtil.i(mUrl + "");
                // A null or empty URL leaves the WebView unloaded.
                if (!TextUtils.isEmpty(mUrl)) {
                    sdk.sdkRunOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            mWebView.loadUrl(mUrl);
                        }
                    });
                }
            }

            @Override
            public void onLogout() {
                sdk.sdkRunOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        mWebView.loadUrl(mUrl);
                    }
                });
            }

            @Override
            public void onExit() {
                // finish closes the activity and System.exit then ends the whole process.
                sdk.sdkRunOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                        System.exit(0);
                    }
                });
            }

            @Override
            public void onResult(final int code, final String msg) {
                LogUtil.i(code + "==========");
                sdk.sdkRunOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        mWebView.loadUrl("javascript:tyueResult('" + code + "')");
                    }
                });
            }

            @Override
            public void onIDVerification(boolean isAdult, int age) {
                //认证回调情况
            }
        });
        // Starts SDK initialisation, which reports back through onInit on the listener above.
        BelnoTecSDK.getInstance().sdkInit(this);
    }


    public class JSInterface {
        @JavascriptInterface
        public void apkLogin() {
            LogUtil.i("apkLogin=======");
            // Called directly on the bridge thread; the outcome comes back through onLoginResult.
            BelnoTecSDK.getInstance().sdkLogin();
        }

        @JavascriptInterface
        public void apkPay(String payJson) {
            LogUtil.i("payjson = " + payJson);
            try {
                // A malformed payJson throws here and is caught below. Missing keys do not throw:
                // optString yields an empty string and optInt yields 0.
                final JSONObject jsonObject = new JSONObject(payJson);
                final PayParams param = new PayParams();

                param.setRatio(1);

                param.setProductID(jsonObject.optString("productID"));
                param.setProductName(jsonObject.optString("productName"));

                // The integer total is divided by 100 with integer division, so 600 gives 6 and
                // 650 also gives 6.
                param.setPrice(jsonObject.optInt("total") / 100);
                param.setBuyNum(1);
                param.setRoleID(jsonObject.optString("roleID"));
                param.setRoleName(jsonObject.optString("roleName"));
                param.setServerID(jsonObject.optString("serverID"));
                param.setServerName(jsonObject.optString("serverName"));
                param.setExtension(jsonObject.optString("extension"));
                // The page's gameOrder field becomes the order ID sent to the SDK.
                param.setOrderID(jsonObject.optString("gameOrder"));
                param.setRoleLevel(jsonObject.optInt("roleLevel"));
                param.setPayNotifyUrl(jsonObject.optString("notifyUrl"));
                LogUtil.i("start apkpay:" + param.toString());
                // The payment call is posted to the UI thread. Completion is reported through
                // onPayResult.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        sdk.sdkPay(param, true);
                    }
                });


            } catch (Exception e) {
                // Parse failures are only printed, so the page receives no callback for that
                // payment.
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void apkExit() {
            // Starts the SDK's exit flow, which ends in onExit if the user confirms.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    sdk.sdkExit();
                }
            });
        }

        @JavascriptInterface
        public void apkIsBindPhone() {
            Log.i("", "apkIsBindPhone ");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    boolean isBindPhone = sdk.getIsBindPhone();
                    final int isBind = isBindPhone ? 1 : 0;
                    mWebView.loadUrl("javascript:tyueBindResult('" + isBind + "')");
                }
            });
        }

        @JavascriptInterface
        public void apkSendCode(String phone) {
            Log.i("", "apkSendCode: " + phone);
            // Only the success code is forwarded to tyueonMessage. Any other code is dropped, so
            // the page hears nothing on failure.
            sdk.sendCode(phone, new MessageListener() {
                @Override
                public void onMessage(final int code, String message) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (code == ReturnCode.CODE_GET_PHONE_CODE_SUCCESS) {
                                mWebView.loadUrl("javascript:tyueonMessage('" + code + "')");
                            }
                        }
                    });
                }
            });
        }

        @JavascriptInterface
        public void apkBindPhone(String phone, String code) {
            Log.i("", "apkBindPhone: " + phone + code);
            // Same as apkSendCode: only CODE_BIND_PHONE_SUCCESS reaches the page.
            sdk.bindPhone(phone, code, new MessageListener() {
                @Override
                public void onMessage(final int code, String message) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (code == ReturnCode.CODE_BIND_PHONE_SUCCESS) {
                                mWebView.loadUrl("javascript:tyueonMessage('" + code + "')");
                            }
                        }
                    });
                }
            });
        }

        @JavascriptInterface
        public void apkCheckRedState(final boolean val) {

        }

        @JavascriptInterface
        public void apkCheckRole() {
        }

        @JavascriptInterface
        public String apkVersion() {
            return "";
        }

        @JavascriptInterface
        public void apkSubmitInfo(int type, String roleJson) {
            Log.i("", "apkSubmitInfo: " + roleJson);
            try {
                JSONObject jo = new JSONObject(roleJson);
                UserExtraData extraData = new UserExtraData();
                extraData.setDataType(type);
                extraData.setRoleID(jo.optString("roleID"));
                extraData.setRoleName(jo.optString("roleName"));
                extraData.setRoleLevel(jo.optString("roleLevel"));
                extraData.setRoleCTime(jo.optLong("createTime"));
                extraData.setPayLevel("0");
                extraData.setServerID(jo.optInt("serverID"));
                extraData.setServerName(jo.optString("serverName"));
                extraData.setExtension("");
                extraData.setRoleZsLevel(jo.optInt("roleTransLevel"));
                sdk.sdkSubmit(extraData);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void apkLogout() {
            // Called on the bridge thread. The SDK's onLogout then reloads mUrl.
            sdk.sdkLogout();
        }


        @JavascriptInterface
        public void apkSwitch() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    sdk.sdkSwitch();
                }
            });
        }
    }

    /**
     * super is not called, so Back never closes the activity directly. The SDK's exit flow
     * decides, ending in onExit.
     */
    @Override
    public void onBackPressed() {
        BelnoTecSDK.getInstance().sdkExit();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwarded first so the SDK receives results of activities it launched.
        sdk.sdkonActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onStart() {
        // Each lifecycle override from here on informs the SDK before the superclass handler runs.
        sdk.sdkonStart();
        super.onStart();
    }

    @Override
    public void onPause() {
        sdk.sdkonPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        sdk.sdkonResume();
        super.onResume();
    }

    @Override
    public void onNewIntent(Intent intent) {
        sdk.sdkonNewIntent(intent);
        super.onNewIntent(intent);
    }

    @Override
    public void onStop() {
        sdk.sdkonStop();
        super.onStop();
    }

    @Override
    public void onDestroy() {
        sdk.sdkonDestroy();
        super.onDestroy();
    }

    @Override
    public void onRestart() {
        sdk.sdkonRestart();
        super.onRestart();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.i("Demo", "onRequestPermissionsResult");
        // Passes permission results to the SDK, which may have made the request.
        sdk.onRequestPermissionsResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}

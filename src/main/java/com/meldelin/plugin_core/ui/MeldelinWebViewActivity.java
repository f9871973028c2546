/*
 * Hosts one WebView with JavaScript and DOM storage on and loads the address from an Intent extra.
 * Subclasses choose the extra through urlExtra and wrap the view through contentView.
 */
package com.meldelin.plugin_core.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 网页界面：显示 Intent 的 url，返回键先后退网页
 */
public class MeldelinWebViewActivity extends Activity {
    protected WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, or the window feature request throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mWebView = new WebView(this);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.setWebViewClient(new WebViewClient());
        // mWebView is created just above, so an overriding contentView can already add it to its
        // own layout.
        setContentView(contentView());
        String url = getIntent().getStringExtra(urlExtra());
        if (!TextUtils.isEmpty(url)) {
            mWebView.loadUrl(url);
        }
    }

    /**
     * 页面地址所在的 Intent extra
     */
    protected String urlExtra() {
        return "url";
    }

    /**
     * 界面内容，默认只有网页
     */
    protected View contentView() {
        return mWebView;
    }

    @Override
    public void onBackPressed() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the WebView's resources; it must not be used after this.
        mWebView.destroy();
    }
}

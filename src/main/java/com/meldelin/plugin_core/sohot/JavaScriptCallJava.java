package com.meldelin.plugin_core.sohot;

import android.webkit.JavascriptInterface;

public class JavaScriptCallJava{

    private WebViewClientClickListener wvEnventPre = null;
    public void setWebViewClientClickListener(WebViewClientClickListener wvEnventPre){
        this.wvEnventPre = wvEnventPre;
    }

    @JavascriptInterface
    public void showPosition(String clickId){
        if(wvEnventPre!=null){
            wvEnventPre.webViewHasClickEnvent();
        }
    }

    interface  WebViewClientClickListener{
        void webViewHasClickEnvent();
    }
}

/*
 * Bridge object exposed to WebView JavaScript. A page call to showPosition notifies the registered
 * listener, if one is set, of a click; the clickId argument is not passed on.
 */
package com.meldelin.plugin_core.sohot;

import android.webkit.JavascriptInterface;

public class JavaScriptCallJava{

    private WebViewClientClickListener clickListener = null;
    public void setWebViewClientClickListener(WebViewClientClickListener clickListener){
        this.clickListener = clickListener;
    }

    @JavascriptInterface
    public void showPosition(String clickId){
        if(clickListener!=null){
            clickListener.webViewHasClickEvent();
        }
    }

    interface  WebViewClientClickListener{
        void webViewHasClickEvent();
    }
}

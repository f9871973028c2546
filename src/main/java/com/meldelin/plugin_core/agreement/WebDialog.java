/*
 * Shows a full-screen dialog with a close button above a JavaScript-enabled WebView that loads the
 * agreement address saved in PreferenceUtil, choosing the key by type. The layout is built in
 * code, so the only resource it needs is the dialogFullScreen style, looked up by name.
 */
package com.meldelin.plugin_core.agreement;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;

import com.meldelin.plugin_core.utils.PreferenceKeyUtil;
import com.meldelin.plugin_core.utils.PreferenceUtil;
import com.meldelin.plugin_core.utils.ResourceUtil;

/**
 * 协议页面弹框：type 0 用户协议（reg_agree_url），1 隐私政策（privacy_url），
 * 地址由 HostService 从服务器取得后保存
 */
public class WebDialog extends Dialog {
    private Context mContext;
    private int mType;

    public WebDialog(Context context, int type) {
        // ResourceUtil returns 0 when the style is missing, and a theme id of 0 leaves the dialog
        // on the platform's default dialog theme.
        super(context, ResourceUtil.getStyleResIDByName(context, "dialogFullScreen"));
        this.mContext = context;
        this.mType = type;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        Button close = new Button(getContext());
        close.setText("关闭");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        root.addView(close, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        WebView webView = new WebView(getContext());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        // Height 0 with weight 1 gives the WebView all of the height left under the button.
        root.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);

        // Any type other than 0 reads privacy_url, so type 1 and any unknown value both open the
        // privacy page.
        String url = PreferenceUtil.getString(mContext,
                mType == 0 ? PreferenceKeyUtil.reg_agree_url : PreferenceKeyUtil.privacy_url);
        // getString returns an empty string for an unsaved key, so until the addresses are stored
        // the dialog opens on a blank page.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }
}

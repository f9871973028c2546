/*
 * Reuses MeldelinWebViewActivity's WebView setup and back-key handling, changing only the source
 * of the address, the kefu_url extra. It wraps the WebView in a vertical layout under a white-text
 * close button that finishes the activity.
 */
package com.meldelin.plugin_core.sohot;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.meldelin.plugin_core.R;
import com.meldelin.plugin_core.ui.MeldelinWebViewActivity;

/**
 * 客服界面：显示 Intent 的 kefu_url，顶部有关闭按钮
 */
public class SobotMainActivity extends MeldelinWebViewActivity {

    @Override
    protected String urlExtra() {
        return "kefu_url";
    }

    @Override
    protected View contentView() {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);

        Button close = new Button(this);
        close.setText("关闭");
        close.setTextColor(Color.WHITE);
        close.setBackgroundResource(R.drawable.zw_sobot_close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        root.addView(close, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // mWebView already exists here because the base onCreate creates it before calling
        // contentView; height 0 with weight 1 gives it the rest of the screen.
        root.addView(mWebView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        return root;
    }
}

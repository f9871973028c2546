/*
 * Shows a full-screen dialog that can only be left through the tv_agree view, which passes the
 * owning Activity to ApkUtils.relaunchApp. The style, layout and view id are looked up by name
 * through ResourceUtil at runtime.
 */
package com.meldelin.plugin_core.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.meldelin.plugin_core.utils.ApkUtils;
import com.meldelin.plugin_core.utils.ResourceUtil;

public class ForceUpdateDialog extends Dialog implements View.OnClickListener {
    private Activity mContext;
    private TextView mTvAgree;

    public ForceUpdateDialog(Context context) {
        super(context, ResourceUtil.getStyleResIDByName(context, "dialogFullScreen"));
        // The cast requires an Activity. Any other Context throws ClassCastException here, when
        // the dialog is built rather than when the user taps.
        mContext = (Activity) context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutResIDByName(getContext(),"zw_dialog_layout_forceupdate"));
        // Clears the window background so that only what the layout draws is visible.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        mTvAgree = findViewById(ResourceUtil.getIdResIDByName(getContext(),"tv_agree"));
        mTvAgree.setOnClickListener(this);
        // Outside taps are ignored and onBackPressed is empty, so the agree view is the only way
        // out of the dialog.
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == mTvAgree.getId()){
            ApkUtils.relaunchApp(mContext);
        }
    }

    @Override
    public void onBackPressed() {

    }
}

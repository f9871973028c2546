/*
 * A full-screen dialog showing the user agreement, with links to two web pages and agree and
 * disagree buttons whose choice goes to the callback. The layout comes from the "layout_name"
 * config value, or a default layout when that value is empty. Back presses and outside touches are
 * ignored, so the dialog closes only after the user makes a choice.
 */
package com.meldelin.plugin_core.agreement;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.meldelin.plugin_core.utils.ConfigUtils;
import com.meldelin.plugin_core.utils.ResourceUtil;

public class ZWAgreementDialog extends Dialog implements View.OnClickListener {

    private TextView mTvAgreement;
    private TextView mTvPrivacy;
    private TextView mTvAgree;
    private TextView mTvDisagree;
    private TextView mTvTitle;
    private int mLogoClickTimes = 0;

    private ZwAgrementCallback zwAgrementCallback;
    private Context mContext;

    public ZWAgreementDialog(Context context, ZwAgrementCallback zwAgrementCallback) {
        super(context, ResourceUtil.getStyleResIDByName(context, "dialogFullScreen"));
        this.mContext = context;
        this.zwAgrementCallback = zwAgrementCallback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A null or empty config value falls back to the built-in privacy-tips layout.
        String layout_name = ConfigUtils.getConfigValue(mContext, "layout_name");
        if (!TextUtils.isEmpty(layout_name)) {
            setContentView(ResourceUtil.getLayoutResIDByName(getContext(), layout_name));
        } else {
            setContentView(ResourceUtil.getLayoutResIDByName(getContext(), "zw_dialog_layout_privacy_tips1"));
        }

        // A transparent window background lets the layout's own shape show at the edges.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        mTvAgreement = findViewById(ResourceUtil.getIdResIDByName(getContext(), "tv_user_agreement"));
        mTvPrivacy = findViewById(ResourceUtil.getIdResIDByName(getContext(), "tv_user_privacy"));
        mTvAgree = findViewById(ResourceUtil.getIdResIDByName(getContext(), "tv_agree"));
        mTvDisagree = findViewById(ResourceUtil.getIdResIDByName(getContext(), "tv_disagree"));


        mTvTitle = findViewById(ResourceUtil.getIdResIDByName(getContext(), "tv_tipstitle"));


        mTvAgreement.setOnClickListener(this);
        mTvPrivacy.setOnClickListener(this);
        mTvAgree.setOnClickListener(this);
        mTvDisagree.setOnClickListener(this);

        setCanceledOnTouchOutside(false);
    }


    /**
     * Swallowing back, together with setCanceledOnTouchOutside(false), keeps the dialog open until
     * a button is pressed.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onClick(View v) {

        // The integer passed to WebDialog picks the page: 0 for the agreement link and 1 for the
        // privacy link.
        if (v.getId() == mTvAgreement.getId()) {
            WebDialog webDialog = new WebDialog(mContext, 0);
            webDialog.show();
        } else if (v.getId() == mTvPrivacy.getId()) {
            Log.e("xieyi", "mTvPrivacy");
            WebDialog webDialog = new WebDialog(mContext, 1);
            webDialog.show();
        } else if (v.getId() == mTvAgree.getId()) {
            // The callback runs before dismiss, so AgreementManager may already be showing the
            // next prompt when this dialog closes.
            zwAgrementCallback.onAgree();
            dismiss();
        } else if (v.getId() == mTvDisagree.getId()) {
            zwAgrementCallback.onDisAgree();
            dismiss();
        } else if (v.getId() == mTvTitle.getId()) {
            mLogoClickTimes++;
        }
    }
}

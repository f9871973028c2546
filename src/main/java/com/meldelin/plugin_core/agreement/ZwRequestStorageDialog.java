/*
 * A storage-consent dialog built like the device-info dialog, using its own layout. It reports
 * agree or disagree to the callback and cannot be closed with back or an outside touch. An empty
 * zw_register_mode meta-data value puts the window at the top and keeps it open after agree.
 */
package com.meldelin.plugin_core.agreement;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.meldelin.plugin_core.utils.ResourceUtil;
import com.meldelin.plugin_core.utils.SDKTools;

public class ZwRequestStorageDialog extends Dialog implements View.OnClickListener {


    private TextView mTvAgree;
    private TextView mTvDisagree;

    private ZwAgrementCallback zwAgrementCallback;
    private Context mContext;
    String mGameType;

    public ZwRequestStorageDialog(Context context, ZwAgrementCallback zwAgrementCallback) {
        super(context, ResourceUtil.getStyleResIDByName(context, "dialogFullScreen"));
        this.mContext = context;
        this.zwAgrementCallback = zwAgrementCallback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutResIDByName(getContext(), "zw_dialog_layout_request_storage"));
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        mTvAgree = findViewById(ResourceUtil.getIdResIDByName(getContext(), "tv_agree"));
        mTvDisagree = findViewById(ResourceUtil.getIdResIDByName(getContext(), "tv_disagree"));


        mTvAgree.setOnClickListener(this);
        mTvDisagree.setOnClickListener(this);
        setCanceledOnTouchOutside(false);

        Window dialogWindow = this.getWindow();
        dialogWindow.getAttributes();

        // Read once in onCreate. Whether it is empty decides the top gravity here and whether
        // agree dismisses the dialog in onClick.
        mGameType = SDKTools.getMetaData(mContext, "zw_register_mode");
        if (TextUtils.isEmpty(mGameType)) {
            dialogWindow.setGravity(Gravity.TOP);
        }
    }


    @Override
    public void onBackPressed() {

    }

    @Override
    public void onClick(View v) {
        // The callback runs first. With a non-empty mode the dialog then closes itself, and
        // otherwise the dialog stays for the callback's owner to close. Disagree always dismisses.
        if (v.getId() == mTvAgree.getId()) {
            zwAgrementCallback.onAgree();

            if (!TextUtils.isEmpty(mGameType)) {
                dismiss();
            }

        } else if (v.getId() == mTvDisagree.getId()) {
            zwAgrementCallback.onDisAgree();
            dismiss();
        }
    }
}

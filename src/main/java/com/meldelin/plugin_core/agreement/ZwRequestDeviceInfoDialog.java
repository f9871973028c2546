/*
 * A full-screen dialog asking for device-info consent, with agree and disagree buttons that report
 * to the callback. The meta-data value zw_register_mode controls layout and closing. When it is
 * empty, the window sits at the top and stays open after agree, and AgreementManager dismisses it
 * when its chain ends. A static helper also reads application meta-data as a string.
 */
package com.meldelin.plugin_core.agreement;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.meldelin.plugin_core.utils.ResourceUtil;
import com.meldelin.plugin_core.utils.SDKTools;

public class ZwRequestDeviceInfoDialog extends Dialog implements View.OnClickListener {


    private TextView mTvAgree;
    private TextView mTvDisagree;

    private ZwAgrementCallback zwAgrementCallback;
    private Context mContext;
    private String mGameType;

    public ZwRequestDeviceInfoDialog(Context context, ZwAgrementCallback zwAgrementCallback) {
        super(context, ResourceUtil.getStyleResIDByName(context, "dialogFullScreen"));
        this.mContext = context;
        this.zwAgrementCallback = zwAgrementCallback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutResIDByName(getContext(), "zw_dialog_layout_request_device_info"));
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        mTvAgree = findViewById(ResourceUtil.getIdResIDByName(getContext(), "tv_agree"));
        mTvDisagree = findViewById(ResourceUtil.getIdResIDByName(getContext(), "tv_disagree"));


        mTvAgree.setOnClickListener(this);
        mTvDisagree.setOnClickListener(this);
        setCanceledOnTouchOutside(false);

        Window dialogWindow = this.getWindow();
        dialogWindow.getAttributes();

        // The emptiness of this value decides both the window gravity and whether pressing agree
        // closes the dialog.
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
        // On agree with an empty mode, the dialog stays visible while the permission request runs,
        // and AgreementManager dismisses it later. Disagree always closes it.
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


    /**
     * Returns "" when the package lookup fails, when there is no meta-data bundle, or when the key
     * is absent. Non-string values are converted with toString, so an integer 5 becomes "5".
     */
    public static String getXmlTagWithKey(Context context, String key) {
        String value = "";
        try {
            //通过当前包名，PackageManager.GET_META_DATA 常量，拿到Bundle对象
            Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
            //按照KEY_NAME获取到相应的值
            value = null == metaData || null == metaData.get(key) ? "" : metaData.get(key).toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            value = "";
        }
        Log.d("", "getXmlTagWithKey " + value);
        return value;
    }

}

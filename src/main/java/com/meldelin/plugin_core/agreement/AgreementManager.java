/*
 * A process-wide singleton that takes the user through consent prompts in a fixed order and then
 * tells the caller the user agreed. showAgreement reloads the persisted flags and starts the
 * chain. showNextRequestDialog shows the first prompt whose flag is still true. Each prompt's
 * callback clears its flag and calls showNextRequestDialog again, so the chain advances one step
 * per answer. After a READ_PHONE_STATE request with code 200, the host must forward
 * onRequestPermissionsResult here so the chain can resume.
 */
package com.meldelin.plugin_core.agreement;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.meldelin.plugin_core.utils.PreferenceUtil;
import com.meldelin.plugin_core.utils.SDKTools;

public class AgreementManager {
    /**
     * Created lazily by getInstance and shared by every caller, so the flags, context and dialogs
     * below carry over between showAgreement calls.
     */
    private static AgreementManager singleInstance;

    /**
     * Preference keys whose stored value stays true until that step has been answered, after which
     * false is written.
     */
    public static final String ZW_NEED_REQUEST_AGREEMENT = "zw_request_agreement";
    public static final String ZW_REQUEST_DEVICE_INFO = "zw_request_device_info";
    public static final String ZW_REQUEST_STORAGE = "zw_request_storage";
    /**
     * In-memory copies of the preference flags, read again on every showAgreement call.
     */
    boolean mNeedRequestAgreement = true;
    boolean mNeedRequestDevice = true;
    boolean mNeedRequestStorage = true;
    public Context mContext;
    public ZwAgrementCallback mZwAgrementCallback;


    /**
     * The agreement dialog is reused while the context stays the same, but the device dialog is
     * built anew each time it is shown.
     */
    private ZWAgreementDialog zwAgreementDialog;
    private ZwRequestDeviceInfoDialog zwDeviceDialog;
    private ZwRequestStorageDialog zwStorageDialog;

    private AgreementManager() {
    }


    public static AgreementManager getInstance() {
        if (singleInstance == null) {
            singleInstance = new AgreementManager();
        }
        return singleInstance;
    }

    private String mUseGameRequestAgreement;

    /**
     * 显示协议
     */
    public void showAgreement(final Context context, ZwAgrementCallback zwAgrementCallback) {
        // The callback is replaced on each call, so the final onAgree or onDisAgree goes to the
        // most recent caller.
        mZwAgrementCallback = zwAgrementCallback;
        if (this.mContext != context) {
            // 弹框属于创建它的界面，换了界面要重新创建
            zwAgreementDialog = null;
        }
        this.mContext = context;

        // Defaulting to true means a fresh install is prompted at every step.
        mNeedRequestAgreement = PreferenceUtil.getBoolean(context, ZW_NEED_REQUEST_AGREEMENT, true);
        mNeedRequestDevice = PreferenceUtil.getBoolean(mContext, ZW_REQUEST_DEVICE_INFO, true);
        mNeedRequestStorage = PreferenceUtil.getBoolean(mContext, ZW_REQUEST_STORAGE, true);

        // When this meta-data equals "true", the device and storage steps are skipped in memory
        // only, and their stored preferences stay as they are.
        mUseGameRequestAgreement = SDKTools.getMetaData(context,"use_game_request_agreement");
        if(!TextUtils.isEmpty(mUseGameRequestAgreement)&&mUseGameRequestAgreement.equals("true")){

            mNeedRequestDevice = false;
            mNeedRequestStorage = false;
        }

        showNextRequestDialog();


    }

    /**
     * Checks the agreement flag first and then the device flag, and shows the first pending
     * prompt. When neither is pending, it reports onAgree to the caller.
     */
    public void showNextRequestDialog() {
        Log.i("gameSDK", "showNextRequestDialog:" + "mNeedRequestAgreement=" + mNeedRequestAgreement + " mNeedRequestDevice=" + mNeedRequestDevice + " mNeedRequestStorage=" + mNeedRequestStorage);
        if (mNeedRequestAgreement) {
            if (zwAgreementDialog == null) {
                // onAgree persists the flag before re-entering, so a later launch skips this step.
                // onDisAgree leaves the flag true, so the dialog appears again on the next
                // showAgreement.
                zwAgreementDialog = new ZWAgreementDialog(mContext, new ZwAgrementCallback() {
                    @Override
                    public void onAgree() {
                        Log.i("gameSDK", "ZWAgreementDialog:onAgree");
                        mNeedRequestAgreement = false;
                        PreferenceUtil.putBoolean(mContext, ZW_NEED_REQUEST_AGREEMENT, false);
                        showNextRequestDialog();
                    }

                    @Override
                    public void onDisAgree() {
                        mZwAgrementCallback.onDisAgree();
                    }
                });
            }
            zwAgreementDialog.show();
        } else if (mNeedRequestDevice) {

            // Both buttons clear and persist the device flag, so declining still moves the chain
            // forward.
            zwDeviceDialog = new ZwRequestDeviceInfoDialog(mContext, new ZwAgrementCallback() {
                @Override
                public void onAgree() {
                    PreferenceUtil.putBoolean(mContext, ZW_REQUEST_DEVICE_INFO, false);
                    mNeedRequestDevice = false;


                    // The cast requires mContext to be an Activity. When checkPermission returns
                    // false, the chain waits here until onRequestPermissionsResult receives
                    // request code 200.
                    if (SDKTools.checkPermission((Activity) mContext, Manifest.permission.READ_PHONE_STATE, 200)) {
                        showNextRequestDialog();
                    }

                }

                @Override
                public void onDisAgree() {
                    PreferenceUtil.putBoolean(mContext, ZW_REQUEST_DEVICE_INFO, false);
                    mNeedRequestDevice = false;
                    showNextRequestDialog();
                }
            });
            zwDeviceDialog.show();


        } else {

            // The device dialog dismisses itself on agree only when zw_register_mode meta-data is
            // set, so here it is closed if it is still visible.
            if (zwDeviceDialog != null && zwDeviceDialog.isShowing()) {
                zwDeviceDialog.dismiss();
            }

            mZwAgrementCallback.onAgree();

        }
    }

    /**
     * The grant result is not checked: the device flag was already cleared, so the chain moves on
     * whether or not the permission was granted.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 200) {
            showNextRequestDialog();
        }

    }


}

/*
 * Runs AgreementManager's agreement and permission flow on an activity of its own. When the user
 * agrees or refuses, the activity closes itself and passes the answer on to the static
 * MeldelinSdkApi.mZwAgrementCallback. System permission results are forwarded to AgreementManager
 * so the flow can go on. The back key is ignored, so the activity ends only through one of those
 * two answers.
 */
package com.meldelin.plugin_core.agreement;

import android.app.Activity;
import android.os.Bundle;

import com.meldelin.plugin_core.MeldelinSdkApi;

/**
 * 独立的协议与权限申请界面（zw_sdk_config.json 的 SDK_SHOW_PERMISSION_ACTIVITY 为 true 时使用）：
 * 在自己的界面上走完协议和权限弹框，结束后回调 MeldelinSdkApi.mZwAgrementCallback
 */
public class PermissionActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AgreementManager.getInstance().showAgreement(this, new ZwAgrementCallback() {
            @Override
            public void onAgree() {
                finish();
                MeldelinSdkApi.mZwAgrementCallback.onAgree();
            }

            @Override
            public void onDisAgree() {
                finish();
                MeldelinSdkApi.mZwAgrementCallback.onDisAgree();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        AgreementManager.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onBackPressed() {
    }
}

/*
 * Fetches the device OAID through the com.bun.miitmdid SDK, which is reached by reflection. The
 * listener stores the result in MeldelinSdkApi and in preferences, then reports it through
 * OaidInitCallBack. If lookup or invocation throws, the catch branch reports the current mOaid
 * instead.
 */
package com.meldelin.plugin_core;

import android.content.Context;
import android.util.Log;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.meldelin.plugin_core.listener.OaidInitCallBack;
import com.meldelin.plugin_core.proxy.UmengProxyImpl;
import com.meldelin.plugin_core.utils.LogUtil;
import com.meldelin.plugin_core.utils.PreferenceUtil;
import com.meldelin.plugin_core.utils.SDKTools;

import java.lang.reflect.Method;

public class OaidInit {
    public static void init(final Context context, OaidInitCallBack oaidInitCallBack) {
        Log.i("gameSDK","the oaid version is " + SDKTools.getMetaData(context, "OAID_VERSION"));
        try {
            // When the SDK is absent, Class.forName throws ClassNotFoundException, and the catch
            // below turns that into a callback.
            Class<?> MdidSdkHelper = Class.forName("com.bun.miitmdid.core.MdidSdkHelper");
            Method InitSdk = MdidSdkHelper.getMethod("InitSdk",Context.class, boolean.class, IIdentifierListener.class);
            // InitSdk is static, so invoke receives a null target.
            InitSdk.invoke(null, context, true, new IIdentifierListener() {
                @Override
                public void OnSupport(boolean isSupport, IdSupplier idSupplier) {
                    // With a null or unsupported supplier, mOaid keeps its earlier value, and that
                    // value is still saved and reported.
                    if (idSupplier != null) {
                        if (idSupplier.isSupported()) {
                            LogUtil.d("oaid isSupported = " + idSupplier.isSupported());
                            MeldelinSdkApi.mOaid = idSupplier.getOAID();
                            // mUDID is overwritten with the OAID only on this supported path.
                            MeldelinSdkApi.mUDID = MeldelinSdkApi.mOaid;
                        }
                    }
                    LogUtil.d("MeldelinSDKApi:oaid = " + MeldelinSdkApi.mOaid);
                    PreferenceUtil.putString(context, "zw_oaid", MeldelinSdkApi.mOaid);
                    oaidInitCallBack.onInit(MeldelinSdkApi.mOaid);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            UmengProxyImpl.newInstance().crashLog(e);
            // Failure still calls onInit, so callers waiting on it receive the unchanged mOaid.
            oaidInitCallBack.onInit(MeldelinSdkApi.mOaid);
        }
    }
}

/*
 * Stand-in for the Alipay SDK's pay call (PayTask), a billing stand-in: it charges nothing and
 * answers unpaid. pay returns a result in Alipay's form, resultStatus={...};memo={...};result={...},
 * with the status in resultStatus (6001, cancelled, unless a test set another one; 9000 is paid).
 * payInterceptorWithUrl takes no URL over, so the caller's page loads it itself. Every call is
 * logged under the tag "PayTask".
 */
package com.alipay.sdk.app;

import android.app.Activity;
import android.util.Log;

public class PayTask {
    private static final String TAG = "PayTask";
    /** The status pay answers. Only test code sets it (to "9000" for paid) and puts it back. */
    public static String resultStatus = "6001";

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    public String pay(String orderInfo, boolean showLoading) {
        String result = "resultStatus={" + resultStatus + "};memo={"
                + ("9000".equals(resultStatus) ? "" : "not paid (stand-in)") + "};result={}";
        Log.i(TAG, "pay " + activity + " orderInfo=" + orderInfo + " showLoading=" + showLoading + " -> " + result);
        return result;
    }

    public boolean payInterceptorWithUrl(String url, boolean isShowPayLoading, H5PayCallback callback) {
        Log.i(TAG, "payInterceptorWithUrl " + url + " " + isShowPayLoading + " -> not taken over");
        return false;
    }
}

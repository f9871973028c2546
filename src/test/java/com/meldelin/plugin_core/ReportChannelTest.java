/*
 * Checks that the report channel is picked from application meta-data: each test sets one
 * channel's keys, restarts the channel through MeldelinSdkApi.onApplicationCreate, drives
 * ReportProxyImpl through init, register and pay, and then looks for that SDK's lines in
 * Robolectric's captured log. The meta-data is shared across tests, so tearDown clears it and runs
 * the channel choice again.
 */
package com.meldelin.plugin_core;

import static com.meldelin.plugin_core.MeldelinSupport.activity;
import static com.meldelin.plugin_core.MeldelinSupport.app;
import static com.meldelin.plugin_core.MeldelinSupport.meta;
import static com.meldelin.plugin_core.MeldelinSupport.waitFor;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.elsavia.sdk.GismSDK;
import com.elsavia.tagent.TagentDebug;
import com.elsavia.tool.GismLog;
import com.meldelin.plugin_common_classes.PayParam;
import com.meldelin.plugin_common_classes.protocol.IReportProtocol;
import com.meldelin.plugin_core.proxy.ReportProxyImpl;
import com.meldelin.plugin_core.report.ChannelControler;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Method;

/** Report channel chosen from meta-data at application start; reports reach that SDK's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ReportChannelTest {
    /**
     * Every meta-data key either test sets; tearDown clears each one, whichever test ran.
     */
    private static final String[] KEYS = {"kuaishou_appname", "kuaishou_appid", "uc_appid", "uc_appname"};

    @After
    public void tearDown() throws Exception {
        for (String key : KEYS) {
            meta(key, null);
        }
        // Runs the channel choice again against the cleared meta-data, so the channel one test
        // picked does not stay in place for the next.
        ChannelControler.getInstance().applicationInit(app());
    }

    /**
     * True when any captured log line under the tag contains the text as a substring; a tag with
     * no lines gives false.
     */
    private static boolean logged(String tag, String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    /** Starts the app's report channel, then reports as the plugin does: init, register, pay of 6. */
    private static void report(Activity game, boolean exit) {
        // This must come after the test's meta calls, because the channel is chosen from the
        // meta-data present at this point.
        MeldelinSdkApi.onApplicationCreate(app());
        IReportProtocol report = new ReportProxyImpl();
        report.init(game, "", "");
        report.register(game);
        PayParam pay = new PayParam();
        pay.setPrice("6");
        pay.setGoodsName("gems");
        pay.setGoodsID("g1");
        report.pay(pay, game);
        if (exit) {
            report.exit();
        }
    }

    @Test
    public void kuaishouMetaDataReportsToKuaishou() {
        meta("kuaishou_appname", "qdaz");
        meta("kuaishou_appid", "ks1");
        report(activity(), false);
        assertTrue(logged("TurboAgent", "init appId=ks1 appName=qdaz"));
        assertTrue(logged("TurboAgent", "onRegister"));
        // The price is set as the string "6" but is expected to be logged as 6.0, a floating-point
        // value.
        assertTrue(logged("TurboAgent", "onPay 6.0"));
    }

    @Test
    public void ucMetaDataReportsToGismSdk() throws Exception {
        meta("uc_appid", "uc1");
        meta("uc_appname", "qdaz");
        try {
            report(activity(), true);
            // This is polled through waitFor rather than asserted at once, and the backtick after
            // each event name is part of the matched text.
            assertTrue(waitFor(() -> logged("TagentModel", "register`") && logged("TagentModel", "pay`")));
        } finally {
            // reset is a private static method, so it is made accessible and invoked with a null
            // receiver; because it sits in finally, it runs and the two debug flags are turned off
            // even when the assertion fails.
            Method reset = GismSDK.class.getDeclaredMethod("reset");
            reset.setAccessible(true);
            reset.invoke(null);
            GismLog.enabled = false;
            TagentDebug.debug = false;
        }
    }
}

/*
 * Checks services that ProxyImpl gives the plugin: the H5 pay page and how it routes links, the
 * Alipay call, the web and customer-service pages, APK install behind an MD5 check, the
 * force-update relaunch, and the device id from SDKTools. An activity started by a call is read
 * back from the starting activity's shadow and then built by Robolectric from that same intent, so
 * extras and URLs arrive as in a real launch. The shared callback appends "success;" or "failure;"
 * to one StringBuilder. tearDown clears MeldelinSdkApi.mContext and the shadow process state after
 * each test.
 */
package com.meldelin.plugin_core;

import static com.meldelin.plugin_core.MeldelinSupport.activity;
import static com.meldelin.plugin_core.MeldelinSupport.app;
import static com.meldelin.plugin_core.MeldelinSupport.find;
import static com.meldelin.plugin_core.MeldelinSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Looper;
import android.os.Process;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.meldelin.core.interfaces.UnionCallBack;
import com.meldelin.plugin_core.net.MD5;
import com.meldelin.plugin_core.pay.H5PayActivity;
import com.meldelin.plugin_core.proxy.ProxyImpl;
import com.meldelin.plugin_core.sohot.SobotMainActivity;
import com.meldelin.plugin_core.ui.ForceUpdateDialog;
import com.meldelin.plugin_core.ui.MeldelinWebViewActivity;
import com.meldelin.plugin_core.utils.SDKTools;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

/** The services the plugin calls through ISdkProtocol (ProxyImpl), relaunch and the device id. */
@RunWith(RobolectricTestRunner.class)
public class ProxyServicesTest {
    private final StringBuilder answers = new StringBuilder();
    private final UnionCallBack callback = new UnionCallBack() {
        @Override
        public void onSuccess(Object data) {
            answers.append("success;");
        }

        @Override
        public void onFailure(String data) {
            answers.append("failure;");
        }
    };

    @After
    public void tearDown() {
        MeldelinSdkApi.mContext = null;
        ShadowProcess.reset();
    }

    /**
     * The extra headers sent with the last loadUrl, which is where the pay page puts its Referer.
     */
    private static Map<String, String> headers(WebView web) {
        return shadowOf(web).getLastAdditionalHttpHeaders();
    }

    @Test
    public void h5PayOpensWithItsExtrasHopsRefererAndHandsWalletLinksOn() {
        Activity game = activity();
        // "get" travels to the pay page as the method extra, and the last argument becomes the
        // Referer of the first load.
        new ProxyImpl().startH5Pay(game, "https://pay.example/order", null, "get", "https://game.example/", callback);
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(H5PayActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("get", intent.getStringExtra("method"));

        H5PayActivity pay = Robolectric.buildActivity(H5PayActivity.class, intent).setup().get();
        WebView web = find(pay.getWindow().getDecorView(), WebView.class);
        ShadowWebView shadowWeb = shadowOf(web);
        assertEquals("https://pay.example/order", shadowWeb.getLastLoadedUrl());
        assertEquals("https://game.example/", headers(web).get("Referer"));

        // The client loads each http(s) link itself, with the page it came from as Referer. The
        // first link is sent with the game's Referer, and the second with the first link's URL as
        // Referer.
        WebViewClient client = shadowWeb.getWebViewClient();
        assertTrue(client.shouldOverrideUrlLoading(web, "https://wx.tenpay.com/pay?a=1"));
        assertEquals("https://game.example/", headers(web).get("Referer"));
        client.shouldOverrideUrlLoading(web, "https://mclient.alipay.com/pay?b=2");
        assertEquals("https://mclient.alipay.com/pay?b=2", shadowWeb.getLastLoadedUrl());
        assertEquals("https://wx.tenpay.com/pay?a=1", headers(web).get("Referer"));

        // A non-http wallet scheme is handed to the system as ACTION_VIEW and the pay page
        // finishes; once it is finishing, a later wallet link starts nothing.
        assertTrue(client.shouldOverrideUrlLoading(web, "weixin://wap/pay?c=3"));
        Intent wallet = shadowOf(pay).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, wallet.getAction());
        assertEquals("weixin://wap/pay?c=3", wallet.getDataString());
        assertTrue(pay.isFinishing());
        client.shouldOverrideUrlLoading(web, "alipays://platformapi/startApp");
        assertNull(shadowOf(pay).getNextStartedActivity());
    }

    @Test
    public void aWalletLinkWithoutTheWalletAppLeavesThePayPageWorking() {
        // With checkActivities on, startActivity fails when no app handles the intent, which
        // models a phone without the wallet app.
        shadowOf(app()).checkActivities(true);
        H5PayActivity pay = Robolectric.buildActivity(H5PayActivity.class, new Intent(app(), H5PayActivity.class)
                .putExtra("url", "https://pay.example/order")).setup().get();
        WebView web = find(pay.getWindow().getDecorView(), WebView.class);
        WebViewClient client = shadowOf(web).getWebViewClient();

        assertTrue(client.shouldOverrideUrlLoading(web, "weixin://wap/pay?c=3"));
        // The page absorbs that failure: it shows a toast, stays open, and keeps loading http
        // links.
        assertEquals("未安装微信应用", ShadowToast.getTextOfLatestToast());
        assertFalse(pay.isFinishing());
        client.shouldOverrideUrlLoading(web, "https://mclient.alipay.com/pay?b=2");
        assertEquals("https://mclient.alipay.com/pay?b=2", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void alipayAnswersFailureWhileUnpaid() throws Exception {
        new ProxyImpl().startAlipay(activity(), "out_trade_no=1", callback);
        // The answer comes from another thread, so the looper is pumped until it arrives; with
        // nothing paid it is failure.
        assertTrue(waitFor(() -> answers.length() > 0));
        assertEquals("failure;", answers.toString());
    }

    @Test
    public void webAndCustomerServicePagesOpen() {
        Activity game = activity();
        MeldelinSdkApi.mContext = game;
        ProxyImpl proxy = new ProxyImpl();
        proxy.startWebViewActivity(game, "http://127.0.0.1:18080/notice.html");
        Activity page = Robolectric.buildActivity(MeldelinWebViewActivity.class,
                shadowOf(game).getNextStartedActivity()).setup().get();
        assertEquals("http://127.0.0.1:18080/notice.html",
                shadowOf(find(page.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl());

        proxy.startSobotActivity(game, "http://127.0.0.1:18080/kefu.html");
        Activity kefu = Robolectric.buildActivity(SobotMainActivity.class,
                shadowOf(game).getNextStartedActivity()).setup().get();
        assertEquals("http://127.0.0.1:18080/kefu.html",
                shadowOf(find(kefu.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl());
        // The button on the customer-service page closes that activity.
        find(kefu.getWindow().getDecorView(), Button.class).performClick();
        assertTrue(kefu.isFinishing());
    }

    @Test
    public void installApkRefusesAWrongMd5AndHandsARightOneToTheInstaller() throws Exception {
        Activity game = activity();
        File apk = new File(game.getCacheDir(), "update.apk");
        try (FileOutputStream out = new FileOutputStream(apk)) {
            out.write("apk".getBytes("UTF-8"));
        }
        ProxyImpl proxy = new ProxyImpl();
        // The MD5 of "other" does not match the file's content "apk", so nothing is started; the
        // looper is idled so any posted work runs before the check.
        proxy.installApk(game, MD5.getMD5String("other"), apk.getPath());
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(game).getNextStartedActivity());

        proxy.installApk(game, MD5.getMD5String("apk"), apk.getPath());
        shadowOf(Looper.getMainLooper()).idle();
        Intent install = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // With a matching MD5, the install intent carries the package-archive MIME type and a
        // file-provider URI under cache/ rather than a file path.
        assertEquals("content://com.sgcb.qdaz.zwfileprovider/cache/update.apk", install.getDataString());
    }

    @Test
    public void forceUpdateAgreeRelaunchesTheApp() {
        PackageManager pm = app().getPackageManager();
        ComponentName launcher = new ComponentName(app(), Activity.class);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        // Registers a launcher activity so that getLaunchIntentForPackage resolves to it.
        shadowOf(pm).addActivityIfNotPresent(launcher);
        shadowOf(pm).addIntentFilterForActivity(launcher, filter);
        Activity game = activity();

        new ForceUpdateDialog(game).show();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_agree).performClick();
        // Pressing agree starts the launch activity with CLEAR_TASK, finishes the game, and kills
        // the app's own process.
        Intent relaunch = shadowOf(game).getNextStartedActivity();
        assertEquals(pm.getLaunchIntentForPackage(app().getPackageName()).getComponent(), relaunch.getComponent());
        assertTrue((relaunch.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(game.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void deviceIdIsCreatedOnceAndReadBack() {
        // The first call creates an id of 32 lowercase hex characters, and the second call returns
        // the same value.
        String udid = SDKTools.creatUUID(app());
        assertTrue(udid, udid.matches("[0-9a-f]{32}"));
        assertEquals(udid, SDKTools.creatUUID(app()));
    }

    @Test
    public void aDeviceBelowApi29WithoutATelephonyIdAlsoGetsTheUdid() {
        // With the permission granted and SDK_INT forced to 28, the id is still 32 hex characters
        // even though no telephony id is available. SDK_INT is restored in finally so later tests
        // see the real level.
        shadowOf(app()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        int sdk = Build.VERSION.SDK_INT;
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28);
        try {
            String udid = SDKTools.creatUUID(app());
            assertTrue(udid, udid.matches("[0-9a-f]{32}"));
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }
}

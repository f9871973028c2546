package com.fenrotix.appweb;

import static com.belnotec.yegameSdk.MergeSdkSupport.idle;
import static com.belnotec.yegameSdk.MergeSdkSupport.logged;
import static com.belnotec.yegameSdk.MergeSdkSupport.reset;
import static com.belnotec.yegameSdk.MergeSdkSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alipay.sdk.app.PayTask;
import com.belnotec.yegameSdk.yegame.chinaSDK;
import com.gartatia.SdkInner;
import com.sgcb.qdaz.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import platform.MergeEndpoints;
import platform.PlatformServer;

/** The page jobs, from TYWebViewActivity as the host starts it, driven as the page's script and a user would. */
@RunWith(RobolectricTestRunner.class)
public class TYWebViewActivityTest {
    /**
     * Port 18080 is the platform server that setUp starts; GAME_URL is the page the activity loads
     * after init.
     */
    private static final String GAME_URL = "http://127.0.0.1:18080/game/index.html";
    private TYWebViewActivity activity;
    private WebView webView;
    private TYWebViewActivity.JSInterface page;

    @Before
    public void setUp() throws Exception {
        PlatformServer.start();
        // MergeSdkSupport.reset runs before and after every test, so logs and SDK state start
        // afresh.
        reset();
        // what App.attachBaseContext does for the new chinaSDK
        chinaSDK.getInstance().onAppAttachBaseContext(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(TYWebViewActivity.class).setup().get();
        webView = activity.findViewById(R.id.webiew);
        // The activity registers its bridge under the name "tyuesdk", the name the page's script
        // calls.
        page = (TYWebViewActivity.JSInterface) shadowOf(webView).getJavascriptInterface("tyuesdk");
        // the user agrees to the agreement, to the device-info request and to the permission
        for (int i = 0; i < 2; i++) {
            // The latest dialog is taken each time, since agreeing to the first opens the next
            // one.
            Dialog dialog = ShadowDialog.getLatestDialog();
            dialog.findViewById(com.meldelin.plugin_core.R.id.tv_agree).performClick();
        }
        // 0 is PERMISSION_GRANTED, so this acts as a user allowing READ_PHONE_STATE under request
        // code 200.
        activity.onRequestPermissionsResult(200, new String[]{"android.permission.READ_PHONE_STATE"}, new int[]{0});
    }

    @After
    public void tearDown() throws Exception {
        // PayTask.resultStatus is static and the pay test changes it, so it is set back here.
        PayTask.resultStatus = "6001";
        reset();
    }

    private String pageSees() {
        // Every answer the activity gives the page is loaded as a javascript: URL, so the last
        // loaded URL is the last thing the page saw.
        return shadowOf(webView).getLastLoadedUrl();
    }

    private void waitForPage(String url) throws Exception {
        // waitFor keeps checking while the app's background work runs; on failure the message
        // shows the URL last seen.
        assertTrue(pageSees(), waitFor(() -> url.equals(pageSees())));
    }

    private JSONObject login() throws Exception {
        waitForPage(GAME_URL);
        page.apkLogin();
        assertTrue(waitFor(() -> pageSees().startsWith("javascript:tyueLoginCallback('")));
        String url = pageSees();
        // The JSON lies between the first and the last single quote; for
        // "javascript:tyueLoginCallback('{...}')" this gives "{...}".
        return new JSONObject(url.substring(url.indexOf('\'') + 1, url.lastIndexOf('\'')));
    }

    @Test
    public void agreementThenInitLoadsTheGamePage() throws Exception {
        waitForPage(GAME_URL);
        // The agreement dialog has been dismissed by the time the game page loads.
        assertTrue(ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void linksStayOnTheGameSiteAndOtherSitesGoToTheBrowser() throws Exception {
        waitForPage(GAME_URL);
        WebViewClient client = shadowOf(webView).getWebViewClient();

        // A link on the same site is loaded in the WebView itself.
        assertTrue(client.shouldOverrideUrlLoading(webView, "http://127.0.0.1:18080/game/next.html"));
        assertEquals("http://127.0.0.1:18080/game/next.html", pageSees());
        assertTrue(client.shouldOverrideUrlLoading(webView, "https://other.example/page"));
        // A link to another site leaves the page unchanged and starts an activity whose data is
        // that link.
        assertEquals("http://127.0.0.1:18080/game/next.html", pageSees());
        assertEquals("https://other.example/page", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void loginAnswersUidTokenAndAppid() throws Exception {
        JSONObject answer = login();

        assertEquals(chinaSDK.getInstance().getUserID(), answer.getString("uid"));
        assertEquals(chinaSDK.getInstance().getUToken().getToken_bg(), answer.getString("token"));
        assertEquals(10001, answer.getInt("appid"));
    }

    @Test
    public void payUnpaidGivesTheResultCodeAndPaidGivesTheOrder() throws Exception {
        login();
        String pay = "{\"productID\":\"gem60\",\"productName\":\"60 gems\",\"total\":600,\"roleID\":\"r1\","
                + "\"roleName\":\"hero\",\"serverID\":\"7\",\"serverName\":\"s7\",\"gameOrder\":\"%s\","
                + "\"roleLevel\":9,\"notifyUrl\":\"http://127.0.0.1:18080/notify\"}";

        page.apkPay(String.format(pay, "g1"));
        // While resultStatus is not "9000", the page gets this result code instead of an order.
        waitForPage("javascript:tyueResult('-50')");

        PayTask.resultStatus = "9000";
        // With "9000" the payment counts as done, and the page gets back the game order it sent.
        page.apkPay(String.format(pay, "g2"));
        waitForPage("javascript:tyuePayResult('g2')");
    }

    @Test
    public void roleDataReachesTheMergePlatformAndThePlugin() throws Exception {
        String uid = login().getString("uid");
        // Only events posted after this index belong to this submit.
        int before = MergeEndpoints.events().size();

        page.apkSubmitInfo(2, "{\"roleID\":\"r1\",\"roleName\":\"hero\",\"roleLevel\":\"9\",\"serverID\":7,"
                + "\"serverName\":\"s7\",\"createTime\":1700000000}");
        // idle runs the posted upload and plugin work before the checks below.
        idle();

        JSONObject event = new JSONObject(MergeEndpoints.events().get(before));
        assertEquals(uid, event.getString("uid"));
        // The createTime number reaches the platform as a string under roleCreatetime.
        assertEquals("1700000000", event.getString("roleCreatetime"));
        assertNotNull(logged("SdkInner", "sdkSubExtraData type=2 server=7/s7 role=r1/hero lv=9"));
    }

    @Test
    public void logoutReloadsThePageAndShowsLoginAgainAndSwitchLogsInAnew() throws Exception {
        String token = login().getString("token");

        page.apkLogout();
        // Two main-looper tasks are run one by one, and after them the WebView has reloaded
        // GAME_URL.
        shadowOf(Looper.getMainLooper()).runOneTask();
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertEquals(GAME_URL, pageSees());
        idle();
        // After idling, the login callback has been loaded again; the regex strips everything up
        // to "('" and the final "')" and leaves only the JSON.
        JSONObject again = new JSONObject(pageSees().replaceAll("^.*\\('|'\\)$", ""));
        // Logging in again gives a new token.
        assertNotEquals(token, again.getString("token"));

        page.apkSwitch();
        idle();
        // apkSwitch logs in anew, so the token changes once more.
        assertNotEquals(again.getString("token"),
                new JSONObject(pageSees().replaceAll("^.*\\('|'\\)$", "")).getString("token"));
    }

    @Test
    public void backKeyExitsThroughThePlugin() throws Exception {
        waitForPage(GAME_URL);

        // the main looper is not run again: its next task ends the activity and the process
        activity.onBackPressed();

        assertNotNull(logged("SdkInner", "sdkExit"));
        assertNotNull(logged("MergeSDK", "游戏退出listeners"));
        // The activity is not finishing yet because the main-looper task that ends it has not run.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void bindPhoneAnswersTheCodesThePageExpects() throws Exception {
        login();
        page.apkIsBindPhone();
        // Before binding, the page is told '0'.
        assertEquals("javascript:tyueBindResult('0')", pageSees());

        // An empty phone number sends no code, and the page's last answer stays the bind result
        // '0'.
        page.apkSendCode("");
        idle();
        assertEquals("javascript:tyueBindResult('0')", pageSees());

        page.apkSendCode("13800000000");
        idle();
        assertEquals("javascript:tyueonMessage('2')", pageSees());
        // The sent code is read back from the SdkInner log line, where it follows "code=".
        Matcher sent = Pattern.compile("code=(\\d+)").matcher(logged("SdkInner", "sendCode phone=13800000000 code="));
        assertTrue(sent.find());
        page.apkBindPhone("13800000000", sent.group(1));
        idle();
        // A matching code gives the page message '3', and the bind check that follows answers '1'.
        assertEquals("javascript:tyueonMessage('3')", pageSees());

        page.apkIsBindPhone();
        assertEquals("javascript:tyueBindResult('1')", pageSees());
    }
}

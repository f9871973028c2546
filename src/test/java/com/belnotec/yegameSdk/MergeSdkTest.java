/*
 * Drives BelnoTecSDK the way a game does, under Robolectric, against a local PlatformServer
 * started for each test. Every listener callback is recorded as one string, so tests can compare
 * exact call sequences. MergeSdkSupport resets the SDK's singletons before and after each test, so
 * state from one test does not reach the next. Work finished on the main looper is flushed with
 * idle, and work from background threads is awaited with waitFor. Besides callbacks, tests check
 * the plugin's log lines under the SdkInner tag, the latest toast and the events the server
 * recorded.
 */
package com.belnotec.yegameSdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.belnotec.yegameSdk.MergeSdkSupport.field;
import static com.belnotec.yegameSdk.MergeSdkSupport.idle;
import static com.belnotec.yegameSdk.MergeSdkSupport.logged;
import static com.belnotec.yegameSdk.MergeSdkSupport.reset;
import static com.belnotec.yegameSdk.MergeSdkSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;
import com.belnotec.yegameSdk.yegame.base.Comm;
import com.belnotec.yegameSdk.yegame.chinaImpl;
import com.belnotec.yegameSdk.yegame.chinaSDK;
import com.belnotec.yegameSdk.yegame.param.PayParams;
import com.belnotec.yegameSdk.yegame.param.SDKParams;
import com.belnotec.yegameSdk.yegame.param.UserExtraData;
import com.belnotec.yegameSdk.yegame.plugin.plgPay;
import com.belnotec.yegameSdk.yegame.plugin.plgUser;
import com.belnotec.yegameSdk.yegame.verify.SDKToken;
import com.gartatia.SdkInner;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import platform.MergeEndpoints;
import platform.PlatformServer;

/** The merge SDK's jobs as a game drives them, with the channel plugin stand-in and the platform server. */
@RunWith(RobolectricTestRunner.class)
public class MergeSdkTest {
    /**
     * Shared SDK entry point; each test drives it through the listener registered in setUp.
     */
    private final BelnoTecSDK sdk = BelnoTecSDK.getInstance();
    private final Recorder listener = new Recorder();
    private Activity activity;

    /** Writes each answer the game gets as one line. */
    private static final class Recorder implements BelnoTecListener {
        /**
         * Callbacks become strings such as "init", "paid cp2" or "-50 获取订单失败!" (code, space,
         * message); onIDVerification records nothing.
         */
        final List<String> calls = new ArrayList<>();
        /**
         * Last token given to onLoginResult; each later login overwrites it.
         */
        SDKToken token;

        public void onInit() {
            calls.add("init");
        }
        public void onLoginResult(SDKToken t) {
            token = t;
            calls.add("login");
        }
        public void onPayResult(String orderID) {
            calls.add("paid " + orderID);
        }
        public void onLogout() {
            calls.add("logout");
        }
        public void onExit() {
            calls.add("exit");
        }
        public void onResult(int code, String msg) {
            calls.add(code + " " + msg);
        }
        public void onIDVerification(boolean isAdult, int age) {
        }
    }

    @Before
    public void setUp() throws Exception {
        // Started first so that init can reach the local server.
        PlatformServer.start();
        // Resets before the attach call below, so the merge SDK is created fresh for this test.
        reset();
        // what App.attachBaseContext does for the new chinaSDK
        chinaSDK.getInstance().onAppAttachBaseContext(RuntimeEnvironment.getApplication());
        // setup() takes the activity through create, start and resume, as in a running game.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        sdk.setSdkListener(listener);
    }

    @After
    public void tearDown() throws Exception {
        // Restores the pay result that a test may have set to 9000, so payments in later tests
        // fail again as the pay test first expects.
        PayTask.resultStatus = "6001";
        reset();
    }

    private void init() throws Exception {
        sdk.sdkInit(activity);
        // sdkInit finishes on a background thread, so this polls until onInit is recorded and
        // fails after about 10 s.
        assertTrue(waitFor(() -> listener.calls.contains("init")));
    }

    private void login() {
        sdk.sdkLogin();
        // Login completes on the main looper; idle flushes it first, and isSuc throws
        // NullPointerException if no token came.
        idle();
        assertTrue(listener.token.isSuc());
    }

    private static PayParams payParams(String cpOrder) {
        PayParams p = new PayParams();
        p.setOrderID(cpOrder);
        p.setProductID("gem60");
        p.setProductName("60 gems");
        p.setPrice(6);
        p.setRoleID("r1");
        p.setRoleName("hero");
        p.setServerID("7");
        p.setServerName("s7");
        p.setExtension("cp-ext");
        // Every order built here has the same fields except the game's order id.
        p.setPayNotifyUrl("http://127.0.0.1:18080/notify");
        return p;
    }

    @Test
    public void initLoadsParamsAndPluginsAndReachesOnInit() throws Exception {
        init();

        // Exactly one callback: init reports once and nothing else fires.
        assertEquals(List.of("init"), listener.calls);
        assertEquals("10", Comm.getInstance().wdGetSDKparams().getString("MERGE_CHANNEL"));
        assertEquals("10001", chinaSDK.getInstance().getMergeAppId());
        assertTrue(plgUser.getInstance().isSupport("login"));
        assertTrue(plgPay.getInstance().isSupport("pay"));
        assertEquals("http://127.0.0.1:18080/game/index.html", chinaSDK.getInstance().gameUrl);
    }

    @Test
    public void loginIsVerifiedByTheMergePlatform() throws Exception {
        init();
        login();

        SDKToken token = listener.token;
        String channelUid = SdkInner.getUid();
        // The platform issues its own user id, while the channel uid is kept as sdkUserID; the
        // username is "player" plus that uid, so uid 42 gives player42.
        assertNotEquals(channelUid, token.getUserID());
        assertEquals(channelUid, token.getSdkUserID());
        assertEquals("player" + channelUid, token.getUsername());
        assertEquals(token.getUserID(), chinaSDK.getInstance().getUserID());
        assertEquals(token, chinaImpl.getInstance().getSDKToken());
    }

    @Test
    public void refusedLoginGivesNoTokenAndTheFailureToast() throws Exception {
        // a game that passes a key the platform does not hold for its app
        Comm.getInstance().wdInital(activity, true, "10001", "not-the-app-key");
        // Init still reaches onInit with the wrong key; only the login check refuses it.
        assertTrue(waitFor(() -> listener.calls.contains("init")));

        sdk.sdkLogin();
        idle();

        assertFalse(listener.calls.contains("login"));
        // Refusal arrives as code -30, and the same text is shown as a toast.
        assertTrue(listener.calls.contains("-30 登录失败!"));
        assertNull(chinaImpl.getInstance().getSDKToken());
        assertEquals("登录失败!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void payCreatesTheOrderThenPaysThroughTheChannel() throws Exception {
        init();
        login();

        PayParams unpaid = payParams("cp1");
        sdk.sdkPay(unpaid, true);
        // With the default pay result, the channel reports failure, which reaches the game as -50
        // plus the game's own order id.
        assertTrue(waitFor(() -> listener.calls.contains("-50 pay failed: cp1")));
        // channelOrderID is private and read by reflection; a non-empty value shows the platform
        // created an order before the channel was asked to pay.
        String order = (String) field(PayParams.class, "channelOrderID").get(unpaid);
        assertFalse(order.isEmpty());
        // The plugin's pay log carries the platform order id in ext, not the game's cp-ext.
        assertTrue(logged("SdkInner", "sdkPay price=6 ").contains(" cpOrder=cp1 ext=" + order + " "));

        PayTask.resultStatus = "9000";
        PayParams paid = payParams("cp2");
        sdk.sdkPay(paid, true);
        assertTrue(waitFor(() -> listener.calls.contains("paid cp2")));
        // Each pay creates a new platform order, so the two ids differ.
        assertNotEquals(order, field(PayParams.class, "channelOrderID").get(paid));
        assertEquals("充值成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRefusedOrderOrOneWithoutDataIsNotPaid() throws Exception {
        init();
        login();

        // the platform refuses an order that does not decrypt with the app's key
        chinaSDK.getInstance().setMergeParams("10001", "not-the-app-key");
        // With a key the platform does not hold, creating the order is refused.
        sdk.sdkPay(payParams("cp1"), true);
        idle();
        // an order address that answers no order data
        chinaSDK.getInstance().setMergeParams("10001", "5f2b7c9e1d4a4e0b8c3f6a7d9e2b1c40");
        chinaSDK.getInstance().getSDKParams().put("CREATE_ORDER_URL", "http://127.0.0.1:18080/api/game/event");
        sdk.sdkPay(payParams("cp2"), true);
        idle();

        // Both cases give the same -50 message and no pay callback.
        assertEquals(List.of("init", "login", "-50 获取订单失败!", "-50 获取订单失败!"), listener.calls);
        // No sdkPay log line: the plugin is never asked to pay when no order exists.
        assertNull(logged("SdkInner", "sdkPay"));
    }

    @Test
    public void roleDataGoesToTheMergePlatformAndThePlugin() throws Exception {
        init();
        login();
        UserExtraData data = new UserExtraData();
        data.setDataType(3);
        data.setRoleID("r1");
        data.setRoleName("hero");
        data.setRoleLevel("9");
        data.setServerID(7);
        data.setServerName("s7");
        // Counted before the submit, so exactly one new event is expected whatever init and login
        // already sent.
        int before = MergeEndpoints.events().size();

        sdk.sdkSubmit(data);
        idle();

        List<String> events = MergeEndpoints.events();
        assertEquals(before + 1, events.size());
        JSONObject event = new JSONObject(events.get(before));
        // The event carries the platform's user id, and role type 3 arrives as the string "3".
        assertEquals(listener.token.getUserID(), event.getString("uid"));
        assertEquals("hero", event.getString("roleName"));
        assertEquals("3", event.getString("type"));
        // The same data reaches the plugin, logged with server id and name, role id and name, and
        // level.
        assertTrue(logged("SdkInner", "sdkSubExtraData type=3 server=7/s7 role=r1/hero lv=9") != null);
    }

    @Test
    public void logoutShowsLoginAgainAndSwitchChangesTheSession() throws Exception {
        init();
        login();
        SDKToken first = listener.token;

        sdk.sdkLogout();
        idle();
        // Logout is followed by a fresh login with the same user id and a new token_bg.
        assertEquals(List.of("init", "login", "logout", "login"), listener.calls);
        assertEquals(first.getUserID(), listener.token.getUserID());
        assertNotEquals(first.getToken_bg(), listener.token.getToken_bg());

        SDKToken second = listener.token;
        listener.calls.clear();
        sdk.sdkSwitch();
        idle();
        // Switch may fire other callbacks in between; only the first logout and the last login are
        // checked.
        assertEquals("logout", listener.calls.get(0));
        assertEquals("login", listener.calls.get(listener.calls.size() - 1));
        assertNotEquals(second.getToken_bg(), listener.token.getToken_bg());
    }

    @Test
    public void exitReachesOnExit() throws Exception {
        init();

        // No idle: onExit is recorded synchronously.
        sdk.sdkExit();

        assertEquals(List.of("init", "exit"), listener.calls);
        assertTrue(logged("SdkInner", "sdkonDestroy") != null);
    }

    @Test
    public void phoneBindingGivesTheCodesThePageExpects() throws Exception {
        init();
        login();
        // A newly logged-in user starts unbound.
        assertFalse(sdk.getIsBindPhone());
        List<String> messages = new ArrayList<>();

        sdk.sendCode("13800000000", (code, msg) -> messages.add(code + " " + msg));
        // The sent code is read back from the plugin's log line.
        Matcher sent = Pattern.compile("code=(\\d+)").matcher(logged("SdkInner", "sendCode phone=13800000000 code="));
        assertTrue(sent.find());
        // A wrong code first, then the real one; the page expects codes 2, 0 and 3 for sent, wrong
        // and bound.
        sdk.bindPhone("13800000000", "000000", (code, msg) -> messages.add(code + " " + msg));
        sdk.bindPhone("13800000000", sent.group(1), (code, msg) -> messages.add(code + " " + msg));
        idle();

        assertEquals(List.of("2 code sent", "0 wrong code", "3 bound"), messages);
        assertTrue(sdk.getIsBindPhone());
    }

    @Test
    public void phoneBindingWithoutAReplyFromThePluginIsAFailure() {
        List<String> messages = new ArrayList<>();

        sdk.sendCode("13800000000", (code, msg) -> messages.add(code + " " + msg));
        sdk.bindPhone("13800000000", "123456", (code, msg) -> messages.add(code + " " + msg));
        idle();

        assertEquals(List.of("0 ", "0 "), messages);
    }

    @Test
    public void anAbsentIntParameterReadsAsZero() {
        // getInt on a missing key returns 0 rather than throwing.
        assertEquals(0, new SDKParams().getInt("MERGE_CHANNEL"));
    }

    @Test
    public void lifecycleReachesTheActivityCallbackAndThePlugin() throws Exception {
        init();

        sdk.sdkonStart();
        sdk.sdkonPause();
        sdk.sdkonResume();
        sdk.sdkonNewIntent(new Intent("game.NEW"));
        sdk.sdkonStop();
        sdk.sdkonRestart();
        sdk.sdkonDestroy();
        sdk.onRequestPermissionsResult(5, new String[0], new int[0]);
        // Right after the calls, pause has not yet reached the plugin; the forwarding waits on the
        // main looper.
        assertNull(logged("SdkInner", "sdkonPause"));
        // 800 ms of looper time lets the delayed lifecycle calls run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));

        // Logged under the MergeSDK tag during init, showing the channel part was created.
        assertTrue(logged("MergeSDK", "Channel:onCreate") != null);
        for (String call : new String[]{"sdkonStart", "sdkonPause", "sdkonResume", "sdkonNewIntent Intent { act=game.NEW",
                "sdkonStop", "sdkonRestart", "sdkonDestroy", "sdkOnRequestPermissionsResult"}) {
            assertTrue(call, logged("SdkInner", call) != null);
        }
    }

    @Test
    public void callsBeforeInitAndSubmitBeforeLoginAreRefusedAndASecondListenerIsIgnored() {
        Recorder second = new Recorder();
        // Registered after setUp's listener; the final check shows the first listener keeps
        // receiving every callback.
        sdk.setSdkListener(second);

        // Before init, pay, logout and switch each report -10 初始化错误, while submit reports -40
        // 用户未登录 because no one is logged in.
        sdk.sdkPay(payParams("cp1"), true);
        sdk.sdkLogout();
        sdk.sdkSwitch();
        sdk.sdkSubmit(new UserExtraData());
        // init without a network fails and its message stays for the calls after it
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // With no active network, init fails at once with -10 网络连接失败, and the pay after it gets
        // the same message.
        sdk.sdkInit(activity);
        sdk.sdkPay(payParams("cp1"), true);

        assertEquals(List.of("-10 初始化错误", "-10 初始化错误", "-10 初始化错误", "-40 用户未登录",
                "-10 网络连接失败", "-10 网络连接失败"), listener.calls);
        assertTrue(second.calls.isEmpty());
    }

    @Test
    public void channelEightSkipsTheMergePlatform() throws Exception {
        // Set before init so the channel 8 path is taken; login then gives the channel uid
        // directly, with an empty sdkUserID.
        chinaSDK.getInstance().getSDKParams().put("MERGE_CHANNEL", "8");
        init();
        login();

        assertEquals(SdkInner.getUid(), listener.token.getUserID());
        assertEquals("", listener.token.getSdkUserID());
        PayParams p = payParams("cp1");
        sdk.sdkPay(p, true);
        // No platform order is created, and the game's extension is passed on unchanged.
        assertNull(field(PayParams.class, "channelOrderID").get(p));
        assertEquals("cp-ext", p.getExtension());
    }
}

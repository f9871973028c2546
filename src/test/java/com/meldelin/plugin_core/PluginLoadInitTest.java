/*
 * Exercises loading the channel plugin APK, and the init path around it, against a local
 * PlatformServer started in setUp. ChannelEndpoints sets what that server offers: the served
 * plugin, the agreement state and the backup host. PluginManager and DLPluginManager hold the
 * loaded state in statics, so the statics are reset before and after each test, and some tests
 * reset them mid-test to model a fresh start and a second load. Background work is awaited by
 * pumping the main looper through MeldelinSupport.waitFor, and logs from the loaded plugin show
 * that its code was reached.
 */
package com.meldelin.plugin_core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.provider.Settings;

import com.meldelin.core.interfaces.UnionCallBack;
import com.meldelin.dynamicload.internal.DLPluginManager;
import com.meldelin.plugin_common_classes.LoginResult;
import com.meldelin.plugin_common_classes.listener.ChannelListener;
import com.meldelin.plugin_core.agreement.ZwAgrementCallback;
import com.meldelin.plugin_core.plugin_update.FileUtils;
import com.meldelin.plugin_core.plugin_update.PluginManager;
import com.meldelin.plugin_core.plugin_update.PluginUpdateManager;
import com.meldelin.plugin_core.service.BackupUrlHelper;
import com.meldelin.plugin_core.ui.ForceUpdateDialog;
import com.meldelin.plugin_core.utils.Constants;
import com.meldelin.plugin_core.utils.PreferenceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import platform.ChannelEndpoints;
import platform.PlatformServer;

/** The channel plugin loaded from assets or from a verified update, and its init through OAID. */
@RunWith(RobolectricTestRunner.class)
public class PluginLoadInitTest {
    private Activity activity;
    /**
     * The plugin each load puts in use. Its MD5 is compared against the shipped asset or the
     * served update.
     */
    private File localPlugin;
    private File updatePlugin;

    @Before
    public void setUp() throws Exception {
        resetPluginStatics();
        activity = MeldelinSupport.activity();
        localPlugin = new File(activity.getCacheDir(), "youyu/zw_app_plugin.apk");
        // Where a downloaded update is kept; the tests expect it to become the in-use plugin only
        // at the next load.
        updatePlugin = new File(activity.getCacheDir(), "youyu/zw_update_plugin.apk");
        PlatformServer.start();
    }

    @After
    public void tearDown() throws Exception {
        // Puts the server back to no plugin and agreement state 1, then clears the OAID, UDID and
        // update type so later tests start from the defaults.
        ChannelEndpoints.holdNoPlugin();
        ChannelEndpoints.setAgreementState(1);
        resetPluginStatics();
        MeldelinSdkApi.mOaid = "";
        MeldelinSdkApi.mUDID = "";
        MeldelinSdkApi.mUpdateType = 0;
    }

    /** PluginManager and DLPluginManager keep the loaded plugin and its paths in statics. */
    private static void resetPluginStatics() throws Exception {
        // Clearing these lets the next loadPluginApk behave as a first load, which is how the
        // tests model an app restart.
        setStatic(PluginManager.class, "isPluginLoad", false);
        setStatic(PluginManager.class, "pluginPackage", null);
        for (String path : new String[]{"sPluginApk", "sPluginApkDir", "sUpdatePluginApk"}) {
            setStatic(PluginManager.class, path, "");
        }
        setStatic(DLPluginManager.class, "sInstance", null);
        MeldelinSdkApi.mDexClassLoader = null;
    }

    private static void setStatic(Class<?> clz, String name, Object value) throws Exception {
        Field field = clz.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /**
     * True if any log line under the tag equals msg exactly.
     */
    private static boolean logged(String tag, String msg) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.equals(msg)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The asset is copied to a file first because getMd5ByFile reads a file. The result is the MD5
     * the in-use copy must have when the shipped plugin is used.
     */
    private String assetPluginMd5() throws IOException {
        File copy = new File(activity.getFilesDir(), "asset_plugin.apk");
        FileUtils.copyFile(activity.getAssets().open("zw_sdk.apk"), copy.getAbsolutePath());
        return FileUtils.getMd5ByFile(copy);
    }

    /**
     * A newer plugin: the shipped one with one entry more, so its bytes and MD5 differ. Its MD5
     * begins with 0, as one in sixteen do.
     */
    private File newerPlugin() throws IOException {
        File out = new File(activity.getFilesDir(), "served_plugin.apk");
        // Rebuilds the zip with a new version text each round until its MD5 starts with "0". Build
        // 0 always runs, because the file may not exist yet. For example, if build 0's MD5 starts
        // with "7", build 1 is written over it, and so on.
        for (int build = 0; build == 0 || !FileUtils.getMd5ByFile(out).startsWith("0"); build++) {
            try (ZipInputStream in = new ZipInputStream(activity.getAssets().open("zw_sdk.apk"));
                 ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(out))) {
                for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                    zip.putNextEntry(new ZipEntry(entry.getName()));
                    in.transferTo(zip);
                    zip.closeEntry();
                }
                // This extra entry is what makes the bytes differ from the shipped plugin.
                zip.putNextEntry(new ZipEntry("assets/plugin_version"));
                zip.write(("1.1 build " + build).getBytes("UTF-8"));
                zip.closeEntry();
            }
        }
        return out;
    }

    @Test
    public void pluginCopiedFromAssetsIsLoadedAndReached() throws Exception {
        MeldelinSdkApi.loadPluginApk(activity);

        assertEquals(assetPluginMd5(), FileUtils.getMd5ByFile(localPlugin));
        assertNotNull(MeldelinSdkApi.mDexClassLoader);
        // This line is logged by code inside the loaded plugin, so it shows the class loader
        // reaches that code.
        assertTrue(logged("SdkInner", "setPackageName com.gartatia"));
    }

    @Test
    public void sdkInitThroughOaidReachesPluginAndComesBackToOnInit() {
        // The test later asserts that this ANDROID_ID becomes mOaid.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "0a1b2c3d4e");
        MeldelinSdkApi.loadPluginApk(activity);
        final List<String> calls = new ArrayList<>();
        MeldelinSdkApi.setSdkListener(new ChannelListener() {
            public void onInit() {
                calls.add("init");
            }
            public void onLoginResult(LoginResult result) {
            }
            public void onPayResult(String message) {
            }
            public void onLogout() {
            }
            public void onIDVerification(boolean isSuccess, int age) {
            }
            public void onEnterGameResult() {
            }
            public void onResult(int resultCode, String message) {
                calls.add("result " + resultCode);
            }
        });

        // sdkInit runs inside the OAID callback, so init starts only once the OAID is known. The
        // listener then gets onInit once and never onResult, and the game URL comes from the local
        // server.
        MeldelinSdkApi.initOaid(activity, oaid -> MeldelinSdkApi.sdkInit(activity, "1001", "key1001"));

        assertEquals("0a1b2c3d4e", MeldelinSdkApi.mOaid);
        assertEquals(List.of("init"), calls);
        assertEquals("http://127.0.0.1:18080/game/index.html", MeldelinSdkApi.getGameUrl());
    }

    @Test
    public void updateIsServedDownloadedCheckedAndUsedAtNextLoad() throws Exception {
        File served = newerPlugin();
        // Serves the newer plugin as version 1.1 with update type 0; the force-update test serves
        // type 2.
        ChannelEndpoints.holdPlugin(served, "1.1", 0);
        MeldelinSdkApi.loadPluginApk(activity);

        MeldelinSdkApi.sdkInit(activity, "1001", "key1001");
        // The download runs off the main thread, and the stored version pair ending in "&1.1"
        // marks the update as saved. At that point the update file matches the served one, while
        // the in-use copy is still the asset.
        assertTrue(MeldelinSupport.waitFor(() -> PreferenceUtil.getString(activity, PluginManager.ZW_SDK_PLUGIN_VERSION_OLD_AND_NEW).endsWith("&1.1")));
        assertEquals(FileUtils.getMd5ByFile(served), FileUtils.getMd5ByFile(updatePlugin));
        assertEquals(assetPluginMd5(), FileUtils.getMd5ByFile(localPlugin));

        // A simulated restart; this load is expected to take the saved update into
        // zw_app_plugin.apk.
        resetPluginStatics();
        MeldelinSdkApi.loadPluginApk(activity);
        assertEquals(FileUtils.getMd5ByFile(served), FileUtils.getMd5ByFile(localPlugin));
        assertNotNull(MeldelinSdkApi.mDexClassLoader);
    }

    @Test
    public void anUnreachableUpdateServerAnswersFailure() {
        final List<String> answers = new ArrayList<>();
        // Port 1 on the loopback has no listener, so the request fails. Only onFailure is called,
        // and already before the assertion that follows.
        PluginUpdateManager.checkPluginUpdate(activity, "http://127.0.0.1:1/api/game/hotUpdate", new UnionCallBack() {
            public void onSuccess(Object data) {
                answers.add("success");
            }
            public void onFailure(String data) {
                answers.add("failure");
            }
        });
        assertEquals(List.of("failure"), answers);
    }

    @Test
    public void aFailedFirstLoadIsTriedAgain() throws Exception {
        // an update path that cannot be read as a file
        assertTrue(new File(updatePlugin, "part").mkdirs());
        // A directory in place of the update file makes this load fail and leaves no class loader.
        assertFalse(PluginManager.loadPluginApk(activity));
        assertNull(MeldelinSdkApi.mDexClassLoader);

        new File(updatePlugin, "part").delete();
        updatePlugin.delete();
        // Once the directory is gone, the next call succeeds, so a failed load does not block
        // later ones.
        assertTrue(PluginManager.loadPluginApk(activity));
        assertNotNull(MeldelinSdkApi.mDexClassLoader);
    }

    @Test
    public void updateWithWrongMd5IsRefused() throws Exception {
        // The fourth argument is an MD5 that the server announces but that does not match the
        // served file, so checkUpdate answers failure.
        ChannelEndpoints.holdPlugin(newerPlugin(), "1.1", 0, "0123456789abcdef0123456789abcdef");
        MeldelinSdkApi.loadPluginApk(activity);
        final List<String> answers = new ArrayList<>();
        PluginManager.checkUpdate(activity, new UnionCallBack() {
            public void onSuccess(Object data) {
                answers.add("success");
            }
            public void onFailure(String data) {
                answers.add("failure");
            }
        });
        assertTrue(MeldelinSupport.waitFor(() -> !answers.isEmpty()));
        assertEquals(List.of("failure"), answers);

        resetPluginStatics();
        MeldelinSdkApi.loadPluginApk(activity);
        // The refused download is not kept, and the next load falls back to the asset.
        assertFalse(updatePlugin.exists());
        assertEquals(assetPluginMd5(), FileUtils.getMd5ByFile(localPlugin));
    }

    @Test
    public void theBackupHostServesHotUpdatesOverHttps() {
        String updateUrl = Constants.UPDATE_URL;
        // With a backup host set, the update URL is rebuilt as https on that host's api subdomain.
        // The finally block restores the static so other tests use the original URL.
        ChannelEndpoints.setBackupHost("backup.example");
        try {
            new BackupUrlHelper().requestBackupUrl(activity);
            assertEquals("https://api.backup.example/api/game/hotUpdate", Constants.UPDATE_URL);
        } finally {
            ChannelEndpoints.setBackupHost(null);
            Constants.UPDATE_URL = updateUrl;
        }
    }

    @Test
    public void forceUpdateShowsTheDialog() throws Exception {
        // Update type 2 makes init show ForceUpdateDialog, which is waited for because the check
        // runs in the background.
        ChannelEndpoints.holdPlugin(newerPlugin(), "1.1", 2);
        MeldelinSdkApi.loadPluginApk(activity);

        MeldelinSdkApi.sdkInit(activity, "1001", "key1001");
        assertTrue(MeldelinSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ForceUpdateDialog));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /** isUseNewPlugin(now, cached): true keeps the shipped plugin over the cached or served one. */
    @Test
    public void pluginVersionRule() throws Exception {
        // A private static method reached by reflection. An older shipped version (1.0 against
        // 1.1) and equal versions give false, while a newer shipped version (1.2 against 1.1, 2.0
        // against 1.9) gives true, as does an empty cached version.
        Method rule = PluginManager.class.getDeclaredMethod("isUseNewPlugin", String.class, String.class);
        rule.setAccessible(true);
        assertFalse((boolean) rule.invoke(null, "1.0", "1.1"));
        assertFalse((boolean) rule.invoke(null, "1.1", "1.1"));
        assertTrue((boolean) rule.invoke(null, "1.2", "1.1"));
        assertTrue((boolean) rule.invoke(null, "2.0", "1.9"));
        assertTrue((boolean) rule.invoke(null, "1.0", "2.0"));
        assertTrue((boolean) rule.invoke(null, "1.0", ""));
    }

    @Test
    public void agreementStateZeroFromServerSkipsTheDialogs() {
        // With state 0 the server skips every dialog: the game is answered agree once, and the
        // privacy URL the server returned is stored in preferences.
        ChannelEndpoints.setAgreementState(0);
        final List<String> answers = new ArrayList<>();
        MeldelinSdkApi.showUserAgrement(activity, new ZwAgrementCallback() {
            public void onAgree() {
                answers.add("agree");
            }
            public void onDisAgree() {
                answers.add("disagree");
            }
        });

        assertEquals(List.of("agree"), answers);
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals("http://127.0.0.1:18080/agreement/privacy.html", PreferenceUtil.getString(activity, "privacy_url"));
    }
}

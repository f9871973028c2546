/*
 * Drives GismSDK end to end against the local platform server that setUp starts. Events pass
 * through GismSDK into its manager, are saved as encrypted files and then uploaded to
 * TagentEndpoint. Each check reads only the lines that TagentEndpoint.taken() gained after an
 * index recorded just before the step, so lines from earlier steps and earlier tests do not count.
 * Every assertion follows drain, because saving and uploading run on the manager's work thread.
 */
package com.elsavia.sdk;

import static com.elsavia.tagent.TagentManagerTest.clearSaved;
import static com.elsavia.tagent.TagentManagerTest.drain;
import static com.elsavia.tagent.TagentManagerTest.savedFiles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.elsavia.tagent.TagentCrypto;
import com.elsavia.tagent.TagentDebug;
import com.elsavia.tool.GismLog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

import platform.PlatformServer;
import platform.TagentEndpoint;

@RunWith(RobolectricTestRunner.class)
public class GismSDKTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        PlatformServer.start();
        // Saved files are cleared before init, so savedFiles afterwards counts only what this test
        // produced.
        clearSaved(app);
        GismSDK.debug();
    }

    @After
    public void tearDown() {
        GismSDK.reset();
        clearSaved(app);
        // The SDK is reset and both debug flags are set back to false here, so no static state
        // carries into the next test.
        GismLog.enabled = false;
        TagentDebug.debug = false;
    }

    private void init(String appId) {
        // Only the app id varies between tests; an empty one is what makes the server refuse the
        // upload in aRefusedUploadKeepsItsFile.
        GismSDK.init(GismConfig.newBuilder(app).appID(appId).appName("qdaz").appChannel("ch1").build());
    }

    /** The tracker's timer ticks every 30 s on the same clock: how many session lines a save holds depends on it. */
    private static List<String> withoutSessionEnds(List<String> lines) {
        // The prefix needs the backtick right after "session", so "session_start`..." lines are
        // kept and only the plain "session`dur=..." lines are dropped.
        return lines.stream().filter(l -> !l.startsWith("session`")).collect(Collectors.toList());
    }

    private static void hasLine(List<String> lines, String start) {
        // Lines are matched by prefix because each one ends in a time value that differs from run
        // to run; on failure the message lists every taken line.
        assertTrue(start + " in " + lines, lines.stream().anyMatch(l -> l.startsWith(start)));
    }

    @Test
    public void eventsAreCountedSavedUploadedAndTheirFileRemovedAfterAGoodReply() throws Exception {
        // Without READ_PHONE_STATE the tracker starts no session, and the session_start line
        // expected below would never appear.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        init("uc-demo");
        // The activity is set up before onLaunchApp, so the tracker already has a foreground page
        // and opens session 1.
        ActivityController<Activity> page = Robolectric.buildActivity(Activity.class).setup();
        GismSDK.onLaunchApp();
        GismSDK.onEvent(GismEventBuilder.onRegisterEvent().isRegisterSuccess(true).registerType("fast").build());
        for (int i = 0; i < 2; i++) {
            // The two identical pay events are counted under one key, which is why the pay line
            // below carries ev_vl=2.
            GismSDK.onEvent(GismEventBuilder.onPayEvent().isPaySuccess(true).payAmount(6f).contentName("gem").build());
        }
        int before = TagentEndpoint.taken().size();

        // the upload interval passes (and with it the tracker's tick, which reports the page so far): saved, then uploaded
        Thread.sleep(20);
        // This advances the main looper's clock by 60 s, past the upload interval and the
        // tracker's tick.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60_000));
        drain(GismSDK.manager);
        List<String> taken = TagentEndpoint.taken().subList(before, TagentEndpoint.taken().size());
        // The four lines are session_start, launch, register and pay; session end lines are left
        // out because their number depends on ticks.
        assertEquals(taken.toString(), 4, withoutSessionEnds(taken).size());
        hasLine(taken, "session_start`new=1`rst=1`sid=1`ev_vl=1`stm=");
        hasLine(taken, "session`dur=");
        hasLine(taken, "launch`ev_vl=1`stm=");
        hasLine(taken, "register`rst=1`type=fast`ev_vl=1`stm=");
        hasLine(taken, "pay`amount=6.0`item=gem`rst=1`ev_vl=2`stm=");
        assertEquals("the server took the file: deleted", 0, savedFiles(app).length);

        // exit ends the open session and saves and uploads at once
        before = TagentEndpoint.taken().size();
        Thread.sleep(20);
        GismSDK.onExitApp();
        drain(GismSDK.manager);
        taken = TagentEndpoint.taken().subList(before, TagentEndpoint.taken().size());
        assertEquals(taken.toString(), 1, withoutSessionEnds(taken).size());
        hasLine(taken, "exit`ev_vl=1`stm=");
        hasLine(taken, "session`dur=");
        // The session line names the open activity's class in its pages field, followed by ":" and
        // its values.
        assertTrue(taken.toString(), taken.stream().anyMatch(l -> l.contains("`pages=android.app.Activity:")));
        assertEquals(0, savedFiles(app).length);
        // The activity is torn down only after the exit upload has been checked.
        page.pause().stop().destroy();
    }

    @Test
    public void aRefusedUploadKeepsItsFile() throws Exception {
        init("");  // uc_appid unset: the server refuses an upload without an app id
        GismSDK.onLaunchApp();
        GismSDK.onEvent(GismEventBuilder.onRegisterEvent().isRegisterSuccess(false).registerType("phone").build());
        int before = TagentEndpoint.taken().size();
        // Exit saves the cache and tries the upload at once, which the server refuses.
        GismSDK.onExitApp();
        drain(GismSDK.manager);

        assertEquals("nothing taken", before, TagentEndpoint.taken().size());
        File[] files = savedFiles(app);
        assertEquals("the refused file is kept", 1, files.length);
        // The kept file is read whole and decrypted with the same app id the SDK was set up with.
        String text = new TagentCrypto("").decrypt(new String(Files.readAllBytes(files[0].toPath())));
        assertNotNull(text);
        List<String> lines = List.of(text.split("\n"));
        // No activity was built here, so no session lines join the three event lines.
        assertEquals(text, 3, lines.size());
        hasLine(lines, "launch`ev_vl=1`");
        hasLine(lines, "register`rst=0`type=phone`ev_vl=1`");
        hasLine(lines, "exit`ev_vl=1`");
    }
}

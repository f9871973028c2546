/*
 * Drives the user-agreement flow of MeldelinSdkApi.showUserAgrement under Robolectric. Each test
 * clicks through the agreement dialog and the device dialog that follows it, answers the
 * READ_PHONE_STATE request, and checks what reaches the game's ZwAgrementCallback. The reset
 * method runs before and after every test, so consent remembered or dialogs left open by one test
 * cannot leak into the next. The callback appends each answer to one StringBuilder, so both the
 * order and the number of answers are checked as a single string such as "agree;agree;". The last
 * test runs the same flow hosted by PermissionActivity instead of a game activity.
 */
package com.meldelin.plugin_core;

import static com.meldelin.plugin_core.MeldelinSupport.activity;
import static com.meldelin.plugin_core.MeldelinSupport.find;
import static com.meldelin.plugin_core.MeldelinSupport.meta;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.webkit.WebView;
import android.widget.Button;

import com.meldelin.plugin_core.agreement.AgreementManager;
import com.meldelin.plugin_core.agreement.PermissionActivity;
import com.meldelin.plugin_core.agreement.ZwAgrementCallback;
import com.meldelin.plugin_core.utils.PreferenceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

/** The agreement job: MeldelinSdkApi.showUserAgrement with no platform server (xieyistate 1). */
@RunWith(RobolectricTestRunner.class)
public class AgreementFlowTest {
    /**
     * Answers in the order they arrive; an empty string means the game has not been answered yet.
     */
    private final StringBuilder answers = new StringBuilder();
    private final ZwAgrementCallback callback = new ZwAgrementCallback() {
        @Override
        public void onAgree() {
            answers.append("agree;");
        }

        @Override
        public void onDisAgree() {
            answers.append("disagree;");
        }
    };

    /**
     * AgreementManager keeps its instance in a private static field, so it is cleared by
     * reflection; otherwise consent and dialogs from one test would carry into the next.
     */
    @Before
    @After
    public void reset() throws Exception {
        Field instance = AgreementManager.class.getDeclaredField("singleInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        MeldelinSdkApi.mZwAgrementCallback = null;
        MeldelinSdkApi.mAppid = null;
        MeldelinSdkApi.mChannelId = "";
        // A null value removes the key, so the meta-data block is off unless a test sets it.
        meta("local_privacy_switch_block", null);
    }

    /**
     * Asserts that the newest dialog is showing before pressing the view with the given id, so a
     * click on a dismissed dialog fails the test. Returns that dialog for later checks.
     */
    private static Dialog click(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(id).performClick();
        return dialog;
    }

    @Test
    public void agreeThroughBothDialogsAndThePermissionRequestThenConsentIsRemembered() {
        Activity game = activity();
        // The first agree closes the agreement dialog and opens a second, distinct dialog. Its
        // agree asks for READ_PHONE_STATE with request code 200, and the game gets no answer
        // before the permission result arrives.
        MeldelinSdkApi.showUserAgrement(game, callback);
        Dialog agreement = click(R.id.tv_agree);
        assertFalse(agreement.isShowing());
        Dialog device = click(R.id.tv_agree);
        assertNotSame(agreement, device);
        ShadowActivity.PermissionsRequest request = shadowOf(game).getLastRequestedPermission();
        assertEquals(200, request.requestCode);
        assertEquals(Manifest.permission.READ_PHONE_STATE, request.requestedPermissions[0]);
        assertEquals("", answers.toString());

        // Handing the result back through the SDK with code 200 is what produces the single
        // "agree;" and closes the device dialog.
        MeldelinSdkApi.sdkOnRequestPermissionsResult(200, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("agree;", answers.toString());
        assertFalse(device.isShowing());

        // A second call, even from a new activity, answers agree at once and creates no dialog:
        // the latest dialog is still the device one, so consent is remembered.
        MeldelinSdkApi.showUserAgrement(activity(), callback);
        assertEquals("agree;agree;", answers.toString());
        assertSame(device, ShadowDialog.getLatestDialog());
    }

    @Test
    public void disagreeAnswersTheGameAndALaterScreenGetsItsOwnDialog() {
        MeldelinSdkApi.showUserAgrement(activity(), callback);
        // Disagree closes the dialog and answers the game at once. Nothing is remembered, so the
        // next call on another activity gets a fresh dialog that is showing.
        Dialog first = click(R.id.tv_disagree);
        assertFalse(first.isShowing());
        assertEquals("disagree;", answers.toString());

        MeldelinSdkApi.showUserAgrement(activity(), callback);
        Dialog second = ShadowDialog.getLatestDialog();
        assertNotSame(first, second);
        assertTrue(second.isShowing());
    }

    @Test
    public void metaDataBlockAgreesWithoutDialogs() {
        // The value "1" under this key makes the SDK answer agree without creating any dialog, so
        // getLatestDialog stays null.
        meta("local_privacy_switch_block", "1");
        MeldelinSdkApi.showUserAgrement(activity(), callback);
        assertEquals("agree;", answers.toString());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void agreementAndPrivacyPagesOpenFromTheDialog() {
        Activity game = activity();
        MeldelinSdkApi.showUserAgrement(game, callback);
        // The URLs are stored only after the dialog is up, and the pages still load them, so the
        // links read the preferences when clicked.
        PreferenceUtil.putString(game, "reg_agree_url", "http://127.0.0.1:18080/agreement.html");
        PreferenceUtil.putString(game, "privacy_url", "http://127.0.0.1:18080/privacy.html");
        Dialog agreement = click(R.id.tv_user_agreement);
        Dialog page = ShadowDialog.getLatestDialog();
        assertEquals("http://127.0.0.1:18080/agreement.html",
                shadowOf(find(page.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl());
        // The page's button closes only that page: the agreement dialog stays showing, and
        // browsing the links never answers the game.
        find(page.getWindow().getDecorView(), Button.class).performClick();
        assertFalse(page.isShowing());

        agreement.findViewById(R.id.tv_user_privacy).performClick();
        page = ShadowDialog.getLatestDialog();
        assertEquals("http://127.0.0.1:18080/privacy.html",
                shadowOf(find(page.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl());
        assertTrue(agreement.isShowing());
        assertEquals("", answers.toString());
    }

    @Test
    public void permissionActivityRunsTheFlowOnItsOwnScreenAndAnswersTheGame() {
        // The callback is set before the activity is built, since the flow on PermissionActivity
        // answers through this static field.
        MeldelinSdkApi.mZwAgrementCallback = callback;
        PermissionActivity screen = Robolectric.buildActivity(PermissionActivity.class).setup().get();
        click(R.id.tv_agree);
        click(R.id.tv_agree);
        assertEquals(200, shadowOf(screen).getLastRequestedPermission().requestCode);
        // A denied permission still answers agree once, and the hosting screen finishes itself.
        screen.onRequestPermissionsResult(200, new String[]{Manifest.permission.READ_PHONE_STATE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("agree;", answers.toString());
        assertTrue(screen.isFinishing());
    }
}

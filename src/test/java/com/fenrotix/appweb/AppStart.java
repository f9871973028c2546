package com.fenrotix.appweb;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.sgcb.qdaz.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import platform.PlatformServer;

/**
 * The app's start under Robolectric, its Android host here (not a test: surefire runs it only when
 * named): {@code mvn -q -B test -Dtest=AppStart}. It starts the stand-in platform server, lets the
 * host create App from the manifest and launch TYWebViewActivity, prints the dialogs a user sees,
 * agrees to them as a user would, and prints the game page address the WebView loads.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        PlatformServer.start();
        TYWebViewActivity activity = Robolectric.buildActivity(TYWebViewActivity.class).setup().get();
        WebView webView = activity.findViewById(R.id.webiew);

        Dialog agreement = ShadowDialog.getLatestDialog();
        show("agreement dialog", agreement);
        agreement.findViewById(com.meldelin.plugin_core.R.id.tv_agree).performClick();

        Dialog deviceInfo = ShadowDialog.getLatestDialog();
        show("device-info dialog", deviceInfo);
        deviceInfo.findViewById(com.meldelin.plugin_core.R.id.tv_agree).performClick();
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        System.out.println("== permission request: " + String.join(", ", asked) + " -> allowed");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        activity.onRequestPermissionsResult(200, asked, new int[asked.length]);

        String url = null;
        for (int i = 0; i < 200 && url == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            url = shadowOf(webView).getLastLoadedUrl();
            Thread.sleep(50);
        }
        System.out.println("== game page loaded in the WebView: " + url);
    }

    private static void show(String title, Dialog dialog) {
        StringBuilder texts = new StringBuilder();
        collect(dialog.getWindow().getDecorView(), texts);
        System.out.println("== " + title + ":" + texts);
    }

    private static void collect(View view, StringBuilder texts) {
        if (view instanceof TextView) {
            texts.append("\n   ").append(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}

/*
 * Checks the launch path. After consent, MainActivity must load the game URL with JSBridge
 * registered as "qyhx", and the SDK must ask the server for app info and the notice. Refusing
 * consent must show a confirm dialog and start no activity.
 */
package qyhx;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job A1: the launcher start, the consent popup, and the game page with the SDK set up. */
public class StartTest extends AppTestCase {

    @Test
    public void agreeingStartsTheGamePageWithTheSdkReady() throws Exception {
        MainActivity game = startGame();

        WebView web = game.findViewById(game.getResources().getIdentifier("qyhxWebView", "id", game.getPackageName()));
        assertEquals("https://dl.example/game/index.html?channelId=1", shadowOf(web).getLastLoadedUrl());
        assertTrue(shadowOf(web).getJavascriptInterface("qyhx") instanceof JSBridge);
        // Exactly one app-info request is expected, along with the notice request.
        waitFor("app info and notice requests", () -> server.calls().contains("getNotify") && server.appInfos().size() == 1);
    }

    @Test
    public void denyingAsksBeforeLeaving() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), SplashActivity.class.getName());
        Robolectric.buildActivity(SplashActivity.class, launcher).setup();
        // Runs the main looper 2 s so the consent popup is up before its button is clicked.
        idle(2000);
        click("dialog_agreement_policy_deny_bt");

        Dialog deny = ShadowDialog.getLatestDialog();
        assertNotNull(deny);
        assertTrue(deny.isShowing());
        View message = find("wan58_normal_title");
        // The message view must lie fully inside its parent's width, so neither side is clipped.
        assertTrue("the message is not cut", message.getLeft() >= 0 && message.getRight() <= ((View) message.getParent()).getWidth());
        // Denying must not open any activity by itself.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}

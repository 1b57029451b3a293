/*
 * Drives the game activity the way the page and the player would, then reads back the results.
 * JSBridge calls stand for the page's script; key events and view clicks stand for the player.
 * Results come from the test server's recorded calls and roles, UserManager and AppLog state, and
 * Robolectric's records of started activities and dialogs. Most tests begin with startGame. Those
 * needing a signed-in player call register, which waits out the SDK's 2 s call throttle. NoExit is
 * installed only around the click that calls System.exit.
 */
package qyhx;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.TextView;

import com.bytedance.applog.AppLog;
import com.google.gson.JsonObject;
import com.telmeno.sdk.SDkManager;
import com.telmeno.sdk.UserManager;
import com.telmeno.sdk.mvp.view.ExitGameDialog;
import com.telmeno.sdk.ui.NotifyActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Jobs A5-A8 and the lifecycle hooks: the page's role events and logout, the back key, the start-up notice. */
public class GameShellTest extends GameTestCase {

    @Test
    public void roleEventsReachThePlatform() throws Exception {
        startGame();
        String name = register();
        JSBridge page = JSBridge.inst();
        // createRole must become one addRoleInfo entry. Waiting for it first makes it
        // roles().get(0) at 179.
        page.cusEvent(role("createRole"));
        waitFor("the new role", () -> server.roles().size() == 1);
        // The chat event and the upgrade without roleId are to be dropped, so only enterGame,
        // upgrade and combatUpgrade add to the count: 1 + 3 = 4.
        page.cusEvent(role("chat"));                                     // not a role event
        page.cusEvent(role("upgrade").replace("\"roleId\":\"r1\",", "")); // a field missing
        page.cusEvent(role("enterGame"));
        page.cusEvent(role("upgrade"));
        page.cusEvent(role("combatUpgrade"));
        waitFor("the role updates", () -> server.roles().size() == 4);
        // Idling after the count reaches 4 gives a dropped event time to show up late and break
        // the size check at 178.
        idle(300);

        List<JsonObject> roles = server.roles();
        assertEquals(4, roles.size());
        JsonObject created = roles.get(0);
        assertEquals("addRoleInfo", created.get("action").getAsString());
        assertEquals("剑客", created.get("roleName").getAsString());
        assertEquals("r1", created.get("roleId").getAsString());
        assertEquals("s1", created.get("serverId").getAsString());
        // The role must be tied to the account register just made.
        assertEquals(name, created.get("username").getAsString());
        // Entries 1 to 3 are the three accepted updates; each must be an updateRoleInfo call.
        for (JsonObject updated : roles.subList(1, 4)) assertEquals("updateRoleInfo", updated.get("action").getAsString());
    }

    @Test
    public void pageLogoutSignsOutAndReloadsThePage() throws Exception {
        MainActivity game = startGame();
        register();
        // The float ball must be present while signed in, so its absence at 198 shows the logout
        // removed it.
        assertNotNull("float ball", find("wan58_id_float_iv_float"));

        JSBridge.inst().logout();
        // Both the server's logout call and the local sign-out must have happened before the
        // checks.
        waitFor("the logout", () -> server.calls().contains("logout") && !UserManager.getInstance().isLogin());
        assertEquals("", UserManager.getInstance().getToken(game));
        assertNull(AppLog.getUserUniqueID());
        assertNull("float ball", find("wan58_id_float_iv_float"));
        // The page is reloaded through a javascript: URL that calls platformSdk.reload, not by
        // loading the game URL again.
        assertEquals("javascript:platformSdk.reload()", shadowOf(webView(game)).getLastLoadedUrl());
    }

    @Test
    public void backAsksBeforeLeavingTheGame() throws Exception {
        MainActivity game = startGame();
        sleep(2100); // exit drops a call within 2 s of the last showLogin/showPay/exit
        // The first back press must open the exit dialog instead of leaving.
        back(game);
        ExitGameDialog dialog = (ExitGameDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        click("wan58_cancel");
        assertFalse(dialog.isShowing());
        assertFalse(game.isFinishing());

        // Waits again because the first back press counts as an exit call for the 2 s throttle.
        sleep(2100);
        back(game);
        // Installed only once the dialog is open, so nothing earlier runs under the guard.
        NoExit exit = NoExit.install();
        try {
            // Confirm is expected to call System.exit, which NoExit turns into the
            // SecurityException caught below; reaching fail means exit never ran.
            click("wan58_confirm");
            fail("the game did not end");
        } catch (SecurityException expected) {
        } finally {
            // Removed in finally so later tests run without the guard whatever the click did.
            exit.uninstall();
        }
        // status stays null unless checkExit ran, so this proves exit was called with 0.
        assertEquals(Integer.valueOf(0), exit.status);
        assertTrue(game.isFinishing());
    }

    @Test
    public void thePlatformsNoticeOpensAtStart() throws Exception {
        startGame();
        // startNext returns the activity the game started next, which must be the notice screen.
        Activity notice = startNext();
        assertTrue(notice instanceof NotifyActivity);
        assertEquals("游戏公告", this.<TextView>find("wan58_title").getText().toString());
        assertTrue(this.<TextView>find("wan58_content").getText().toString().startsWith("欢迎来到示例游戏！"));
        click("wan58_confirm");
        assertTrue(notice.isFinishing());
    }

    @Test
    public void noNoticeOpensNothing() throws Exception {
        // Removes the notice from what the test server holds, so the getNotify call finds none.
        server.content().remove("notice");
        startGame();
        waitFor("the notice request", () -> server.calls().contains("getNotify"));
        // Idles past the request so a late start of a notice screen would still be caught.
        idle(500);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void lifecycleHooksRunFromTheGameActivity() throws Exception {
        // Starts from the splash so that MainActivity is built from the intent the app sends after
        // consent.
        Robolectric.buildActivity(SplashActivity.class).setup();
        idle(2000);
        click("dialog_agreement_policy_agree_bt");
        ActivityController<MainActivity> game = Robolectric.buildActivity(MainActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        List<String> seen = new ArrayList<>();
        // Registered after setup, so the create, start and resume of setup are not recorded.
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new Lifecycle(seen));
        SDkManager sdk = SDkManager.getInstance();

        game.pause().stop().destroy();
        // onPause calls the game's onResume, onStop its onPause; onDestroy recycles the SDK
        assertEquals(List.of("paused", "resumed", "stopped", "paused", "destroyed"), seen);
        // A different SDkManager instance after destroy shows the old one was dropped.
        assertNotSame(sdk, SDkManager.getInstance());
    }

    @Test
    public void aLogoutListenerSetBeforeTheSdkStartsHearsTheLogout() throws Exception {
        // Clears the private static singleton by reflection, so getInstance builds a fresh manager
        // that is not yet initialised.
        Field instance = SDkManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        List<String> calls = new ArrayList<>();
        // The listener is set before init, the order this test is about.
        SDkManager.getInstance().setUserLogoutListener(() -> calls.add("logout"));
        // A plain Activity is enough as the host for init and logout.
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        SDkManager.getInstance().init(game);
        SDkManager.getInstance().logout(game);
        waitFor("the logout callback", () -> calls.equals(List.of("logout")));
    }

    /**
     * Builds the page's event JSON; only eventName varies, so the replace at 170 can cut roleId
     * out of an otherwise valid event.
     */
    private static String role(String event) {
        return "{\"eventName\":\"" + event + "\",\"serverId\":\"s1\",\"serverName\":\"一区\",\"roleName\":\"剑客\",\"roleId\":\"r1\","
                + "\"roleBalance\":\"100\",\"roleLevel\":\"9\",\"vipLevel\":\"0\",\"combat\":\"999\",\"createDt\":1700000000123}";
    }

    private static WebView webView(MainActivity game) {
        // Looks up the view id by name at runtime.
        return game.findViewById(game.getResources().getIdentifier("qyhxWebView", "id", game.getPackageName()));
    }

    private void back(MainActivity game) {
        // Sends a full press, down then up, then idles so the handlers and any dialog they open
        // can run.
        game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle(100);
    }

    /** Records the game activity's lifecycle as the system sees it. */
    private static final class Lifecycle implements Application.ActivityLifecycleCallbacks {
        /**
         * Owned by the test and filled in callback order.
         */
        private final List<String> seen;

        Lifecycle(List<String> seen) {
            this.seen = seen;
        }

        @Override public void onActivityCreated(Activity a, Bundle b) { seen.add("created"); }
        @Override public void onActivityStarted(Activity a) { seen.add("started"); }
        @Override public void onActivityResumed(Activity a) { seen.add("resumed"); }
        @Override public void onActivityPaused(Activity a) { seen.add("paused"); }
        @Override public void onActivityStopped(Activity a) { seen.add("stopped"); }
        /**
         * Save-state callbacks are not recorded.
         */
        @Override public void onActivitySaveInstanceState(Activity a, Bundle b) { }
        @Override public void onActivityDestroyed(Activity a) { seen.add("destroyed"); }
    }
}

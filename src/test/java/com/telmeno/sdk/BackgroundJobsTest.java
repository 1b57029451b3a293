/*
 * Robolectric tests built on GameTestCase. The first throws an uncaught exception on a game
 * thread. It then expects exactly one DingTalk log naming the channel, the game and the error, and
 * an exit with status 0. The second checks that no OAID is fetched before the agreement is
 * accepted. It also checks that a registration re-initializes AppLog with the aid and the new
 * user's ID and adds exactly one register event.
 */
package com.telmeno.sdk;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.InitConfig;
import com.telmeno.sdk.util.Constants;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

import io.reactivex.plugins.RxJavaPlugins;
import qyhx.GameTestCase;
import qyhx.SplashActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

/** Jobs E3 and E4: the crash log to DingTalk, analytics (AppLog) and the OAID. */
public class BackgroundJobsTest extends GameTestCase {

    @Test
    public void aCrashPostsItsLogAndEndsTheApp() throws Exception {
        // Records the status of the exit call instead of ending the run; the finally block
        // uninstalls it even when the wait times out.
        NoExit exit = NoExit.install();
        RxJavaPlugins.setErrorHandler(e -> { }); // where the exit's SecurityException ends up
        try {
            // The exception is thrown on its own thread so that it reaches the app's
            // uncaught-exception handling rather than failing the test thread.
            Thread game = new Thread(() -> {
                throw new IllegalStateException("boom");
            });
            game.start();
            game.join();
            // The exit comes after the upload, so once a status is seen the log has been posted.
            waitFor("the exit after the upload", () -> exit.status != null);
        } finally {
            exit.uninstall();
            RxJavaPlugins.setErrorHandler(null);
        }
        List<String> logs = server.dingTalkLogs();
        assertEquals(1, logs.size());
        assertTrue(logs.get(0), logs.get(0).contains("渠道名:telmeno"));
        assertTrue(logs.get(0), logs.get(0).contains("游戏名:游戏"));
        assertTrue(logs.get(0), logs.get(0).contains("错误日志:java.lang.IllegalStateException: boom"));
        assertEquals(Integer.valueOf(0), exit.status);
    }

    @Test
    public void consentStartsOaidAndTheLoginFeedsAppLog() throws Exception {
        // Clearing the OAID first lets the check below show that nothing was fetched before
        // consent.
        Constants.oaid = "";
        Robolectric.buildActivity(SplashActivity.class).setup();
        idle(2000);
        assertEquals("", Constants.oaid);
        click("dialog_agreement_policy_agree_bt");
        waitFor("the OAID", () -> !Constants.oaid.isEmpty());
        startNext();
        idle(500);

        // The earlier config and event count are kept so the asserts can prove that registering
        // made a new InitConfig and added exactly one event.
        InitConfig earlier = AppLog.getInitConfig();
        int before = AppLog.getEvents().size();
        String name = register();
        assertTrue(AppLog.isInited());
        assertNotSame(earlier, AppLog.getInitConfig());
        assertEquals("100000", AppLog.getInitConfig().getAid());
        assertEquals(name, AppLog.getUserUniqueID());
        List<String> events = AppLog.getEvents();
        assertEquals(1, events.size() - before);
        assertTrue(events.get(before), events.get(before).startsWith("register "));
    }
}

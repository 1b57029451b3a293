/*
 * Drives the floating menu's account-centre screens end to end: each test logs in, opens the menu,
 * taps views by resource id name and waits on page text or on the method names the test server
 * logs in server.calls(). Two tests skip the screens and drive a presenter directly: they attach a
 * new MessagePresenter or UserInfoPresenter to the current fragment and call it. They then count
 * logged calls before and after, through calls(), to know when the answer arrived. The last test
 * checks that switching account logs out and reloads the game page.
 */
package com.telmeno.sdk.ui;

import android.view.View;
import android.webkit.WebView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.telmeno.sdk.UserManager;
import com.telmeno.sdk.mvp.presenter2.my.MessagePresenter;
import com.telmeno.sdk.mvp.presenter2.my.UserInfoPresenter;
import com.telmeno.sdk.service.net.req.ReqCertification;
import com.telmeno.sdk.service.net.serviceapi.ServiceApi2;
import com.telmeno.sdk.ui.my.AgreementDetailsFragment;
import com.telmeno.sdk.ui.my.BindPhoneFragment;
import com.telmeno.sdk.ui.my.CertificationShowFragment;
import com.telmeno.sdk.ui.my.MyCenterFragment;
import com.telmeno.sdk.ui.my.RebindPhoneFragment;
import com.telmeno.sdk.ui.my.UpdatePasswordFragment;
import com.telmeno.sdk.ui.my.message.MessageDetailsFragment;
import com.telmeno.sdk.ui.my.message.MessageFragment;
import com.telmeno.sdk.ui.my.service.ServiceFragment;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import io.reactivex.plugins.RxJavaPlugins;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job D3: the account centre (我的). */
public class MyCenterTest extends MenuTestCase {

    @Test
    public void changePasswordBindAndRebindPhoneAndViewRealName() throws Exception {
        login();
        // The account is certified through the API before the menu opens, so the user info the
        // menu fetches already reports it certified; the certification row wait below depends on
        // this.
        ReqCertification certified = new ReqCertification(); // done on the login screen's real-name step
        certified.realname = "张三";
        certified.idcard = "110101199003071234";
        // The request carries the logged-in user's token, so login() has to run first.
        certified.token = UserManager.getInstance().getToken(RuntimeEnvironment.getApplication());
        // blockingFirst waits for the answer, so the certification is on the server before
        // openMenu asks for user info.
        ServiceApi2.getInstance().certification(certified).blockingFirst();
        openMenu();
        waitFor("user info", () -> row("wan58_certification_view").equals("已认证"));

        clickOnPage("wan58_update_password_view");
        assertTrue(page() instanceof UpdatePasswordFragment);
        type("wan58_old_password", "secret123");
        type("wan58_new_password", "newpass123");
        type("wan58_renew_password", "newpass123");
        clickOnPage("wan58_update_password_confirm");
        // The toast is read only after the page is back on the account centre, because the change
        // finishes asynchronously.
        waitFor("back on the account centre", () -> page() instanceof MyCenterFragment);
        assertEquals("密码修改完成", ShadowToast.getTextOfLatestToast());

        // With no phone bound, the phone row opens BindPhoneFragment.
        clickOnPage("wan58_bind_phone_view");
        assertTrue(page() instanceof BindPhoneFragment);
        type("wan58_bind_phone_num", "13800000001");
        clickOnPage("wan58_verify_code_send");
        // The code is read back from the server's record for this number, and only once one
        // exists; before that lastSmsCode gives null.
        waitFor("code sent", () -> server.lastSmsCode("13800000001") != null);
        type("wan58_verify", server.lastSmsCode("13800000001"));
        clickOnPage("wan58_bind_phone_confirm");
        waitFor("phone shown", () -> page() instanceof MyCenterFragment && row("wan58_bind_phone_view").equals("13800000001"));

        // Once a phone is bound, the same row opens RebindPhoneFragment instead, prefilled with
        // the bound number.
        clickOnPage("wan58_bind_phone_view");
        assertTrue(page() instanceof RebindPhoneFragment);
        assertEquals("13800000001", text("wan58_rebind_phone_num"));
        clickOnPage("wan58_verify_code_send");
        // Rebinding takes two rounds: the old phone is verified with its own code first, and the
        // number field is enabled for the new phone only after that confirm.
        waitFor("code to the old phone", () -> server.lastSmsCode("13800000001") != null);
        type("wan58_verify", server.lastSmsCode("13800000001"));
        clickOnPage("wan58_rebind_phone_confirm");
        waitFor("new phone asked", () -> onPage("wan58_rebind_phone_num").isEnabled());
        type("wan58_rebind_phone_num", "13900000002");
        idle(1000);
        clickOnPage("wan58_verify_code_send");
        waitFor("code to the new phone", () -> server.lastSmsCode("13900000002") != null);
        type("wan58_verify", server.lastSmsCode("13900000002"));
        idle(1000);
        clickOnPage("wan58_rebind_phone_confirm");
        // After the second confirm, the centre's phone row shows the new number and the rebind
        // toast is the latest one.
        waitFor("new phone shown", () -> page() instanceof MyCenterFragment && row("wan58_bind_phone_view").equals("13900000002"));
        assertEquals("换绑成功", ShadowToast.getTextOfLatestToast());

        // The read-only certification view shows the name and ID number sent in the certification
        // at the start.
        clickOnPage("wan58_certification_view");
        assertTrue(page() instanceof CertificationShowFragment);
        assertEquals("张三", text("wan58_certification_name"));
        assertEquals("110101199003071234", text("wan58_certification_id_number"));
    }

    @Test
    public void agreementsServiceAndMessagesWithReadAll() throws Exception {
        login();
        openMenu();
        // The server's content holds two messages, so the unread badge reads 2 and the message
        // list below expects two items.
        waitFor("unread count", () -> "2".equals(text("wan58_red_dot")));

        // The agreement list and the agreement text are two pages, so two back taps are needed to
        // return to the centre.
        clickOnPage("wan58_agreement_view");
        clickOnPage("wan58_user_agreement");
        assertTrue(page() instanceof AgreementDetailsFragment);
        waitFor("agreement text", () -> text("wan58_content").contains("使用本游戏即表示您同意"));
        assertEquals("用户协议", text("wan58_agreement_details_title"));
        clickOnPage("wan58_agreement_details_back");
        clickOnPage("wan58_agreement_back");

        clickOnPage("wan58_service_view");
        assertTrue(page() instanceof ServiceFragment);
        waitFor("issues", () -> ((RecyclerView) onPage("wan58_recyclerView")).getAdapter().getItemCount() == 3);
        clickOnPage("wan58_service_back");

        clickOnPage("wan58_system_msg_view");
        RecyclerView messages = onPage("wan58_recyclerView");
        // Both counts are awaited because getChildAt(0) needs a laid-out row view, not only
        // adapter data.
        waitFor("messages", () -> messages.getAdapter().getItemCount() == 2 && messages.getChildCount() == 2);
        messages.getChildAt(0).performClick();
        // The pause lets the click's fragment change run before page() is checked.
        idle(300);
        assertTrue(page() instanceof MessageDetailsFragment);
        waitFor("message", () -> text("wan58_message_details_title").equals("欢迎加入示例游戏"));
        clickOnPage("wan58_message_details_back");
        clickOnPage("wan58_all_read");
        // Read-all is confirmed through the server's call log; the red dot is checked only after
        // leaving the message page.
        waitFor("all read", () -> server.calls().contains("allRead"));
        clickOnPage("wan58_message_back");
        waitFor("no unread dot", () -> onPage("wan58_red_dot").getVisibility() != View.VISIBLE);
    }

    /** Messages loaded on after a failed refresh: the next page follows and no message shows twice. */
    @Test
    public void loadingMoreAfterAFailedRefreshShowsNoMessageTwice() throws Exception {
        // Ten copies of the second message, ids 3 to 12, are appended in place, giving 12
        // messages: a first page of 10 and a second of 2.
        JsonArray messages = server.content().getAsJsonArray("messages");
        for (int i = 3; i <= 12; i++) {
            JsonObject m = messages.get(1).getAsJsonObject().deepCopy();
            m.addProperty("id", String.valueOf(i));
            messages.add(m);
        }
        login();
        openMenu();
        clickOnPage("wan58_system_msg_view");
        MessageFragment page = (MessageFragment) page();
        waitFor("page 1", () -> page.list.size() == 10);
        // The page's refresh and load-more, made directly: a failed pull leaves its layout refreshing.
        MessagePresenter presenter = new MessagePresenter();
        presenter.attachView(page);
        messages(presenter, true);
        // Only the message method fails here; the setFailing() call with no names lets the
        // following load-more succeed.
        server.setFailing("message");
        messages(presenter, true);
        server.setFailing();
        messages(presenter, false);
        // 10 from the first page plus 2 from the second is 12; any message added twice would push
        // the count past 12.
        assertEquals(12, page.list.size());
    }

    /**
     * Waits for the server to log one more message call than before, then pauses so the answer
     * reaches the view before the next step changes the server's failing state.
     */
    private void messages(MessagePresenter presenter, boolean refresh) {
        long before = calls("message");
        presenter.message(refresh);
        waitFor("the answer", () -> calls("message") > before);
        idle(300);
    }

    /** The user info failing after its page is gone is dropped, not a crash. */
    @Test
    public void userInfoFailingAfterItsPageIsGoneIsDropped() throws Exception {
        login();
        openMenu();
        // Rx errors that no subscriber handles go to RxJavaPlugins' error handler; collecting them
        // here turns a would-be crash into a failed assertion.
        List<Throwable> crashes = new ArrayList<>();
        RxJavaPlugins.setErrorHandler(crashes::add);
        try {
            server.setFailing("userInfo");
            UserInfoPresenter presenter = new UserInfoPresenter(); // the account centre's call, left before its answer
            presenter.attachView((MyCenterFragment) page());
            long before = calls("userInfo");
            // The presenter is detached right after the call, so the failing answer arrives with
            // no view attached.
            presenter.getUserInfo(null);
            presenter.detachView();
            waitFor("the answer", () -> calls("userInfo") > before);
            idle(500);
        } finally {
            // Resetting in finally restores the default handler even when the wait fails.
            RxJavaPlugins.setErrorHandler(null);
        }
        assertEquals(List.of(), crashes);
    }

    /**
     * Counts log entries equal to the method name; the tests compare counts taken before and after
     * a call.
     */
    private long calls(String method) {
        return server.calls().stream().filter(method::equals).count();
    }

    @Test
    public void theMenuRecreatedWhileAnAgreementIsShownOpensAgain() throws Exception {
        login();
        openMenu();
        clickOnPage("wan58_agreement_view");
        clickOnPage("wan58_privacy_agreement");
        waitFor("agreement text", () -> text("wan58_content").contains("不会向第三方出售"));
        // The menu activity is recreated while the privacy agreement is on top; the menu's main
        // view must show the user name again afterwards.
        created.recreate();
        idle(500);
        assertEquals(USER, text(find("wan58_float_main_name")));
    }

    @Test
    public void switchAccountLogsOutThroughTheDialog() throws Exception {
        login();
        FloatActivity menu = openMenu();
        clickOnPage("wan58_switch_account_view");
        assertEquals(USER, text(find("wan58_username")));
        // The switch-account dialog shows the current user name; confirming it logs out and closes
        // the menu.
        click("wan58_confirm");
        waitFor("menu closed", menu::isFinishing);
        assertTrue(server.calls().contains("logout"));
        assertNull(find("wan58_id_float_iv_float"));
        WebView web = game.findViewById(game.getResources().getIdentifier("qyhxWebView", "id", game.getPackageName()));
        // Logging out makes the game's qyhxWebView load a javascript call to platformSdk.reload().
        assertEquals("javascript:platformSdk.reload()", shadowOf(web).getLastLoadedUrl());
        assertFalse(UserManager.getInstance().isLogin());
    }
}

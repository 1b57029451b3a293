/*
 * Tests of the login flow open the SDK's login screen as the game page does and read the result
 * from the platformSdk.loginBack(...) URL that the SDK loads into the game's WebView. Accounts are
 * set up straight on the test server with account(). They are then signed in through the username
 * form, through auto-login with a saved token, through a stubbed QQ login or through
 * W58SDKManager. Other tests cover the saved-accounts drop-down, the offline timer that reloads
 * the page, real-name certification, the agreements and the form's checks. Helpers at the end step
 * an animation, send a touch and read the drop-down rows, because Robolectric draws no frames.
 */
package com.telmeno.sdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.telmeno.sdk.UserManager;
import com.telmeno.sdk.bean.account.UserEntity;
import com.telmeno.sdk.util.MResource;
import com.tencent.tauth.Tencent;
import com.w58.sdk.W58SDKManager;
import com.w58.sdk.listener.OnVerifiedInfoCallback;
import com.w58.sdk.listener.VerifiedInfoResult;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import qyhx.JSBridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs A3, B1, B2, B7, B8, B9, C1: the SDK login screen opened from the game page, and the form's checks. */
public class LoginFlowTest extends LoginTestCase {

    @Test
    public void pageLoginGivesTheAccountToThePageAndBackGivesTheFailure() throws Exception {
        account("player01", "secret1", true);
        Activity login = pageLogin();
        // Backing out of the login screen reports a cancel to the page, with the code -10000 in
        // the failure toast, and closes the screen.
        login.onBackPressed();
        assertEquals("登录失败 error =-10000..msg =登录取消", toast());
        assertTrue(login.isFinishing());

        // pageLogin first waits until more than 2.1 s have passed since the last page login, so
        // this second call is not dropped by the SDK's guard.
        login = pageLogin();
        formLogin("player01", "secret1");
        JSONObject back = loginBack();
        assertEquals("player01", back.getString("userId"));
        // The page gets a 32-character token along with the user id.
        assertEquals(32, back.getString("userToken").length());
        waitFor("login screen closed", login::isFinishing);
        assertEquals("登录成功", toast());
    }

    @Test
    public void savedAccountsArePrefilledPickedAndDeleted() throws Exception {
        account("player01", "secret1", true);
        account("player02", "secret2", true);
        loginForm();
        formLogin("player01", "secret1");
        loginBack();
        loginForm();
        // After player01's login the form is prefilled with that account.
        assertEquals("player01", this.<EditText>find("wan58_id_usernamelogin_et_username").getText().toString());
        formLogin("player02", "secret2");
        loginBack();

        loginForm();  // newest first; the saved password is filled back decoded
        EditText name = find("wan58_id_usernamelogin_et_username");
        assertEquals("player02", name.getText().toString());
        assertEquals("secret2", this.<EditText>find("wan58_id_usernamelogin_et_password").getText().toString());
        openSavedAccounts(name);
        assertEquals(List.of("player02", "player01"), names());
        // Row 1 is player01, because the drop-down lists the newest account first.
        click("wan58_id_userlogininfolv_tv_name", 1);
        assertEquals("player01", name.getText().toString());
        // The agreement box is ticked by hand here, because the login is tapped directly rather
        // than through formLogin.
        tick("wan58_id_usernamelogin_iv_autologin");
        click("wan58_id_btn_usernamelogin_login");
        assertEquals("player01", loginBack().getString("userId"));

        loginForm();
        name = find("wan58_id_usernamelogin_et_username");
        openSavedAccounts(name);
        click("wan58_id_userlogininfolv_iv_delete", 1);  // player02
        // The drop-down shows no rows after the delete; rows() also returns an empty list when the
        // container is gone.
        assertTrue(rows("wan58_id_userlogininfolv_tv_name").isEmpty());
        assertEquals("player01", name.getText().toString());
        // Only player01 is still saved after the delete.
        assertEquals(1, UserManager.getInstance().getLoginUserList(RuntimeEnvironment.getApplication()).size());
    }

    @Test
    public void savedAccountsKeepTheFiveNewest() {
        for (int i = 1; i <= 6; i++) {
            // Six accounts are saved in order, player01 first.
            UserManager.getInstance().saveToken(RuntimeEnvironment.getApplication(), false, "t" + i, "player0" + i, "secret" + i, "", 0);
        }
        List<String> saved = new ArrayList<>();
        for (UserEntity user : UserManager.getInstance().getLoginUserList(RuntimeEnvironment.getApplication())) saved.add(user.username);
        // Only the five newest are kept, newest first, so player01, the oldest, is dropped.
        assertEquals(List.of("player06", "player05", "player04", "player03", "player02"), saved);
    }

    @Test
    public void autoLoginUsesTheSavedTokenAndTheOfflineTimeLogsOut() throws Exception {
        account("player01", "secret1", true);
        // The offline time is 12 s from now, in seconds since the epoch.
        server.setOfflineTime(System.currentTimeMillis() / 1000 + 12);
        loginForm();
        formLogin("player01", "secret1");
        String token = loginBack().getString("userToken");

        FragmentActivity login = pageLogin();
        // A saved token makes the login screen open on auto-login instead of the form.
        assertTrue(page(login) instanceof AutoLoginFragment);
        assertEquals("player01,", this.<TextView>find("wan58_id_logindialog_tv_username").getText().toString());
        // Auto-login goes on only after its spinner animation has run, which spin() drives by
        // hand.
        spin();
        JSONObject back = loginBack();
        assertEquals(token, back.getString("userToken"));
        // The saved token was checked with the server instead of sending a password again.
        assertTrue(server.calls().contains("checkToken"));
        waitFor("login screen closed", login::isFinishing);

        long end = System.currentTimeMillis() + 30000;  // checked every 5 s against the real clock
        while (!"javascript:platformSdk.reload()".equals(lastPageCall()) && System.currentTimeMillis() < end) idle(500);
        // Once the offline time has passed, the SDK reloads the game page.
        assertEquals("javascript:platformSdk.reload()", lastPageCall());
    }

    @Test
    public void uncertifiedAccountIsCertifiedAtLogin() throws Exception {
        account("player01", "secret1", false);
        FragmentActivity login = pageLogin();
        formLogin("player01", "secret1");
        assertEquals("player01", loginBack().getString("userId"));
        waitForPage(login, CertificationFragment.class);
        type("wan58_id_certification_et_realName", "李四");
        type("wan58_id_certification_et_id_number", "11010119900307123");
        // A 17-character ID number leaves the confirm button disabled, and 18 characters enable
        // it.
        assertFalse(find("wan58_id_certification_btn_confirm").isEnabled());
        type("wan58_id_certification_et_id_number", "110101199003071234");
        click("wan58_id_certification_btn_confirm");
        waitFor("certified", login::isFinishing);
        assertEquals("认证成功", toast());
        assertTrue(server.calls().contains("certification"));
    }

    /** Slip S11: unverified with no popup required, the login screen closes as for a verified account. */
    @Test
    public void uncertifiedAccountWithoutRequiredPopupClosesTheLogin() throws Exception {
        server.setLoginPopup(1);
        account("player01", "secret1", false);
        FragmentActivity login = pageLogin();
        formLogin("player01", "secret1");
        assertEquals("player01", loginBack().getString("userId"));
        waitFor("login screen closed", login::isFinishing);
        // The login closes without ever showing the certification page.
        assertFalse(page(login) instanceof CertificationFragment);
    }

    /** A failed real-name popup query still ends the login: the screen closes. */
    @Test
    public void failedRealNamePopupQueryStillClosesTheLogin() throws Exception {
        server.setFailing("isLoginRealPop");
        account("player01", "secret1", false);
        FragmentActivity login = pageLogin();
        formLogin("player01", "secret1");
        assertEquals("player01", loginBack().getString("userId"));
        waitFor("login screen closed", login::isFinishing);
    }

    /** A later login replaces the offline timer of the one before, and a logout ends it. */
    @Test
    public void anotherLoginOrALogoutEndsTheOfflineTimer() throws Exception {
        account("player01", "secret1", true);
        account("player02", "secret2", true);
        loginForm();
        // Epoch seconds: each login gets an offline time 12 s later than the one before.
        long first = System.currentTimeMillis() / 1000 + 12, second = first + 12;
        server.setOfflineTime(first);
        formLogin("player01", "secret1");
        loginBack();
        loginForm();
        server.setOfflineTime(second);
        formLogin("player02", "secret2");
        loginBack();
        while (System.currentTimeMillis() / 1000 < first + 6) idle(500);  // checked every 5 s
        // Six seconds after the first login's offline time no reload has come, because the second
        // login replaced that timer.
        assertNotEquals("javascript:platformSdk.reload()", lastPageCall());
        JSBridge.inst().logout();
        waitFor("the logout", () -> "javascript:platformSdk.reload()".equals(lastPageCall()));
        // Blanking the page clears the last URL, so any later reload would show up.
        web().loadUrl("about:blank");
        while (System.currentTimeMillis() / 1000 < second + 6) idle(500);
        // The page stays blank after the second login's time has passed, so the logout ended that
        // timer too.
        assertEquals("about:blank", lastPageCall());
    }

    @Test
    public void qqLoginCancelErrorAndSignIn() throws Exception {
        FragmentActivity login = pageLogin();
        try {
            // The agreement is ticked first, because the QQ button needs it like the form does.
            tick("wan58_id_usernamelogin_iv_autologin");
            // Tencent.userResponse is a static stub answer for the QQ authorization: cancel, then
            // error, then success.
            Tencent.userResponse = Tencent.UserResponse.CANCEL;
            click("wan58_login_qq");
            idle(200);
            assertEquals("授权取消！", toast());
            Tencent.userResponse = Tencent.UserResponse.ERROR;
            idle(1100);  // the icon's click guard
            click("wan58_login_qq");
            idle(200);
            assertEquals("授权警告！", toast());
            Tencent.userResponse = Tencent.UserResponse.COMPLETE;
            idle(1100);
            click("wan58_login_qq");
        } finally {
            // The stub is put back to success even if an assertion fails, so later tests in the
            // same JVM see a normal QQ login.
            Tencent.userResponse = Tencent.UserResponse.COMPLETE;
        }
        // Accounts created through QQ get a user id that starts with "qq".
        assertTrue(loginBack().getString("userId").startsWith("qq"));
        assertTrue(server.calls().contains("thirdLogin"));
        waitForPage(login, CertificationFragment.class);  // a new QQ account is not certified
    }

    @Test
    public void agreementsTickAndUntickTheBox() throws Exception {
        FragmentActivity login = pageLogin();
        CompoundButton box = find("wan58_id_usernamelogin_iv_autologin");
        // Confirming an agreement ticks the box and cancelling it unticks the box, each time
        // through the result sent back to the login screen.
        agreement(login, "wan58_id_username_login_tv_protocol_youke", "用户协议", "wan58_id_agreement_btn_confirm");
        assertTrue(box.isChecked());
        agreement(login, "wan58_id_username_login_tv_privacy_youke", "隐私协议", "wan58_id_agreement_btn_cancel");
        assertFalse(box.isChecked());
    }

    @Test
    public void anAgreementThatOpensWithTheThirdPartyListShowsIt() throws Exception {
        // The server's privacy text is changed to start with a list heading and an HTML table.
        server.content().getAsJsonObject("privacyPolicy").addProperty("privacyAgreement",
                "《第三方服务共享清单》<table><tr><td>QQ登录：腾讯</td></tr></table>");
        pageLogin();
        click("wan58_id_username_login_tv_privacy_youke");
        start(AgreementActivity.class);
        waitFor("agreement text", () -> this.<TextView>find("wan58_id_agreement_content").getText().toString().contains("QQ登录：腾讯"));
        Spanned shown = (Spanned) this.<TextView>find("wan58_id_agreement_content").getText();
        // The first size span begins at offset 0, so the shown text is sized from its very start.
        assertEquals(0, shown.getSpanStart(shown.getSpans(0, shown.length(), AbsoluteSizeSpan.class)[0]));
    }

    /** Opens an agreement from its link, checks its title and text, and returns with the given button. */
    private void agreement(FragmentActivity login, String link, String title, String button) throws Exception {
        click(link);
        // The for-result intent is kept so that the agreement's result can be sent back against it
        // later.
        Intent started = shadowOf(login).peekNextStartedActivityForResult().intent;
        Activity agreement = start(AgreementActivity.class);
        waitFor("agreement text", () -> this.<TextView>find("wan58_id_agreement_content").getText().toString().contains(title));
        assertEquals(title, this.<TextView>find("wan58_id_agreement_title").getText().toString());
        click(button);
        assertTrue(agreement.isFinishing());
        // Robolectric does not send results back by itself, so the agreement's result code and
        // intent are handed to the login screen here.
        shadowOf(login).receiveResult(started, shadowOf(agreement).getResultCode(), shadowOf(agreement).getResultIntent());
        idle(100);
    }

    @Test
    public void verifiedInfoAndTheTwoArgumentLogin() throws Exception {
        account("player01", "secret1", true);
        pageLogin();
        formLogin("player01", "secret1");
        String token = loginBack().getString("userToken");

        List<VerifiedInfoResult> got = new ArrayList<>();
        W58SDKManager.getInstance().getVerifiedInfo(game, new OnVerifiedInfoCallback() {
            @Override
            public void requestSucc(VerifiedInfoResult result) {
                got.add(result);
            }

            @Override
            public void requestFail(int code, String msg) {
                // A failure reply turns into an assertion error instead of being ignored.
                throw new AssertionError(code + " " + msg);
            }
        });
        waitFor("verified info", () -> !got.isEmpty());
        // The verified data is the name and ID number that account() certified with.
        assertEquals(1, got.get(0).getData().getIs_verified());
        assertEquals("张三", got.get(0).getData().getRealname());
        assertEquals("11010119900307123X", got.get(0).getData().getIdcard());

        sleep(2100);  // past showLogin's 2 s guard
        W58SDKManager.getInstance().login(game, true);  // the page's callback again, by auto-login
        // The new login opens SDKMainActivity again on auto-login, which returns the same token as
        // before.
        start(SDKMainActivity.class);
        spin();
        assertEquals(token, loginBack().getString("userToken"));
    }

    @Test
    public void formChecksAgreementFieldsPasswordLengthAndServerRefusal() throws Exception {
        account("player01", "secret1", true);
        pageLogin();
        type("wan58_id_usernamelogin_et_username", "player01");
        type("wan58_id_usernamelogin_et_password", "secret1");
        click("wan58_id_btn_usernamelogin_login");
        // Without the agreement ticked, the tap only shows a toast and sends nothing.
        assertEquals("请先阅读协议,同意并勾选协议", toast());

        tick("wan58_id_usernamelogin_iv_autologin");
        // Five characters disable the button, 16 disable it too, and seven enable it.
        type("wan58_id_usernamelogin_et_password", "12345");
        assertFalse(find("wan58_id_btn_usernamelogin_login").isEnabled());
        type("wan58_id_usernamelogin_et_password", "1234567890123456");
        assertFalse(find("wan58_id_btn_usernamelogin_login").isEnabled());
        type("wan58_id_usernamelogin_et_password", "wrong12");
        assertTrue(find("wan58_id_btn_usernamelogin_login").isEnabled());
        idle(1100);  // the button's click guard
        click("wan58_id_btn_usernamelogin_login");
        // The server's refusal is shown as its message, after a failure toast carrying code -999.
        waitFor("refusal", () -> "账号或密码错误".equals(toast()));
        assertTrue(ShadowToast.showedToast("登录失败 error =-999..msg =账号或密码错误"));

        type("wan58_id_usernamelogin_et_password", "");
        idle(1100);
        click("wan58_id_btn_usernamelogin_login");
        // An empty field is caught on the device, so no request is made.
        assertEquals("账号或密码不能为空", toast());
        assertEquals(1, server.calls().stream().filter("login"::equals).count());  // only the wrong password was sent
    }

    /** Auto-login waits for five turns of its spinner; Robolectric draws no frames, so the test steps the animation. */
    private void spin() {
        Animation spinner = find("wan58_id_logindialog_iv_loadingtu").getAnimation();
        Transformation t = new Transformation();
        // 80 steps of 50 ms move the spinner through 4 s of animation time, and each
        // getTransformation call advances it so its listeners fire.
        for (int ms = 0; ms < 4000; ms += 50) {
            spinner.getTransformation(AnimationUtils.currentAnimationTimeMillis(), t);
            idle(50);
        }
    }

    private void openSavedAccounts(EditText name) {
        long t = SystemClock.uptimeMillis();
        // A touch release 2 px inside the field's right edge, at half its height, is what opens
        // the saved-accounts list.
        MotionEvent up = MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, name.getWidth() - 2, name.getHeight() / 2f, 0);
        name.dispatchTouchEvent(up);
        idle(200);
    }

    /** Taps the view with this id name in the given row of the saved-accounts drop-down. */
    private void click(String idName, int row) {
        // performClick returns true only when a click listener ran, so a row view that ignores
        // taps fails the test.
        assertTrue(rows(idName).get(row).performClick());
        idle(200);
    }

    /** The rows of the saved-accounts drop-down: the views with this id name. */
    private List<View> rows(String idName) {
        ViewGroup list = find("wan58_account_linearLayout");
        List<View> rows = new ArrayList<>();
        // When the drop-down is not shown its container is missing, and no rows are returned.
        if (list == null) return rows;
        for (int i = 0; i < list.getChildCount(); i++) {
            // Each row gives the view with this id, or null if the row has none.
            rows.add(list.getChildAt(i).findViewById(MResource.getIdByName(list.getContext(), "id", idName)));
        }
        return rows;
    }

    private List<String> names() {
        List<String> names = new ArrayList<>();
        for (View v : rows("wan58_id_userlogininfolv_tv_name")) names.add(((TextView) v).getText().toString());
        return names;
    }
}

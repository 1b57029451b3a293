/*
 * Drives the login screen's registration flows through the view-id helpers and checks what the
 * platform server recorded. Each test starts from pageLogin(), opens a registration page, fills
 * fields by id name and waits with waitForPage for the next fragment. click() runs the main looper
 * for 100 ms after each press, so pages and toasts can appear. Username and phone registration are
 * followed into the phone-binding and certification pages and end with server calls using the new
 * credentials. Other tests cover the offline timer, an answer that arrives after the page is left,
 * the resend countdown, and the input checks that keep buttons disabled or raise toasts.
 */
package com.telmeno.sdk.ui;

import androidx.fragment.app.FragmentActivity;

import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import io.reactivex.plugins.RxJavaPlugins;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Jobs B3, B4, B6: registration from the login screen and binding a phone afterwards, and their checks. */
public class RegistrationTest extends LoginTestCase {

    @Test
    public void usernameRegistrationLogsInAndOpensPhoneBinding() throws Exception {
        FragmentActivity login = pageLogin();
        click("wan58_id_login_tv_toregister");
        waitForPage(login, RegisterFragment.class);
        // The get-name button fills the username field. The next assertion keeps the generated
        // name inside the 6–11 character range that the last test shows the form enforcing.
        click("wan58_id_register_btn_getname");
        String name = this.<TextView>find("wan58_id_register_et_username").getText().toString();
        assertTrue(name, name.length() >= 6 && name.length() <= 11);
        type("wan58_id_register_et_pwd", "secret1");
        tick("wan58_id_register_cb");
        click("wan58_id_register_btn_register");

        // The userId handed back after registration must be the generated name, so the new account
        // is the one signed in.
        assertEquals(name, loginBack().getString("userId"));
        waitForPage(login, BindPhoneFragment.class);
        // Ends with a login call that uses the generated name and the typed password.
        call("login", "username", name, "password", "secret1");
    }

    @Test
    public void registrationStartsTheOfflineTimer() throws Exception {
        FragmentActivity login = pageLogin();
        click("wan58_id_login_tv_toregister");
        waitForPage(login, RegisterFragment.class);
        type("wan58_id_register_et_username", "player05");
        type("wan58_id_register_et_pwd", "secret5");
        tick("wan58_id_register_cb");
        // Dividing currentTimeMillis by 1000 gives seconds, so the offline time passed is three
        // seconds ahead of now.
        server.setOfflineTime(System.currentTimeMillis() / 1000 + 3);
        click("wan58_id_register_btn_register");
        long end = System.currentTimeMillis() + 15000;  // checked every 5 s against the real clock
        while (!"javascript:platformSdk.reload()".equals(lastPageCall()) && System.currentTimeMillis() < end) idle(500);
        // The loop stops as soon as the reload call is seen, or after 15 s of real time. idle(500)
        // runs the looper in 50 ms steps with short real sleeps, so the real clock moves for the
        // timer.
        assertEquals("javascript:platformSdk.reload()", lastPageCall());
    }

    @Test
    public void registrationAnsweredAfterThePageIsLeftIsDropped() throws Exception {
        List<Throwable> crashes = new ArrayList<>();
        // RxJava sends errors that no subscriber can take to this global handler; collecting them
        // lets the test assert on them instead of having them thrown.
        RxJavaPlugins.setErrorHandler(crashes::add);
        try {
            FragmentActivity login = pageLogin();
            click("wan58_id_login_tv_toregister");
            waitForPage(login, RegisterFragment.class);
            type("wan58_id_register_et_username", "player04");
            type("wan58_id_register_et_pwd", "secret4");
            tick("wan58_id_register_cb");
            // performClick is called directly instead of click(), so the looper does not run and
            // the request is still pending when the page is left.
            find("wan58_id_register_btn_register").performClick();
            login.onBackPressed();  // the player goes back before the answer comes
            // Runs the looper until the server has recorded a register call, then gives the late
            // answer a further second to arrive.
            waitFor("the answer", () -> server.calls().contains("register"));
            idle(1000);
        } finally {
            // Resetting in finally restores RxJava's default handling for later tests even if a
            // step above fails.
            RxJavaPlugins.setErrorHandler(null);
        }
        // An empty list means the late answer raised no undeliverable error.
        assertEquals(List.of(), crashes);
    }

    @Test
    public void phoneRegistrationWithCodeAndConfirmedPassword() throws Exception {
        FragmentActivity login = pageLogin();
        click("wan58_id_usernamelogin_layout_phone");
        waitForPage(login, RegisterPhoneFragment.class);
        type("wan58_id_phone_register_et_phone", "13800000002");
        click("wan58_id_tv_phone_register_sendsms");
        waitFor("code sent", () -> "短信已发送".equals(toast()));
        // The typed code is the one the server recorded for this number, so the test never needs
        // to know it in advance.
        type("wan58_id_phone_register_et_verifyCode", server.lastSmsCode("13800000002"));
        tick("wan58_id_phone_register_cb");
        click("wan58_id_phone_register_btn_login");

        // Once the code is accepted, the flow moves to the password page, where both fields must
        // match before its button is enabled.
        waitForPage(login, RegisterSettingPasswordFragment.class);
        type("wan58_id_setting_password_et_password", "secret2");
        type("wan58_id_setting_password_et_resetting", "secret2");
        tick("wan58_id_phone_register_cb");
        click("wan58_id_setting_password_btn_login");
        // For phone registration the userId is the phone number itself.
        assertEquals("13800000002", loginBack().getString("userId"));
        waitForPage(login, CertificationFragment.class);  // a new account is not certified
        call("login", "username", "13800000002", "password", "secret2");
    }

    /** Find 10: editing the phone during the resend countdown does not enable a second send. */
    @Test
    public void thePhoneSendStaysOffThroughItsCountdown() throws Exception {
        FragmentActivity login = pageLogin();
        click("wan58_id_usernamelogin_layout_phone");
        waitForPage(login, RegisterPhoneFragment.class);
        type("wan58_id_phone_register_et_phone", "13800000005");
        click("wan58_id_tv_phone_register_sendsms");
        // Waiting until the send button is disabled makes sure the countdown has started before
        // the number is changed.
        waitFor("the countdown", () -> !find("wan58_id_tv_phone_register_sendsms").isEnabled());
        type("wan58_id_phone_register_et_phone", "13800000006");
        // Another valid 11-digit number must not re-enable sending during the countdown; outside a
        // countdown, the last test shows that a valid number alone enables it.
        assertFalse(find("wan58_id_tv_phone_register_sendsms").isEnabled());
    }

    @Test
    public void phoneIsBoundAfterRegistration() throws Exception {
        FragmentActivity login = pageLogin();
        click("wan58_id_login_tv_toregister");
        waitForPage(login, RegisterFragment.class);
        type("wan58_id_register_et_username", "player03");
        type("wan58_id_register_et_pwd", "secret3");
        tick("wan58_id_register_cb");
        click("wan58_id_register_btn_register");
        loginBack();
        waitForPage(login, BindPhoneFragment.class);

        type("wan58_id_bind_phone_et_phone", "13800000003");
        click("wan58_id_tv_bind_phone_sendsms");
        // The disabled button shows that the code was sent, so lastSmsCode has a code to return
        // for this number.
        waitFor("the 60 s countdown", () -> !find("wan58_id_tv_bind_phone_sendsms").isEnabled());
        type("wan58_id_bind_phone_et_verifyCode", server.lastSmsCode("13800000003"));
        click("wan58_id_bind_phone_btn");
        // showedToast searches every toast shown so far, so the success toast is found even if a
        // later toast replaces it.
        waitFor("bound", () -> ShadowToast.showedToast("绑定成功"));
        waitForPage(login, CertificationFragment.class);
        // The forgot-password SMS call for the bound phone lists the accounts tied to it; player03
        // must be the first, which shows the binding reached the server.
        assertEquals("player03", call("sendForgetPasswordSms", "phone", "13800000003")
                .getJSONArray("userEntity").getJSONObject(0).getString("username"));
    }

    @Test
    public void registrationChecksAgreementLengthsPhoneFormatCodeAndServerRefusal() throws Exception {
        // player01 exists before the form is used, so registering that name later is refused by
        // the server.
        account("player01", "secret1", true);
        FragmentActivity login = pageLogin();
        click("wan58_id_login_tv_toregister");
        waitForPage(login, RegisterFragment.class);
        type("wan58_id_register_et_username", "player01");
        type("wan58_id_register_et_pwd", "12345");
        // A five-character password keeps the button disabled, and the seven-character one below
        // enables it.
        assertFalse(find("wan58_id_register_btn_register").isEnabled());
        type("wan58_id_register_et_pwd", "secret1");
        assertTrue(find("wan58_id_register_btn_register").isEnabled());
        click("wan58_id_register_btn_register");
        // With the agreement box unticked, the click only raises the agreement toast and sends
        // nothing.
        assertEquals("请先阅读协议,同意并勾选协议", toast());
        tick("wan58_id_register_cb");
        type("wan58_id_register_et_username", "abc12");
        idle(1100);  // the button's click guard
        click("wan58_id_register_btn_register");
        // abc12 has five characters, below the 6–11 range, so the length toast appears.
        assertEquals("请输入6-11位账号", toast());
        type("wan58_id_register_et_username", "player01");
        idle(1100);
        click("wan58_id_register_btn_register");
        waitFor("refusal", () -> "该账号已被注册".equals(toast()));
        // The latest toast holds the refusal text, and an earlier toast combined the server's
        // error code -999 with the same message.
        assertTrue(ShadowToast.showedToast("登录失败 error =-999..msg =该账号已被注册"));

        login.onBackPressed();  // back to the login form, then phone registration
        idle(300);
        click("wan58_id_usernamelogin_layout_phone");
        waitForPage(login, RegisterPhoneFragment.class);
        type("wan58_id_phone_register_et_phone", "1380000000");
        // Ten digits keep sending disabled; the eleven-digit number typed next enables it.
        assertFalse(find("wan58_id_tv_phone_register_sendsms").isEnabled());
        type("wan58_id_phone_register_et_phone", "13800000004");
        assertTrue(find("wan58_id_tv_phone_register_sendsms").isEnabled());
        type("wan58_id_phone_register_et_verifyCode", "12345");
        // A five-digit code keeps the button disabled, and six digits enable it.
        assertFalse(find("wan58_id_phone_register_btn_login").isEnabled());
        type("wan58_id_phone_register_et_verifyCode", "123456");
        assertTrue(find("wan58_id_phone_register_btn_login").isEnabled());
        click("wan58_id_phone_register_btn_login");
        assertEquals("请先阅读协议,同意并勾选协议", toast());

        tick("wan58_id_phone_register_cb");
        // Waits out the click guard again after the refused click.
        idle(1100);
        click("wan58_id_phone_register_btn_login");
        waitForPage(login, RegisterSettingPasswordFragment.class);
        type("wan58_id_setting_password_et_password", "secret4");
        type("wan58_id_setting_password_et_resetting", "secret5");
        tick("wan58_id_phone_register_cb");
        // Mismatched passwords keep the button disabled even with the agreement ticked; matching
        // them enables it.
        assertFalse(find("wan58_id_setting_password_btn_login").isEnabled());
        type("wan58_id_setting_password_et_resetting", "secret4");
        assertTrue(find("wan58_id_setting_password_btn_login").isEnabled());
        click("wan58_id_setting_password_btn_login");
        waitFor("refusal", () -> "验证码错误".equals(toast()));  // no code was sent to that phone
    }
}

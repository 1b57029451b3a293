/*
 * Runs the forgot-password flow from the login screen. The account is first given a bound phone
 * through direct server calls. The UI then sends a code, checks it, sets a new password, and logs
 * in with that password. checkCode takes the flow from the forgot-password screen to the
 * set-new-password screen and runs twice, the second time after the back button, to check that
 * back returns to the forgot-password screen. A second test types a code without sending one and
 * expects the server's refusal as a toast, with the screen unchanged.
 */
package com.telmeno.sdk.ui;

import androidx.fragment.app.FragmentActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job B5: forgot password → code → new password, which then logs in. */
public class AccountRecoveryTest extends LoginTestCase {

    @Test
    public void forgotPasswordSetsANewPasswordThatLogsIn() throws Exception {
        // Binding a phone needs the account's login token, and recovery later finds the account by
        // that phone.
        account("player01", "secret1", true);
        String token = call("login", "username", "player01", "password", "secret1").getString("token");
        call("sendBindOrChangeBindSms", "token", token, "phone", "13800000001");
        // The bind code is read from what the server last sent to that phone.
        call("bindPhone", "token", token, "phone", "13800000001", "code", server.lastSmsCode("13800000001"));

        FragmentActivity login = pageLogin();
        click("wan58_id_login_tv_forgetpwd");
        checkCode(login);
        click("wan58_id_setting_new_password_back");  // back to the forgot-password screen, not phone registration
        checkCode(login);

        type("wan58_id_setting_new_password_et", "newpass1");
        type("wan58_id_setting_new_password_et_resetting", "newpass2");
        // Mismatched entries keep the submit button disabled; making them match lets the click go
        // through.
        assertFalse(find("wan58_id_setting_new_password_btn").isEnabled());
        type("wan58_id_setting_new_password_et_resetting", "newpass1");
        click("wan58_id_setting_new_password_btn");
        // Success returns to the username login page, where the new password is then tried.
        waitForPage(login, LoginUserNameFragment.class);

        formLogin("player01", "newpass1");
        JSONObject back = loginBack();
        // The login result reports the account name as userId.
        assertEquals("player01", back.getString("userId"));
    }

    /** Find 7: a code typed with no SMS sent on this screen gets the server's answer, not a crash. */
    @Test
    public void aCodeWithoutASendOnThisScreenIsAnsweredByTheServer() throws Exception {
        FragmentActivity login = pageLogin();
        click("wan58_id_login_tv_forgetpwd");
        waitForPage(login, ForgetPasswordFragment.class);
        type("wan58_id_forget_password_et_phone", "13800000001");
        type("wan58_id_forget_password_et_vaildcode", "123456");
        click("wan58_id_forget_password_btn_login");
        // The refusal comes back from the server asynchronously, so the test polls the latest
        // toast until it matches.
        waitFor("the refusal", () -> "请选择要找回的账号".equals(ShadowToast.getTextOfLatestToast()));
        // After a refusal, the page must not move on.
        assertTrue(page(login) instanceof ForgetPasswordFragment);
    }

    /** On the forgot-password screen: phone, code sent and typed, next → the set-new-password screen. */
    private void checkCode(FragmentActivity login) {
        waitForPage(login, ForgetPasswordFragment.class);
        type("wan58_id_forget_password_et_phone", "13800000001");
        click("wan58_id_tv_forget_password_sendsms");
        // Waits until the server has issued a code for the phone, then types that real code.
        waitFor("code sent", () -> server.lastSmsCode("13800000001") != null);
        idle(200);
        type("wan58_id_forget_password_et_vaildcode", server.lastSmsCode("13800000001"));
        click("wan58_id_forget_password_btn_login");
        waitForPage(login, SettingNewPasswordFragment.class);
    }
}

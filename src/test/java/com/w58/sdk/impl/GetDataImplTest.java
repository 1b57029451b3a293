/*
 * Runs GetDataImpl's login and pay posts against Constants.API_BASE_URL, which AppTestCase points
 * at a local server before each test, and parses the decrypted answers. Login must fill the bean's
 * sign and return a user with a 32-character token, and pay must answer for that same user. Every
 * broadcast sent during the calls must be limited to the app's own package. A post to an unknown
 * path gives null.
 */
package com.w58.sdk.impl;

import android.content.Context;
import android.content.Intent;

import com.telmeno.sdk.util.Constants;
import com.w58.sdk.bean.LoginBean;
import com.w58.sdk.bean.PayBean;
import com.w58.sdk.listener.LoginResultParam;
import com.w58.sdk.listener.PayResultParam;
import com.w58.sdk.utils.MD5Util;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import qyhx.AppTestCase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job E5 through GetDataImpl: signed, encrypted login and pay posts, decrypted answers parsed. */
public class GetDataImplTest extends AppTestCase {

    @Test
    public void loginAndPayComeBackDecryptedAndParsed() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        GetDataImpl w58 = GetDataImpl.getInstance();

        LoginBean loginBean = new LoginBean();
        LoginResultParam login = w58.parseLoginResult(
                w58.login(app, Constants.API_BASE_URL + "/v1.complex_login/index.html", loginBean));
        assertEquals(MD5Util.MD5("your_app_key"), loginBean.sign);    // signed with the manifest's app key
        assertFalse(login.getUsername().isEmpty());
        assertTrue(login.getLogintime() > 0);
        assertEquals(32, login.getToken().length());

        PayResultParam pay = w58.parsePayResult(
                w58.pay(app, Constants.API_BASE_URL + "/v1.complex_pay/index.html", new PayBean()));
        assertEquals(login.getUsername(), pay.getUsername());
        assertFalse(pay.getOrderId().isEmpty());

        // getBroadcastIntents lists each broadcast the application sent during this test, so none
        // may go out without the app's package set.
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            assertEquals("the signed parameters stay in the app", app.getPackageName(), sent.getPackage());
        }
    }

    @Test
    public void failedPostGivesNull() {
        // The unknown path makes the post fail, and login reports that as null rather than
        // throwing.
        assertNull(GetDataImpl.getInstance().login(RuntimeEnvironment.getApplication(),
                Constants.API_BASE_URL + "/missing", new LoginBean()));
    }
}

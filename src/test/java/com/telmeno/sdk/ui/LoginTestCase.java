package com.telmeno.sdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.CompoundButton;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.telmeno.sdk.mvp.presenter.SDKManagerPresenter;
import com.telmeno.sdk.service.db.impl.UserLoginInfoDao;
import com.telmeno.sdk.util.MResource;

import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import qyhx.AppTestCase;
import qyhx.JSBridge;
import qyhx.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The moves shared by the login-flow tests: the page's login call, the platform's accounts, what the page gets back. */
public abstract class LoginTestCase extends AppTestCase {

    protected MainActivity game;
    private long lastLogin;

    @Before
    public void resetStatics() throws Exception {
        // Left by earlier tests in this JVM: showLogin's 2 s guard and the saved-accounts DAO bound to an old app.
        setStatic(SDKManagerPresenter.class, "lastClickTime", 0L);
        setStatic(UserLoginInfoDao.class, "userlogininfodao", null);
    }

    private static void setStatic(Class<?> cls, String name, Object value) throws Exception {
        Field f = cls.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    /** The game page calls qyhx.login() (past showLogin's 2 s guard): the SDK login screen it opens. */
    protected FragmentActivity pageLogin() throws Exception {
        if (game == null) game = startGame();
        while (System.currentTimeMillis() - lastLogin < 2100) idle(100);
        lastLogin = System.currentTimeMillis();
        JSBridge.inst().login();
        return (FragmentActivity) start(SDKMainActivity.class);
    }

    /** Creates the activity of this class that was started (others started meanwhile, e.g. the start-up notice, are passed by). */
    protected Activity start(Class<? extends Activity> cls) {
        Intent next = null;
        long end = System.currentTimeMillis() + 10000;
        while ((next == null || !cls.getName().equals(next.getComponent().getClassName())) && System.currentTimeMillis() < end) {
            idle(50);
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertTrue(cls.getSimpleName() + " was not started", next != null && cls.getName().equals(next.getComponent().getClassName()));
        Activity activity = Robolectric.buildActivity(cls, next).setup().get();
        idle(500);
        return activity;
    }

    /** A page login that goes on to the username form (auto-login's "switch account" when a token is saved). */
    protected FragmentActivity loginForm() throws Exception {
        FragmentActivity login = pageLogin();
        if (page(login) instanceof AutoLoginFragment) click("wan58_id_logindialog_tv_cut");
        idle(300);
        return login;
    }

    /** Fills the username form, ticks the agreement and taps login. */
    protected void formLogin(String username, String password) {
        type("wan58_id_usernamelogin_et_username", username);
        type("wan58_id_usernamelogin_et_password", password);
        tick("wan58_id_usernamelogin_iv_autologin");
        click("wan58_id_btn_usernamelogin_login");
    }

    /** The page shown in the login screen. */
    protected static Fragment page(FragmentActivity login) {
        return login.getSupportFragmentManager()
                .findFragmentById(MResource.getIdByName(login, "id", "wan58_main_container"));
    }

    protected void waitForPage(FragmentActivity login, Class<? extends Fragment> cls) {
        waitFor(cls.getSimpleName(), () -> cls.isInstance(page(login)));
        idle(200);
    }

    /** An account on the platform, registered (and certified) through the platform's own calls. */
    protected void account(String username, String password, boolean certified) throws Exception {
        JSONObject user = call("register", "username", username, "password", password);
        if (certified) call("certification", "token", user.getString("token"), "realname", "张三", "idcard", "11010119900307123X");
    }

    /** A call of the stand-in's main API as the SDK makes it; its data (fails unless the answer is code 1). */
    protected JSONObject call(String method, String... kv) throws Exception {
        JSONObject body = new JSONObject();
        for (int i = 0; i < kv.length; i += 2) body.put(kv[i], kv[i + 1]);
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + "/v2.sdk/" + method).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
        JSONObject answer = new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
        assertEquals(answer.toString(), 1, answer.getInt("code"));
        return answer.optJSONObject("data");
    }

    /** Ticks or unticks a check box as a tap does (a box has no click listener, so click() would refuse it). */
    protected void tick(String idName) {
        CompoundButton box = find(idName);
        box.performClick();
        idle(100);
    }

    protected WebView web() {
        return game.findViewById(game.getResources().getIdentifier("qyhxWebView", "id", game.getPackageName()));
    }

    protected String lastPageCall() {
        return shadowOf(web()).getLastLoadedUrl();
    }

    /** Waits for the page's platformSdk.loginBack(...) and returns its argument (the url is then cleared). */
    protected JSONObject loginBack() throws Exception {
        String prefix = "javascript:platformSdk.loginBack(";
        waitFor("loginBack", () -> lastPageCall().startsWith(prefix));
        String url = lastPageCall();
        web().loadUrl("about:blank");
        return new JSONObject(url.substring(prefix.length(), url.length() - 1));
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}

package com.telmeno.sdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.applog.AppLog;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.telmeno.sdk.UserManager;
import com.telmeno.sdk.mvp.presenter.PayPresenter;
import com.telmeno.sdk.util.MResource;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import qyhx.AppTestCase;
import qyhx.JSBridge;

import stubs.platform.Billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs J14/J31/J32/J36 (A4): the page's pay call through the real-name check, the pay screen and the
 * pay page to the game's OnPayCallback (SdkUtil shows the result as a toast).
 */
public class PayTest extends AppTestCase {

    /** The pay receiver is kept in a static until a result comes; each test has a new Application, so an earlier test's one is dropped. */
    @Before
    public void dropEarlierPayReceiver() throws Exception {
        Field receiver = PayPresenter.class.getDeclaredField("mPayReceiver");
        receiver.setAccessible(true);
        receiver.set(null, null);
    }

    @Test
    public void payByAMethodOpensThePayPageAndAnUnpaidOrderReportsAnError() throws Exception {
        startGame();
        login(true);
        pay(6);
        ActivityController<PayActivity> screen = payScreen();
        assertEquals("¥ 6.0", text("wan58_order_amount"));
        assertEquals("-￥0.6", text("wan58_discount_money")); // the platform's 0.9 discount
        pickMethod("支付宝");
        click("wan58_id_pay_btn_confirm");
        closeIfFinished(screen);

        Intent page = waitForStart(FloatWebActivity.class);
        String orderId = page.getStringExtra("orderId");
        JsonObject order = order(orderId);
        assertEquals("quzhilianalih5", order.get("paytype").getAsString());
        assertEquals("待支付", order.get("statusStr").getAsString());
        FloatWebActivity web = Robolectric.buildActivity(FloatWebActivity.class, page).setup().get();
        WebView view = web.findViewById(web.getResources().getIdentifier("wan58_webView", "id", web.getPackageName()));
        assertEquals(server.url() + "/pay/cashier?orderId=" + orderId, shadowOf(view).getLastLoadedUrl());

        payAppReturns(orderId);
        assertEquals("支付失败 error =-999..msg =用户充值失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aVoucherTheDiscountAndTheBalanceLowerWhatIsDueAndAPaidOrderReportsSuccess() throws Exception {
        startGame();
        String name = login(true);
        String token = UserManager.getInstance().getToken(RuntimeEnvironment.getApplication());
        api("voucherReceive", "{\"token\":\"" + token + "\",\"id\":1}"); // 5 yuan, no minimum
        Billing.markPaid(server, api("platformMoney", "{\"token\":\"" + token + "\",\"username\":\"" + name
                + "\",\"payType\":\"quzhilianalih5\",\"amount\":\"3\"}").get("orderId").getAsString());
        pay(10);
        ActivityController<PayActivity> screen = payScreen();
        assertEquals("-￥5", text("wan58_voucher"));
        click("wan58_voucher");
        RecyclerView vouchers = find("wan58_recyclerView_voucher");
        assertEquals("a voucher as wide as the list", vouchers.getWidth(), vouchers.getLayoutManager().getDecoratedMeasuredWidth(vouchers.getChildAt(0)));
        click("wan58_voucher");
        assertEquals("3.00", text("wan58_balance"));
        assertEquals("代金劵减¥5.0,折扣减¥0.5,平台币抵扣¥3.0,还需支付¥1.5", text("wan58_pay_result"));
        pickMethod("支付宝扫码");
        click("wan58_id_pay_btn_confirm");
        closeIfFinished(screen);

        Intent browser = redirect();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        String orderId = browser.getData().getQueryParameter("orderId");
        assertEquals("coin-xzzfsmf", order(orderId).get("paytype").getAsString());

        assertTrue(Billing.markPaid(server, orderId));
        assertEquals("0", api("getPlatformCurrency", "{\"token\":\"" + token + "\"}").get("amount").getAsString());
        payAppReturns(orderId);
        assertEquals("支付成功 order =" + orderId, ShadowToast.getTextOfLatestToast());
        assertTrue(AppLog.getEvents().get(AppLog.getEvents().size() - 1).startsWith("purchase")); // job E4
    }

    /** Slip S7: a voucher paying all is sent although the default method is WeChat H5 and WeChat is missing. */
    @Test
    public void aVoucherPayingAllIsNotStoppedByTheWeChatCheck() throws Exception {
        startGame();
        login(true);
        api("voucherReceive", "{\"token\":\"" + UserManager.getInstance().getToken(RuntimeEnvironment.getApplication()) + "\",\"id\":1}");
        pay(5);
        ActivityController<PayActivity> screen = payScreen();
        assertEquals("代金劵减¥5.0", text("wan58_pay_result"));
        click("wan58_id_pay_btn_confirm");
        closeIfFinished(screen);

        waitFor("the order", () -> server.calls().contains("pay"));
        JsonObject orders = api("order", "{\"token\":\"" + UserManager.getInstance().getToken(RuntimeEnvironment.getApplication())
                + "\",\"type\":\"1\",\"month\":\"\"}");
        assertEquals("coupon", orders.getAsJsonArray("data").get(0).getAsJsonObject().get("paytype").getAsString());
    }

    /** Find 9: the WeChat method without WeChat is refused on the open pay screen, where another method can be picked. */
    @Test
    public void aWeChatMethodWithoutWeChatKeepsThePayScreenOpen() throws Exception {
        startGame();
        login(true);
        pay(6);
        ActivityController<PayActivity> screen = payScreen();
        click("wan58_id_pay_btn_confirm");
        assertEquals("微信未安装,请安装后再进行支付", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.get().isFinishing());
        assertFalse(server.calls().contains("pay"));
    }

    @Test
    public void theAlipayAppMethodOpensAlipayAndItsCancelReachesTheGame() throws Exception {
        PackageInfo alipay = new PackageInfo();
        alipay.packageName = "com.eg.android.AlipayGphone";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(alipay);
        startGame();
        login(true);
        pay(6);
        ActivityController<PayActivity> screen = payScreen();
        pickMethod("支付宝APP");
        click("wan58_id_pay_btn_confirm");
        closeIfFinished(screen);

        Intent app = redirect();
        assertTrue(app.getDataString(), app.getDataString().startsWith("alipays://platformapi/startapp?saId=10000007"));
        sendPayResult(-2, "用户取消");
        assertEquals("支付失败 error =-1..msg =用户取消充值!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anUncertifiedAccountIsAskedToCertifyBeforeThePayScreen() throws Exception {
        startGame();
        login(false);
        pay(6);
        Intent form = waitForStart(ToCustomFragmentActivity.class);
        assertEquals(CertificationFragment.class.getName(), form.getStringExtra("fragmentName"));
        assertFalse(server.calls().contains("getPayInfo"));
        Activity host = Robolectric.buildActivity(ToCustomFragmentActivity.class, form).setup().get();
        type("wan58_id_certification_et_realName", "张三");
        type("wan58_id_certification_et_id_number", "110101199003071234");
        click("wan58_id_certification_btn_confirm");
        waitFor("the certification", host::isFinishing);

        pay(6);
        assertNotNull(payScreen());
    }

    @Test
    public void checks() throws Exception {
        startGame();
        JSBridge.inst().logout();
        waitFor("the logout", () -> !UserManager.getInstance().isLogin());
        pay(6);
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());

        login(true);
        long checks = server.calls().stream().filter("isVerified"::equals).count();
        pay("\"6元\""); // a money value that does not parse: nothing happens
        pay(6);
        pay(6, false); // within 2 s of the first: dropped
        assertEquals(checks + 1, server.calls().stream().filter("isVerified"::equals).count());
        assertNotNull(waitForStart(PayActivity.class));
    }

    // ---------------------------------------------------------------- helpers

    /** A new account registered at the stand-in (certified if asked), logged in through the page's login and the login screen. */
    private String login(boolean certified) throws Exception {
        String name = "p" + System.nanoTime() % 1000000000L, password = "secret1";
        JsonObject user = api("register", "{\"username\":\"" + name + "\",\"password\":\"" + password + "\"}");
        if (certified) {
            api("certification", "{\"token\":\"" + user.get("token").getAsString() + "\",\"realname\":\"张三\",\"idcard\":\"110101199003071234\"}");
        }
        sleep(2100); // showLogin/showPay drop a call within 2 s of the last one
        JSBridge.inst().login();
        idle(300);
        Activity screen = Robolectric.buildActivity(SDKMainActivity.class, started(SDKMainActivity.class)).setup().get();
        type("wan58_id_usernamelogin_et_username", name);
        type("wan58_id_usernamelogin_et_password", password);
        find("wan58_id_usernamelogin_iv_autologin").performClick(); // the agreement box
        click("wan58_id_btn_usernamelogin_login");
        waitFor("the login", () -> UserManager.getInstance().isLogin() && (!certified || screen.isFinishing()));
        idle(500);
        return name;
    }

    /** The page's pay call with the fields the page sends (SdkUtil.pay), after the 2 s throttle unless asked not to wait. */
    private void pay(Object money) {
        pay(money, true);
    }

    private void pay(Object money, boolean waitOutThrottle) {
        if (waitOutThrottle) sleep(2100);
        JSBridge.inst().pay("{\"money\":" + money + ",\"productName\":\"元宝\",\"productDesc\":\"60元宝\",\"roleId\":\"r1\","
                + "\"roleName\":\"剑客\",\"roleLevel\":\"10\",\"serverid\":\"s1\",\"serverName\":\"一区\",\"attach\":\"a1\"}");
        idle(500);
    }

    /** The pay screen the pay call started, shown with its methods loaded. */
    private ActivityController<PayActivity> payScreen() {
        ActivityController<PayActivity> screen = Robolectric.buildActivity(PayActivity.class, waitForStart(PayActivity.class)).setup();
        RecyclerView methods = screen.get().findViewById(MResource.getIdByName(screen.get(), "id", "wan58_recyclerView_pay_type"));
        waitFor("the pay info", () -> methods.getAdapter() != null && methods.getAdapter().getItemCount() > 0);
        idle(100); // the balance is applied 5 ms later
        return screen;
    }

    /** The intent the created order redirects to. */
    private Intent redirect() {
        Intent[] started = new Intent[1];
        waitFor("the order's redirect", () -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return started[0];
    }

    /** A finished screen is destroyed, as the system does. */
    private static void closeIfFinished(ActivityController<? extends Activity> screen) {
        if (screen.get().isFinishing()) screen.pause().stop().destroy();
    }

    private Intent waitForStart(Class<? extends Activity> cls) {
        Intent[] found = new Intent[1];
        waitFor(cls.getSimpleName(), () -> (found[0] = started(cls)) != null);
        return found[0];
    }

    /** The intent that started the newest activity of this class (others started meanwhile, e.g. the notice, are passed over), or null. */
    private static Intent started(Class<? extends Activity> cls) {
        Intent found = null;
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) found = i;
        }
        return found;
    }

    /** Taps the pay method with this name, opening the whole method grid first. */
    private void pickMethod(String name) {
        click("wan58_pay_type_arrow");
        RecyclerView grid = find("wan58_recyclerView_pay_type");
        for (int i = 0; i < grid.getChildCount(); i++) {
            View row = grid.getChildAt(i);
            TextView label = row.findViewById(row.getResources().getIdentifier("wan58_pay_type", "id", row.getContext().getPackageName()));
            if (name.equals(label.getText().toString())) {
                assertTrue(row.performClick());
                idle(100);
                return;
            }
        }
        throw new AssertionError("no pay method " + name);
    }

    private static String text(String idName) {
        TextView v = find(idName);
        assertNotNull(idName + " is not shown", v);
        return v.getText().toString();
    }

    /**
     * The payment app's return. Nothing in this tree sends the pay result: PayReceiver listens, not
     * exported, for "aoy.wx.BroadcastRecevier" with int code (0 ok, -2 cancel, else error; WeChat pay's
     * errCode values) and String message, as a WeChat pay-result entry activity in the app's own process
     * would send it. Here the app reports what the stand-in says of the order: paid → 0, else -1.
     */
    private void payAppReturns(String orderId) throws Exception {
        boolean paid = "已支付".equals(order(orderId).get("statusStr").getAsString());
        sendPayResult(paid ? 0 : -1, paid ? "支付成功" : "支付失败");
    }

    private void sendPayResult(int code, String message) {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("aoy.wx.BroadcastRecevier")
                .setPackage(RuntimeEnvironment.getApplication().getPackageName())
                .putExtra("code", code).putExtra("message", message));
        idle(100);
    }

    private JsonObject order(String orderId) throws Exception {
        return api("orderInfo", "{\"token\":\"" + UserManager.getInstance().getToken(RuntimeEnvironment.getApplication())
                + "\",\"orderId\":\"" + orderId + "\"}");
    }

    /** A call to the stand-in's API, as the platform's other clients make it; its data. */
    private JsonObject api(String method, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + "/v2.sdk/" + method).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        JsonObject answer = JsonParser.parseString(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        assertEquals(answer.toString(), 1, answer.get("code").getAsInt());
        return answer.get("data").isJsonObject() ? answer.getAsJsonObject("data") : new JsonObject();
    }
}

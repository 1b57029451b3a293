/*
 * Exercises the menu's pay-centre tab: ordering platform currency for the current or another
 * account, the order form's enable rules, order filtering, cancelling and details, and the
 * currency records. An order opens FloatWebActivity with an orderId extra.
 * assertUnpaidAtTheCashier fetches the cashier URL that activity loaded over HTTP and reads the
 * amount and status from the page. Billing.markPaid followed by the pay-result broadcast stands
 * for a completed payment. openPayCenter must follow openMenu, since it switches to the pay tab
 * and waits until the balance and pay types have loaded.
 */
package com.telmeno.sdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.telmeno.sdk.service.net.req.ReqUserRegister;
import com.telmeno.sdk.service.net.serviceapi.ServiceApi2;
import com.telmeno.sdk.ui.pay.PayDetailsFragment;
import com.telmeno.sdk.ui.water.WaterDetailsFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;

import stubs.platform.Billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs D7, D8 and D9: orders, buying platform currency, and its records. */
public class OrdersAndPayCenterTest extends MenuTestCase {

    @Test
    public void platformCurrencyIsOrderedForThisOrAnotherAccountAndLeftUnpaid() throws Exception {
        // A second account is registered through the API so the other-account field names a real
        // user.
        ReqUserRegister friend = new ReqUserRegister(); // another player, on another device
        friend.username = "friend02";
        friend.password = "secret123";
        login();
        ServiceApi2.getInstance().register(friend).blockingFirst();
        openMenu();
        openPayCenter();
        // The amount list is taken with 8 entries; tapping the one at index 2 fills the amount
        // field with 50.
        item(list(page().getView(), "wan58_recyclerView", 8), 2).performClick();
        assertEquals("50", text("wan58_input_pay_money"));
        clickOnPage("wan58_confirm");
        // Each cashier is checked and then finished, so the next order starts again from the pay
        // centre.
        assertUnpaidAtTheCashier("50");

        type("wan58_input_pay_money", "30");
        type("wan58_other_account", "friend02");
        clickOnPage("wan58_confirm");
        // Paying for another account first shows a dialog naming it; only its confirm sends the
        // order.
        assertEquals("请确认当前充值账号是否为：friend02", text(find("wan58_normal_title")));
        click("wan58_normal_confirm");
        assertUnpaidAtTheCashier("30");
    }

    @Test
    public void payNeedsAnAmountAndTheOtherAccountsName() throws Exception {
        login();
        openMenu();
        openPayCenter();
        type("wan58_input_pay_money", "");
        assertFalse(onPage("wan58_confirm").isEnabled());
        type("wan58_input_pay_money", "10");
        // With the other-account option chosen and no name, confirm stays enabled, but tapping it
        // only toasts and no platformMoney call reaches the server.
        clickOnPage("wan58_other_account_rl");
        clickOnPage("wan58_confirm");
        assertEquals("请输入要充值的账号", toast());
        assertFalse(server.calls().contains("platformMoney"));
    }

    @Test
    public void theCurrentAccountPaysAfterTheOtherAccountsNameIsCleared() throws Exception {
        login();
        openMenu();
        openPayCenter();
        type("wan58_other_account", "friend02");
        // Clearing the other account's name disables confirm until the current-account option is
        // picked.
        type("wan58_other_account", "");
        assertFalse(onPage("wan58_confirm").isEnabled());
        clickOnPage("wan58_current_account_rl");
        assertTrue(onPage("wan58_confirm").isEnabled());
    }

    @Test
    public void ordersAreFilteredCancelledAndShown() throws Exception {
        login();
        openMenu();
        openPayCenter();
        clickOnPage("wan58_confirm");
        // The orderId extra of the opened cashier is matched later against the details page, which
        // shows the default 10 yuan amount.
        String orderId = next(FloatWebActivity.class).getIntent().getStringExtra("orderId");
        tab("订单");
        list(page().getView(), "wan58_recyclerView", 0);
        pick("wan58_game_pay", 1);
        assertEquals("平台币充值", text("wan58_game_pay"));
        RecyclerView orders = list(page().getView(), "wan58_recyclerView", 1);
        assertEquals("待支付", text(item(orders, 0, "wan58_pay_status")));

        item(orders, 0).performClick();
        idle(300);
        assertTrue(page() instanceof WaterDetailsFragment);
        waitFor("the order", () -> text("wan58_order_code").equals(orderId));
        assertEquals("10元", text("wan58_money"));
        assertEquals("待支付", text("wan58_pay_status"));
        clickOnPage("wan58_water_back");

        // Cancelling from the row toasts, updates the row's status in place and hides its cancel
        // button.
        item(orders, 0, "wan58_cancel_pay").performClick();
        waitFor("cancelled", () -> "取消成功".equals(toast()));
        waitFor("shown cancelled", () -> text(item(orders, 0, "wan58_pay_status")).equals("已取消"));
        assertFalse(item(orders, 0, "wan58_cancel_pay").isShown());

        // The order was made in the current month, so moving the month filter a year back lists
        // none.
        pickLastYear("wan58_month");
        list(page().getView(), "wan58_recyclerView", 0);
    }

    @Test
    public void orderDetailsOutliveTheMenuBeingRecreated() throws Exception {
        login();
        openMenu();
        // The menu's controller is kept before the cashier opens, so the recreate below acts on
        // the menu.
        ActivityController<? extends Activity> menu = created;
        openPayCenter();
        clickOnPage("wan58_confirm");
        next(FloatWebActivity.class);
        tab("订单");
        pick("wan58_game_pay", 1);
        item(list(page().getView(), "wan58_recyclerView", 1), 0).performClick();
        idle(300);
        assertTrue(page() instanceof WaterDetailsFragment);
        // A higher orderInfo count after recreating shows that the remade details page asked for
        // its order again.
        long asked = server.calls().stream().filter("orderInfo"::equals).count();
        menu.recreate(); // as after a rotation: the details page is made again and asks for its order
        waitFor("the order asked again", () -> server.calls().stream().filter("orderInfo"::equals).count() > asked);
    }

    @Test
    public void platformCurrencyRecordsAreFiltered() throws Exception {
        login();
        openMenu();
        openPayCenter();
        clickOnPage("wan58_confirm");
        String orderId = next(FloatWebActivity.class).getIntent().getStringExtra("orderId");
        assertTrue(Billing.markPaid(server, orderId));
        // Code 0 on this action is taken as a successful payment result, so the success toast
        // names the order and the balance rises to 10.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("aoy.wx.BroadcastRecevier").putExtra("code", 0));
        idle(300);
        assertEquals("支付成功：" + orderId, toast());
        waitFor("new balance", () -> text("wan58_platform_money").equals("平台币余额：10"));

        clickOnPage("wan58_pay_details");
        assertTrue(page() instanceof PayDetailsFragment);
        RecyclerView records = list(page().getView(), "wan58_recyclerView", 1);
        assertEquals("+10", text(item(records, 0, "wan58_money")));
        assertEquals("充值", text(item(records, 0, "wan58_type")));
        // Choosing the spending type lists no records, and going back to recharge lists the one
        // +10 record again.
        pick("wan58_type", 2);
        assertEquals("消费", text("wan58_type"));
        list(page().getView(), "wan58_recyclerView", 0);
        pick("wan58_type", 1);
        list(page().getView(), "wan58_recyclerView", 1);
        pickLastYear("wan58_month");
        list(page().getView(), "wan58_recyclerView", 0);
    }

    private void openPayCenter() {
        tab("充值");
        // A new account's balance reads 0.0; a non-null adapter on the pay-type list shows the pay
        // info has loaded.
        waitFor("balance and pay types", () -> text("wan58_platform_money").equals("平台币余额：0.0")
                && ((RecyclerView) onPage("wan58_recyclerView_pay_type")).getAdapter() != null);
    }

    /** Picks the same month a year ago on the month picker this id opens. */
    private void pickLastYear(String idName) throws Exception {
        clickOnPage(idName);
        // The first wheel's value is lowered by one and submitted.
        turn(wheels().get(0), wheels().get(0).getValue() - 1);
        click("btnSubmit");
        idle(500);
        String month = String.format("%tY-%<tm", Calendar.getInstance());
        // The expected text comes from the current year and month: with year Y and month M, the
        // field must read (Y−1)-M, month kept two-digit.
        assertEquals((Integer.parseInt(month.substring(0, 4)) - 1) + month.substring(4), text(idName));
    }

    /** The SDK's H5 cashier opens on the order; the stand-in's page shows it unpaid. */
    private void assertUnpaidAtTheCashier(String amount) throws Exception {
        Activity cashier = next(FloatWebActivity.class);
        WebView web = cashier.findViewById(id("wan58_webView"));
        String url = shadowOf(web).getLastLoadedUrl();
        // The loaded URL must end with the orderId the cashier was started with.
        assertTrue(url, url.endsWith("orderId=" + cashier.getIntent().getStringExtra("orderId")));
        // The page is fetched with URL.openStream, read as UTF-8, and must show the amount and the
        // pending status.
        String shown = new String(new URL(url).openStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(shown, shown.contains("金额：" + amount + " 元") && shown.contains("状态：待支付"));
        // Finishing the cashier and idling returns page() to the pay centre for the next step.
        cashier.finish();
        idle(300);
    }
}

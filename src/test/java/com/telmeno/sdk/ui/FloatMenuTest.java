package com.telmeno.sdk.ui;

import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.telmeno.sdk.ui.gift.GiftCenterPartFragment;
import com.telmeno.sdk.ui.water.WaterCenterFragment;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Jobs D1 and D2: the float ball after login and the menu it opens. */
public class FloatMenuTest extends MenuTestCase {

    @Test
    public void ballShowsAfterLoginFollowsTheFingerDocksTucksAndOpensTheMenu() throws Exception {
        login();
        View ball = find("wan58_id_float_iv_float");
        WindowManager.LayoutParams at = (WindowManager.LayoutParams) ball.getRootView().getLayoutParams();
        ball.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        idle(300);
        ball.dispatchTouchEvent(MotionEvent.obtain(0, 300, MotionEvent.ACTION_MOVE, 300, 200, 0));
        assertTrue("follows the finger", at.x > 200);
        ball.dispatchTouchEvent(MotionEvent.obtain(0, 400, MotionEvent.ACTION_UP, 300, 200, 0));
        idle(1000);
        assertEquals("docked on the left edge", 0, at.x);
        idle(2500);
        assertEquals("tucked half off the edge", -ball.getWidth() / 2f, ball.getTranslationX(), 1);

        click("wan58_id_float_iv_float");
        assertEquals("pulled back", 0, ball.getTranslationX(), 0);
        idle(1000);
        openMenu();
    }

    @Test
    public void openWelfareMakesTheBallOpenTheWelfarePage() throws Exception {
        server.content().getAsJsonObject("giftWx").addProperty("is_open", 1);
        login();
        next(FloatActivity.class);
        assertEquals(1, ((ViewPager) find("wan58_float_view_pager")).getCurrentItem());
        assertTrue(page() instanceof GiftCenterPartFragment);
        assertEquals("关注公众号，领取专属礼包", text("wan58_desc_content"));
    }

    @Test
    public void menuShowsNameAndBalanceAndSwitchesPages() throws Exception {
        login();
        openMenu();
        assertEquals(USER, ((TextView) find("wan58_float_main_name")).getText().toString());
        assertEquals("余额：0.0", ((TextView) find("wan58_float_main_name_money")).getText().toString());
        tab("订单");
        assertEquals(3, ((ViewPager) find("wan58_float_view_pager")).getCurrentItem());
        assertTrue(page() instanceof WaterCenterFragment);
        waitFor("orders asked", () -> server.calls().contains("order"));
    }
}

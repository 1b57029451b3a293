package com.telmeno.sdk.ui;

import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.telmeno.sdk.ui.activity.ActivityDetailsFragment;
import com.telmeno.sdk.ui.gift.GiftCenterPartFragment;
import com.telmeno.sdk.ui.water.WaterCenterFragment;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Jobs D1, D2 and D6: the float ball after login, the menu it opens, and the activities page. */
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
    public void welfareSwitchedOnAtTheServerOpensTheWelfarePageAfterLogin() throws Exception {
        server.content().getAsJsonObject("giftWx").addProperty("is_open", 1);
        login();
        next(FloatActivity.class);
        assertEquals(1, ((ViewPager) find("wan58_float_view_pager")).getCurrentItem());
        assertTrue(page() instanceof GiftCenterPartFragment);
        assertEquals("关注公众号，领取专属礼包", text("wan58_desc_content"));
    }

    @Test
    public void menuShowsNameAndBalanceSwitchesPagesInAnyOrderAndCloses() throws Exception {
        login();
        openMenu();
        assertEquals(USER, text(find("wan58_float_main_name")));
        assertEquals("余额：0.0", text(find("wan58_float_main_name_money")));
        tab("我的");
        tab("客服中心");
        tab("活动");
        tab("订单");
        assertEquals(3, ((ViewPager) find("wan58_float_view_pager")).getCurrentItem());
        assertTrue(page() instanceof WaterCenterFragment);
        waitFor("orders asked", () -> server.calls().contains("order"));
        tab("充值");
        tab("我的");
        tab("客服中心");
        assertTrue(page() instanceof GiftCenterPartFragment);
        assertEquals("关注公众号，领取专属礼包", text(find("wan58_desc_content")));
        click("wan58_float_layout_decor_view");
        assertTrue(shown.isFinishing());
        created.pause().stop().destroy();
    }

    @Test
    public void activitiesAreListedAndOpened() throws Exception {
        login();
        openMenu();
        tab("活动");
        RecyclerView activities = list(page().getView(), "wan58_recyclerView", 10);
        assertEquals("开服庆典：登录送好礼", text(item(activities, 0, "wan58_activity_content")));
        item(activities, 0).performClick();
        idle(300);
        assertTrue(page() instanceof ActivityDetailsFragment);
        waitFor("the activity", () -> text("wan58_activity_type").equals("活动"));
        assertEquals("开服庆典：登录送好礼", text("wan58_activity_title"));
        assertEquals("2024-05-01", text("wan58_activity_time"));
        assertTrue(text("wan58_activity_content").contains("活动期间每日登录即可领取钻石×100。"));
    }
}

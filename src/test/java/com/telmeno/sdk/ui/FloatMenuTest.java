package com.telmeno.sdk.ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.view.WindowManager;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.telmeno.sdk.ui.activity.ActivityDetailsFragment;
import com.telmeno.sdk.ui.gift.GiftCenterPartFragment;
import com.telmeno.sdk.ui.gift.MyGiftFragment;
import com.telmeno.sdk.ui.pay.PayCenterFragment;
import com.telmeno.sdk.ui.pay.PayDetailsFragment;
import com.telmeno.sdk.ui.water.WaterCenterFragment;
import com.w58.sdk.utils.FileUtil;

import org.junit.After;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Jobs D1, D2 and D6: the float ball after login, the menu it opens, and the activities page. */
public class FloatMenuTest extends MenuTestCase {

    @Test
    public void ballShowsAfterLoginFollowsTheFingerDocksTucksAndOpensTheMenu() throws Exception {
        login();
        View ball = find("wan58_id_float_iv_float");
        // The assertions read this same params object after each gesture, so they rely on the
        // ball's code updating it in place.
        WindowManager.LayoutParams at = (WindowManager.LayoutParams) ball.getRootView().getLayoutParams();
        // A press at (10,10) followed, after 300 ms, by a move to (300,200); the window's x must
        // then exceed 200.
        ball.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        idle(300);
        ball.dispatchTouchEvent(MotionEvent.obtain(0, 300, MotionEvent.ACTION_MOVE, 300, 200, 0));
        assertTrue("follows the finger", at.x > 200);
        // Release at x 300, then 1 s of idle for the ball to settle before its docked position is
        // checked.
        ball.dispatchTouchEvent(MotionEvent.obtain(0, 400, MotionEvent.ACTION_UP, 300, 200, 0));
        idle(1000);
        assertEquals("docked on the left edge", 0, at.x);
        // After a further 2.5 s without touch, the ball is shifted by half its width; the 1-pixel
        // tolerance absorbs rounding of the half width.
        idle(2500);
        assertEquals("tucked half off the edge", -ball.getWidth() / 2f, ball.getTranslationX(), 1);

        // A tap must reset the translation to 0 before the menu opens.
        click("wan58_id_float_iv_float");
        assertEquals("pulled back", 0, ball.getTranslationX(), 0);
        idle(1000);
        openMenu();
    }

    @Test
    public void welfareSwitchedOnAtTheServerOpensTheWelfarePageAfterLogin() throws Exception {
        // Setting is_open to 1 in the server's giftWx content makes login open FloatActivity
        // directly on pager index 1, the welfare page.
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
        // The balance is shown with one decimal place, so a new account shows 0.0.
        assertEquals("余额：0.0", text(find("wan58_float_main_name_money")));
        // Tabs are visited out of order to check that each switch lands on its own page; the
        // orders tab maps to pager index 3.
        tab("我的");
        tab("客服中心");
        tab("活动");
        tab("订单");
        assertEquals(3, ((ViewPager) find("wan58_float_view_pager")).getCurrentItem());
        assertTrue(page() instanceof WaterCenterFragment);
        // Opening the orders page must trigger an order request to the server.
        waitFor("orders asked", () -> server.calls().contains("order"));
        tab("充值");
        tab("我的");
        tab("客服中心");
        assertTrue(page() instanceof GiftCenterPartFragment);
        assertEquals("关注公众号，领取专属礼包", text(find("wan58_desc_content")));
        // Tapping the decor view outside the menu finishes the menu activity; the created activity
        // is then taken through pause, stop and destroy to end its lifecycle.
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
        // Clicking the first row opens ActivityDetailsFragment, whose fields fill in after a
        // detail request, so the type text is polled before the title, time and content are read.
        item(activities, 0).performClick();
        idle(300);
        assertTrue(page() instanceof ActivityDetailsFragment);
        waitFor("the activity", () -> text("wan58_activity_type").equals("活动"));
        assertEquals("开服庆典：登录送好礼", text("wan58_activity_title"));
        assertEquals("2024-05-01", text("wan58_activity_time"));
        assertTrue(text("wan58_activity_content").contains("活动期间每日登录即可领取钻石×100。"));
    }

    @Test
    public void aPageSwipedToIsTheOneTheMenuMarksAndOpensPagesOn() throws Exception {
        login();
        openMenu();
        ViewPager pager = find("wan58_float_view_pager");
        long t = SystemClock.uptimeMillis();
        // The swipe starts at the pager's horizontal centre, 9/10 down, and moves up in eight 20
        // ms steps to 1/10, taking 180 ms in all. For a height of 1000, y goes 900, 800 and so on
        // down to 100.
        int x = pager.getWidth() / 2, y = pager.getHeight();
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y * 9 / 10, 0));
        for (int i = 1; i <= 8; i++) pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x, y * (9 - i) / 10, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 180, MotionEvent.ACTION_UP, x, y / 10, 0));
        idle(1000);
        // The swipe is expected to move the pager from page 0 to page 1.
        assertEquals(1, pager.getCurrentItem());
        ViewGroup items = find("wan58_float_main_menuitem");
        // The entry for the page swiped to must take the first colour and the previous entry the
        // second, so the menu marking follows swipes as well as taps.
        assertEquals(0x1affffff, ((ColorDrawable) items.getChildAt(1).findViewById(id("wan58_menu_item_view")).getBackground()).getColor());
        assertEquals(0xff363b3f, ((ColorDrawable) items.getChildAt(0).findViewById(id("wan58_menu_item_view")).getBackground()).getColor());
        // Navigation inside the swiped-to page must still work.
        clickText("礼包列表");
        clickOnPage("wan58_my_gift");
        assertTrue(page() instanceof MyGiftFragment);
    }

    @Test
    @Config(qualifiers = "w450dp-h800dp-port")
    public void inPortraitTheRedPacketEntryKeepsThePageAndRechargeOpensAndClosesItsRecords() throws Exception {
        // Set before login so that the red-packet entry is present when the menu is built.
        HongBaoOn.on = true;
        login();
        openMenu();
        ViewPager pager = find("wan58_float_view_pager");
        portTab("红包");
        // Tapping the red-packet entry must leave the pager on page 0.
        assertEquals(0, pager.getCurrentItem());
        portTab("充值");
        assertTrue(page() instanceof PayCenterFragment);
        // The records view and its back button must lead back to PayCenterFragment.
        clickOnPage("wan58_pay_details");
        assertTrue(page() instanceof PayDetailsFragment);
        clickOnPage("wan58_pay_details_back");
        assertTrue(page() instanceof PayCenterFragment);
    }

    @After
    public void hongBaoOff() {
        // Reset after every test so the shadow answers from the real asset again.
        HongBaoOn.on = false;
    }

    /** A tap on the portrait menu's entry with this title. */
    private void portTab(String title) {
        // Portrait entries sit in a separate container from the wan58_float_main_menuitem
        // container that tab uses.
        ViewGroup items = find("wan58_float_main_menuitem_body");
        for (int i = 0; i < items.getChildCount(); i++) {
            // contentEquals compares the title with whatever CharSequence getText returns. The
            // loop does not stop at a match, so every entry with this title is clicked, each
            // followed by 500 ms of idle.
            if (title.contentEquals(((TextView) items.getChildAt(i).findViewById(id("wan58_menu_title_view"))).getText())) {
                items.getChildAt(i).performClick();
                idle(500);
            }
        }
    }

    /** The settings file, with the red-packet entry switched on (isHongBao=true) while on is set (robolectric.properties). */
    @Implements(FileUtil.class)
    public static class HongBaoOn {
        /**
         * Static, so it holds across instances; each call to assetFileName reads it.
         */
        static boolean on;

        @Implementation
        protected static String assetFileName(Context context, String name) {
            // Only the isHongBao key is overridden, and only while on is set; every other key, and
            // isHongBao while off, goes to the real FileUtil.assetFileName through
            // Shadow.directlyOn.
            return on && "isHongBao".equals(name) ? "true" : Shadow.directlyOn(FileUtil.class, "assetFileName",
                    ClassParameter.from(Context.class, context), ClassParameter.from(String.class, name));
        }
    }
}

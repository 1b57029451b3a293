package com.telmeno.sdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;

import com.base.sdk.base.BaseHViewPagerFragment;
import com.telmeno.sdk.UserManager;
import com.telmeno.sdk.ui.pay.PayManager;
import com.telmeno.sdk.util.MResource;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import qyhx.AppTestCase;
import qyhx.JSBridge;
import qyhx.MainActivity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The float-menu tests' start: a player logged in through the game, and the menu opened from the ball. */
public abstract class MenuTestCase extends AppTestCase {

    protected static final String USER = "player01";
    protected MainActivity game;
    /** The SDK screen created last (the menu, or the screen the vouchers open in). */
    protected static FragmentActivity shown;
    /** The system's hold on the activity created last, to take it down as the system does after finish(). */
    protected ActivityController<? extends Activity> created;

    /** The pay center's receiver is kept in PayManager's static instance; each test has a new Application, so an earlier test's one is dropped. */
    @Before
    public void dropEarlierPayCenterReceiver() throws Exception {
        Field receiver = PayManager.class.getDeclaredField("payReceiver");
        receiver.setAccessible(true);
        receiver.set(PayManager.getInstance(), null);
    }

    /** The game's login: the page calls login, the SDK's login screen opens, a new account registers there. */
    protected void login() throws Exception {
        UserManager.getInstance().logout(RuntimeEnvironment.getApplication()); // nobody logged in yet in this process
        game = startGame();
        sleep(2100); // the SDK drops a login, pay or exit within 2 s (real time) of the last one, maybe another test's
        JSBridge.inst().login();
        next(SDKMainActivity.class);
        click("wan58_id_login_tv_toregister");
        type("wan58_id_register_et_username", USER);
        type("wan58_id_register_et_pwd", "secret123");
        ((CheckBox) find("wan58_id_register_cb")).setChecked(true);
        click("wan58_id_register_btn_register");
        waitFor("the float ball", () -> find("wan58_id_float_iv_float") != null);
    }

    /** A tap on the float ball. */
    protected FloatActivity openMenu() throws Exception {
        click("wan58_id_float_iv_float");
        FloatActivity menu = (FloatActivity) next(FloatActivity.class);
        idle(300);
        return menu;
    }

    /** A tap on the menu entry with this title. */
    protected void tab(String title) {
        ViewGroup items = find("wan58_float_main_menuitem");
        for (int i = 0; i < items.getChildCount(); i++) {
            ViewGroup item = (ViewGroup) items.getChildAt(i);
            if (title.contentEquals(((TextView) item.findViewById(id("wan58_menu_title_view"))).getText())) {
                item.getChildAt(0).performClick();
                idle(500);
                return;
            }
        }
        fail("no menu entry " + title);
    }

    /** The page shown: the top page of the menu entry shown (or of the page stack in a plain screen). */
    protected static Fragment page() {
        ViewPager pager = shown.findViewById(id("wan58_float_view_pager"));
        BaseHViewPagerFragment entry = pager != null
                ? (BaseHViewPagerFragment) ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem())
                : (BaseHViewPagerFragment) shown.getSupportFragmentManager().findFragmentById(id("wan58_main_container"));
        return entry.mFragments.get(entry.mFragments.size() - 1);
    }

    /** The view with this id name on the page shown. */
    protected static <T extends View> T onPage(String idName) {
        T v = page().getView().findViewById(id(idName));
        assertNotNull(idName + " is not on the page", v);
        return v;
    }

    protected void clickOnPage(String idName) {
        assertTrue(idName + " is not clickable", onPage(idName).performClick());
        idle(500);
    }

    /** A tap on the shown text view with this text on the page shown (e.g. a tab title). */
    protected void clickText(String text) {
        ArrayDeque<View> views = new ArrayDeque<>(Collections.singleton(page().getView()));
        while (!views.isEmpty()) {
            View v = views.pop();
            if (v instanceof TextView && v.isShown() && text.contentEquals(((TextView) v).getText())) {
                v.performClick();
                idle(500);
                return;
            }
            for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) views.add(((ViewGroup) v).getChildAt(i));
        }
        fail(text + " is not shown");
    }

    /** The list with this id name in root (a page or tab view), once it shows this many items. */
    protected RecyclerView list(View root, String idName, int count) {
        RecyclerView list = root.findViewById(id(idName));
        assertNotNull(idName + " is not shown", list);
        waitFor(count + " items in " + idName, () -> list.getAdapter() != null && list.getAdapter().getItemCount() == count);
        idle(200);
        return list;
    }

    /** The view of the tab shown in the page's ViewPager2. */
    protected static View shownTab() {
        ViewPager2 tabs = onPage("wan58_viewPager");
        return page().getChildFragmentManager().findFragmentByTag("f" + tabs.getCurrentItem()).getView();
    }

    /** Item pos of the list, scrolled into view. */
    protected View item(RecyclerView list, int pos) {
        list.scrollToPosition(pos);
        idle(200);
        return list.findViewHolderForAdapterPosition(pos).itemView;
    }

    protected <T extends View> T item(RecyclerView list, int pos, String idName) {
        T v = item(list, pos).findViewById(id(idName));
        assertNotNull(idName + " is not in item " + pos, v);
        return v;
    }

    /** The wheels of the picker shown (newest window). */
    protected static List<NumberPicker> wheels() {
        List<NumberPicker> wheels = new ArrayList<>();
        ArrayDeque<View> views = new ArrayDeque<>(Collections.singleton(windows().get(windows().size() - 1)));
        while (!views.isEmpty()) {
            View v = views.pop();
            if (v instanceof NumberPicker) wheels.add((NumberPicker) v);
            for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) views.add(((ViewGroup) v).getChildAt(i));
        }
        return wheels;
    }

    /** Turns a picker wheel to this row as a finger would (the wheel tells its listener). */
    protected static void turn(NumberPicker wheel, int value) throws Exception {
        Method set = NumberPicker.class.getDeclaredMethod("setValueInternal", int.class, boolean.class);
        set.setAccessible(true);
        set.invoke(wheel, value, true);
    }

    /** Picks a row of the one-wheel picker that a tap on this id opened, and confirms. */
    protected void pick(String idName, int row) throws Exception {
        clickOnPage(idName);
        turn(wheels().get(0), row);
        click("btnSubmit");
        idle(500);
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    /** The content text of a row (NormalItemView) of the page shown. */
    protected static String row(String idName) {
        return ((TextView) onPage(idName).findViewById(id("wan58_content_view"))).getText().toString();
    }

    protected static String text(String idName) {
        return ((TextView) onPage(idName)).getText().toString();
    }

    protected static int id(String idName) {
        return MResource.getIdByName(RuntimeEnvironment.getApplication(), "id", idName);
    }

    /** Creates the latest started activity of this class, once it has been started. */
    protected Activity next(Class<? extends Activity> cls) {
        Intent[] found = new Intent[1];
        waitFor(cls.getSimpleName() + " started", () -> {
            for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                if (cls.getName().equals(i.getComponent().getClassName())) found[0] = i;
            }
            return found[0] != null;
        });
        created = Robolectric.buildActivity(cls, found[0]).setup();
        Activity a = created.get();
        if (a.findViewById(id("wan58_float_view_pager")) != null || a.findViewById(id("wan58_main_container")) != null) {
            shown = (FragmentActivity) a;
        }
        idle(300);
        return a;
    }
}

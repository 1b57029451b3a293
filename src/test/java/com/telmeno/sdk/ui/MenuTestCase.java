package com.telmeno.sdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.base.sdk.base.BaseHViewPagerFragment;
import com.telmeno.sdk.UserManager;
import com.telmeno.sdk.util.MResource;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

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

    /** The game's login: the page calls login, the SDK's login screen opens, a new account registers there. */
    protected void login() throws Exception {
        UserManager.getInstance().logout(RuntimeEnvironment.getApplication()); // nobody logged in yet in this process
        game = startGame();
        JSBridge.ints().login();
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

    /** The page shown: the top page of the menu entry shown. */
    protected static Fragment page() {
        ViewPager pager = find("wan58_float_view_pager");
        BaseHViewPagerFragment entry = (BaseHViewPagerFragment) ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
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
        Activity a = Robolectric.buildActivity(cls, found[0]).setup().get();
        idle(300);
        return a;
    }
}

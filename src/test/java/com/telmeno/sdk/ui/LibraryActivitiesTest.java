/*
 * Robolectric tests start three of the SDK's screens from intents and check what they show or
 * start. The fragment host is given a class name in its "fragmentName" extra, and the test reads
 * the rows of the voucher list it shows. The web screen gets a title and a URL, and the test
 * checks that back steps through the WebView history before the screen finishes. The float web
 * page is opened through ViewManager, and its "lyWb" JavaScript bridge is called off the main
 * thread to check the links it opens and the toast it shows when nothing can take them.
 */
package com.telmeno.sdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telmeno.sdk.SdkTestCase;
import com.telmeno.sdk.ViewManager;
import com.telmeno.sdk.util.CloseWindowJavaScriptInterface;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The SDK's own screens that other parts open: a fragment by name, a web page. */
public class LibraryActivitiesTest extends SdkTestCase {

    /** The texts of the rows' views with this id name that the list shows. */
    private static List<String> rowTexts(RecyclerView list, String idName) {
        // The id is looked up by name in the list's own package at run time, so no generated
        // constant is needed; rows without a view of that id add nothing.
        int id = list.getResources().getIdentifier(idName, "id", list.getContext().getPackageName());
        List<String> texts = new ArrayList<>();
        // Only children laid out right now are read, not every adapter item, so callers wait until
        // the expected number of rows exists.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView v = list.getChildAt(i).findViewById(id);
            // Hidden views are skipped, so the result holds only the texts a user can see.
            if (v != null && v.isShown()) texts.add(v.getText().toString());
        }
        return texts;
    }

    @Test
    public void toCustomFragmentActivityShowsTheFragmentNamedInItsExtra() {
        signIn();
        // The extra carries a fully qualified class name, and the activity shows that class as its
        // fragment.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ToCustomFragmentActivity.class)
                .putExtra("fragmentName", "com.telmeno.sdk.ui.voucher.VoucherMainFragment");
        Robolectric.buildActivity(ToCustomFragmentActivity.class, intent).setup();

        // The list fills after a server reply, so the test waits until it exists and has two
        // laid-out children before rowTexts reads them.
        waitFor("the voucher list", () -> find("wan58_recyclerView") != null
                && ((RecyclerView) find("wan58_recyclerView")).getChildCount() == 2);
        assertEquals(List.of("新人代金券", "满减代金券"), rowTexts(find("wan58_recyclerView"), "wan58_voucher_name"));
        assertTrue(find("wan58_my_voucher").isShown());
    }

    @Test
    public void commonWebActivityBackWalksThePageHistoryThenCloses() {
        String help = server.url() + "/pay/cashier?orderId=W1";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonWebActivity.class)
                .putExtra(CommonWebActivity.KEY_TITLE_EXTRA, "客服中心")
                .putExtra(CommonWebActivity.KEY_URL_EXTRA, help);
        Activity page = Robolectric.buildActivity(CommonWebActivity.class, intent).setup().get();
        WebView web = find("wan58_webView");
        assertEquals("客服中心", ((TextView) find("wan58_toolbar_title")).getText().toString());
        assertEquals(help, shadowOf(web).getLastLoadedUrl());

        // Robolectric's WebView keeps no history of its own: the pages a browser would visit are put in it.
        shadowOf(web).pushEntryToHistory(help);
        shadowOf(web).pushEntryToHistory(server.url() + "/pay/cashier?orderId=W2");
        // With two history entries the first back tap returns to the earlier page instead of
        // closing, which leaves the original URL at help.
        click("wan58_back");
        assertFalse(page.isFinishing());
        assertEquals(help, web.getOriginalUrl());

        // At the first entry there is nothing left to go back to, so back finishes the screen.
        click("wan58_back");
        assertTrue(page.isFinishing());
    }

    @Test
    public void theWebPagesBridgeOpensAQqChatAndTheOfficialSite() throws Exception {
        ViewManager.startH5PayWebActivity(true, server.url() + "/pay/cashier?orderId=W1", "支付", host(), "", "W1");
        // startH5PayWebActivity only fires an intent, so the test takes that intent and builds the
        // activity from it.
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Robolectric.buildActivity(FloatWebActivity.class, page).setup();
        // The bridge object the screen registered under the name "lyWb" is read back from the
        // WebView's shadow, so its methods can be called directly.
        CloseWindowJavaScriptInterface lyWb = (CloseWindowJavaScriptInterface) shadowOf((WebView) find("wan58_webView")).getJavascriptInterface("lyWb");

        fromPage(() -> lyWb.toQQ("800012345"));
        assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=800012345", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
        fromPage(lyWb::toOfficialWeb);
        Intent site = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals("http://127.0.0.1:18058/official", site.getDataString()); // the setting officialWeb
        // The link is fetched from the test server to show that it serves the official page.
        String shown = new String(new URL(server.url() + "/official").openStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(shown, shown.contains("官方网站"));

        // From here startActivity throws when no activity resolves the intent, so the chat link
        // fails and the bridge shows a toast instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // no app takes the link
        fromPage(() -> lyWb.toQQ("800012345"));
        assertEquals("QQ未安装,请安装后再联系客服", ShadowToast.getTextOfLatestToast());
    }

    /** A call from the page's JavaScript, which runs on a thread of its own. */
    private void fromPage(Runnable call) throws InterruptedException {
        Thread js = new Thread(call);
        js.start();
        // join waits until the bridge call has returned, and the idle step then runs what it
        // posted to the main thread, such as toasts or started activities.
        js.join();
        idle(100);
    }
}

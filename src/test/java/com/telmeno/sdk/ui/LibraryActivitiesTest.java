package com.telmeno.sdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telmeno.sdk.SdkTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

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
        int id = list.getResources().getIdentifier(idName, "id", list.getContext().getPackageName());
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView v = list.getChildAt(i).findViewById(id);
            if (v != null && v.isShown()) texts.add(v.getText().toString());
        }
        return texts;
    }

    @Test
    public void toCustomFragmentActivityShowsTheFragmentNamedInItsExtra() {
        signIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ToCustomFragmentActivity.class)
                .putExtra("fragmentName", "com.telmeno.sdk.ui.voucher.VoucherMainFragment");
        Robolectric.buildActivity(ToCustomFragmentActivity.class, intent).setup();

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
        click("wan58_back");
        assertFalse(page.isFinishing());
        assertEquals(help, web.getOriginalUrl());

        click("wan58_back");
        assertTrue(page.isFinishing());
    }
}

/*
 * Drives the welfare page, the gift list and the voucher pages against the server. The server's
 * content is edited before login to shape what each page receives. Pages are reached through the
 * float menu's tabs, or for vouchers through ViewManager.startFragment, which opens them in an
 * activity of their own. The clipboard, started intents, toasts and the saved-picture directory
 * are read back to confirm each action's effect. Two tests bind a RecyclerView row twice to check
 * that a reused row is reset.
 */
package com.telmeno.sdk.ui;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.telmeno.sdk.ViewManager;
import com.telmeno.sdk.ui.gift.GiftCenterPartFragment;
import com.telmeno.sdk.ui.gift.MyGiftFragment;
import com.telmeno.sdk.ui.voucher.MyVoucherFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs D4, D5 and D10: welfare customer service, gifts and vouchers. */
public class GiftAndVoucherTest extends MenuTestCase {

    @Test
    public void welfarePageShowsTheQrCodeOpensTheLinkAndSavesTheImage() throws Exception {
        JsonObject wx = server.content().getAsJsonObject("giftWx");
        // The QR image URL is pointed at the server's captcha endpoint so a real image is served;
        // url sets the link that confirm opens.
        wx.addProperty("image", server.url() + "/v2.Captcha/getCaptcha");
        wx.addProperty("url", "https://mp.example/welfare");
        login();
        openMenu();
        tab("客服中心");
        // The QR image loads asynchronously, so the test polls for a drawable.
        waitFor("the QR code", () -> ((ImageView) onPage("wan58_qr_code")).getDrawable() != null);
        assertEquals("关注公众号，领取专属礼包", text("wan58_desc_content"));

        clickOnPage("wan58_confirm");
        // The next started activity must be an ACTION_VIEW intent carrying the configured link.
        Intent link = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://mp.example/welfare", link.getDataString());

        // Storage permission is granted first, so this test covers the save path with permission
        // already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        clickOnPage("wan58_save_image");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(300);
        assertEquals("保存成功", toast());
        // Exactly one file must appear in the wan58 folder under the public Pictures directory.
        File[] saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "wan58").listFiles();
        assertEquals(1, saved.length);
    }

    @Test
    public void giftsAreClaimedWithACodeToCopyAndListedAsMine() throws Exception {
        login();
        openMenu();
        tab("客服中心");
        clickText("礼包列表");
        // Row index 2 is a gift this account cannot claim, so its button is disabled.
        RecyclerView gifts = list(shownTab(), "wan58_recyclerView", 3);
        assertEquals("无资格", text(item(gifts, 2, "wan58_receive_gift")));
        assertFalse(item(gifts, 2, "wan58_receive_gift").isEnabled());

        // Claiming the first gift opens a dialog showing the code; confirm copies the code, the
        // row changes to claimed, and a second click only raises a toast.
        item(gifts, 0, "wan58_receive_gift").performClick();
        waitFor("the code", () -> find("wan58_normal_content") != null);
        String code = text(find("wan58_normal_content"));
        click("wan58_normal_confirm");
        assertEquals("复制成功", toast());
        assertEquals(code, clipboard());
        assertEquals("已领取", text(item(gifts, 0, "wan58_receive_gift")));
        item(gifts, 0, "wan58_receive_gift").performClick();
        assertEquals("已领取", toast());

        // My gifts must list the single claimed code, and its copy button must put the same code
        // on the clipboard.
        clickOnPage("wan58_my_gift");
        assertTrue(page() instanceof MyGiftFragment);
        RecyclerView mine = list(shownTab(), "wan58_recyclerView", 1);
        assertEquals(code, text(item(mine, 0, "wan58_activation_code")));
        item(mine, 0, "wan58_copy").performClick();
        assertEquals("已复制", toast());
        assertEquals(code, clipboard());
    }

    @Test
    public void aWelfareLinkThatNoAppOpensLeavesThePageAsItWas() throws Exception {
        // A link that no installed app resolves. With checkActivities(true), Robolectric makes
        // starting such an intent fail, so the page must survive that failure.
        server.content().getAsJsonObject("giftWx").addProperty("url", "weixin://dl/officialaccounts");
        login();
        openMenu();
        tab("客服中心");
        waitFor("the page", () -> text("wan58_desc_content").equals("关注公众号，领取专属礼包"));
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        clickOnPage("wan58_confirm");
        // The menu activity must not be finishing, and the welfare page must still be shown.
        assertFalse(shown.isFinishing());
        assertTrue(page() instanceof GiftCenterPartFragment);
    }

    @Test
    public void aRowThatShowedAClaimedGiftShowsTheNextOneClaimable() throws Exception {
        login();
        openMenu();
        tab("客服中心");
        clickText("礼包列表");
        RecyclerView gifts = list(shownTab(), "wan58_recyclerView", 3);
        item(gifts, 0, "wan58_receive_gift").performClick();
        waitFor("the code", () -> find("wan58_normal_content") != null);
        click("wan58_normal_confirm");
        // A new holder bound to the claimed row 0 and then to row 1 mimics reuse; the claim button
        // must return to the claimable label and white text instead of keeping row 0's claimed
        // look.
        RecyclerView.Adapter adapter = gifts.getAdapter();
        RecyclerView.ViewHolder row = adapter.createViewHolder(gifts, 0);
        adapter.bindViewHolder(row, 0);
        adapter.bindViewHolder(row, 1);  // the row reused, as the list does on a scroll
        TextView claim = row.itemView.findViewById(id("wan58_receive_gift"));
        assertEquals("领取", text(claim));
        assertEquals(Color.WHITE, claim.getCurrentTextColor());
    }

    @Test
    public void vouchersAreClaimedListedByStateAndRedeemedByCode() throws Exception {
        // the second voucher runs out the day before it is received, so once claimed it is 已失效
        server.content().getAsJsonArray("vouchers").get(1).getAsJsonObject().addProperty("day", -1);
        login();
        openVouchers();
        RecyclerView vouchers = list(page().getView(), "wan58_recyclerView", 2);
        // The card's decorated width must equal the list's width, and the remaining-quantity text
        // must fit on one line.
        assertEquals("a card as wide as the list", vouchers.getWidth(), vouchers.getLayoutManager().getDecoratedMeasuredWidth(item(vouchers, 0)));
        assertEquals(1, ((TextView) item(vouchers, 0, "wan58_voucher_remaining_quantity")).getLineCount());
        item(vouchers, 1, "wan58_voucher_receive").performClick();
        waitFor("claimed", () -> "领取成功".equals(toast()));
        // The claimed voucher's button changes only after the claim reply arrives, so the test
        // polls for it.
        waitFor("shown as claimed", () -> text(item(vouchers, 1, "wan58_voucher_receive")).equals("已领取"));

        clickOnPage("wan58_my_voucher");
        assertTrue(page() instanceof MyVoucherFragment);
        // The default tab must be empty, since the only claimed voucher has already expired and
        // appears under the expired tab instead.
        list(shownTab(), "wan58_recyclerView", 0);
        clickText("已失效");
        assertEquals("满减代金券", text(item(list(shownTab(), "wan58_recyclerView", 1), 0, "wan58_voucher_name")));
        clickText("未使用");

        // Redeeming a code through the convert dialog must add that voucher to the unused list.
        clickOnPage("wan58_convert_voucher");
        type("wan58_code", "WELCOME2024");
        click("wan58_convert");
        waitFor("redeemed", () -> "兑换成功".equals(toast()));
        assertEquals("新人代金券", text(item(list(shownTab(), "wan58_recyclerView", 1), 0, "wan58_voucher_name")));
    }

    @Test
    public void redeemNeedsACode() throws Exception {
        login();
        openVouchers();
        clickOnPage("wan58_my_voucher");
        clickOnPage("wan58_convert_voucher");
        // The convert button starts disabled and stays disabled for a code of only spaces.
        assertFalse(find("wan58_convert").isEnabled());
        type("wan58_code", "   ");
        assertFalse(find("wan58_convert").isEnabled());
    }

    /** The vouchers page, opened as the SDK opens a page in a screen of its own. */
    private void openVouchers() {
        // Opening the page by class name starts a ToCustomFragmentActivity, which next then moves
        // to.
        ViewManager.startFragment(game, "com.telmeno.sdk.ui.voucher.VoucherMainFragment");
        next(ToCustomFragmentActivity.class);
    }

    private static String clipboard() {
        // Reads the text of the primary clip's first item; it throws when nothing has been copied,
        // because getPrimaryClip then returns null.
        ClipboardManager clipboard = RuntimeEnvironment.getApplication().getSystemService(ClipboardManager.class);
        return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
    }
}

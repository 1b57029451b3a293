/*
 * Drives four SDK dialogs through their buttons. Dismissing a dialog must close it without running
 * the callback, and confirming must close it and run the callback exactly once. Each test appends
 * callback calls to a list, so an empty list proves no call and a one-element list proves a single
 * call. The same dialog instance is shown again after each close, which also checks that a closed
 * dialog can be reopened. The voucher test adds input rules: blank codes are refused, and
 * surrounding spaces are trimmed before the callback sees the code.
 */
package com.telmeno.sdk.dialog;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.TextView;

import com.telmeno.sdk.SdkTestCase;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The SDK's two-button dialogs: cancel only closes, confirm runs the caller's callback. */
public class DialogsTest extends SdkTestCase {

    /**
     * Reads a view's text by its resource id name. When find yields null, it fails with that name
     * in the message, so a missing view reports as not shown rather than as a
     * NullPointerException.
     */
    private static String text(String idName) {
        TextView v = find(idName);
        assertNotNull(idName + " is not shown", v);
        return v.getText().toString();
    }

    @Test
    public void normalDialogConfirmsOrCancels() {
        List<String> calls = new ArrayList<>();
        NormalDialog dialog = new NormalDialog(host(), true, "提示", "请确认当前充值账号是否为：player01", "", "取消", "确认",
                () -> calls.add("confirm"));
        dialog.show();
        assertEquals("提示", text("wan58_toolbar_title"));
        assertEquals("请确认当前充值账号是否为：player01", text("wan58_normal_title"));
        // An empty content argument is expected to leave the content view out entirely.
        assertNull("no content text, no content line", find("wan58_normal_content"));

        click("wan58_normal_cancel");
        assertFalse(dialog.isShowing());
        // Reopening the same instance lets the close button be checked as a second way to dismiss.
        dialog.show();
        click("wan58_close");
        assertFalse(dialog.isShowing());
        // Neither cancel nor close may have reached the callback.
        assertTrue(calls.isEmpty());

        dialog.show();
        click("wan58_normal_confirm");
        assertFalse(dialog.isShowing());
        assertEquals(List.of("confirm"), calls);
    }

    @Test
    public void copyDialogCopiesItsTextOnConfirm() {
        Activity host = host();
        ClipboardManager clipboard = (ClipboardManager) host.getSystemService(Context.CLIPBOARD_SERVICE);
        List<String> calls = new ArrayList<>();
        CopyDialog dialog = new CopyDialog(host, "礼包领取成功", "礼包激活码：", "XSLB-7Q2M-9K4P", "复制", () -> calls.add("confirm"));
        dialog.show();
        assertEquals("XSLB-7Q2M-9K4P", text("wan58_normal_content"));
        // Only the confirm label is passed to the constructor, so the dialog supplies its own
        // cancel text.
        assertEquals("取消", text("wan58_normal_cancel"));

        click("wan58_normal_cancel");
        assertFalse(dialog.isShowing());
        // Cancel must leave the clipboard untouched; no primary clip means nothing was copied.
        assertFalse(clipboard.hasPrimaryClip());
        assertTrue(calls.isEmpty());

        dialog.show();
        click("wan58_normal_confirm");
        assertFalse(dialog.isShowing());
        // Confirm copies the content text, not the title or the label.
        assertEquals("XSLB-7Q2M-9K4P", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(List.of("confirm"), calls);
    }

    @Test
    public void logoutDialogShowsThePlayerAndConfirmsOrCancels() {
        // The name that signIn returns is the one the dialog must show.
        String username = signIn();
        List<String> calls = new ArrayList<>();
        LogoutDialog dialog = new LogoutDialog(host(), () -> calls.add("logout"));
        dialog.show();
        assertEquals(username, text("wan58_username"));

        click("wan58_cancel");
        assertFalse(dialog.isShowing());
        assertTrue(calls.isEmpty());

        dialog.show();
        click("wan58_confirm");
        assertFalse(dialog.isShowing());
        assertEquals(List.of("logout"), calls);
    }

    @Test
    public void voucherConvertDialogRefusesAnEmptyCodeAndHandsOnATrimmedOne() {
        List<String> codes = new ArrayList<>();
        VoucherConvertDialog dialog = new VoucherConvertDialog(host());
        dialog.setCallback(codes::add);
        dialog.show();

        // One tap with the field untouched, then one with only spaces; neither may reach the
        // callback, and the button ends up disabled.
        tap(find("wan58_convert"));
        type("wan58_code", "   ");
        tap(find("wan58_convert"));
        assertFalse(find("wan58_convert").isEnabled());
        assertTrue(codes.isEmpty());

        // Leading and trailing spaces are stripped, so the callback receives the bare code.
        type("wan58_code", " WELCOME2024 ");
        tap(find("wan58_convert"));
        assertEquals(List.of("WELCOME2024"), codes);
        // Unlike the other dialogs, a successful convert leaves this dialog open; closing it is
        // left to the caller.
        assertTrue("the caller closes it after the conversion", dialog.isShowing());

        click("wan58_close");
        assertFalse(dialog.isShowing());
        // Closing must not deliver the code a second time.
        assertEquals(1, codes.size());
    }
}

/*
 * Covers CaptchaDialog and ExitGameDialog. CaptchaDialog loads its image from the server and
 * enables confirm only for exactly five characters after trimming. ExitGameDialog shows the
 * signed-in player and runs its callback only on confirm. Callbacks append to a list, so the
 * list's size shows how many times a confirm reached the caller.
 */
package com.telmeno.sdk.mvp.view;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.telmeno.sdk.SdkTestCase;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** CaptchaDialog (image from the stand-in, 5 characters to confirm) and ExitGameDialog. */
public class PromptDialogsTest extends SdkTestCase {

    /** The bitmap the view shows, or null while it shows the placeholder. */
    private static Bitmap shownBitmap(ImageView v) {
        // The placeholder is not a BitmapDrawable, so null here means the server image has not
        // arrived yet.
        Drawable d = v.getDrawable();
        return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null;
    }

    @Test
    public void captchaDialogShowsTheServersImageAndConfirmsFiveCharacters() {
        List<String> answers = new ArrayList<>();
        CaptchaDialog dialog = new CaptchaDialog(host(), (code, session) -> answers.add(code + "/" + session));
        dialog.show();
        ImageView image = find("wan58_captcha_iv");
        // The image loads asynchronously, so the test polls until a bitmap replaces the
        // placeholder before checking its 100 by 40 size.
        waitFor("the captcha image", () -> shownBitmap(image) != null);
        assertEquals(100, shownBitmap(image).getWidth());
        assertEquals(40, shownBitmap(image).getHeight());

        // Four characters and six characters both leave confirm disabled; " 7K2P9 " trims to five
        // characters and enables it.
        type("wan58_captcha_et", "7K2P");
        assertFalse(find("wan58_normal_confirm").isEnabled());
        type("wan58_captcha_et", "7K2P94");
        assertFalse(find("wan58_normal_confirm").isEnabled());
        type("wan58_captcha_et", " 7K2P9 ");
        assertTrue(find("wan58_normal_confirm").isEnabled());

        click("wan58_normal_confirm");
        assertFalse(dialog.isShowing());
        assertEquals(1, answers.size());
        // The callback receives the trimmed code and a session value, expected as the code, a
        // slash, then 32 lowercase hex characters.
        assertTrue(answers.get(0), answers.get(0).matches("7K2P9/[0-9a-f]{32}"));

        // A fresh dialog is closed with wan58_close, which must not call back, so the count stays
        // at 1.
        CaptchaDialog closed = new CaptchaDialog(host(), (code, session) -> answers.add(code));
        closed.show();
        click("wan58_close");
        assertFalse(closed.isShowing());
        assertEquals(1, answers.size());
    }

    @Test
    public void exitGameDialogShowsThePlayerAndConfirmsOrCancels() {
        String username = signIn();
        List<String> calls = new ArrayList<>();
        ExitGameDialog dialog = new ExitGameDialog(host(), () -> calls.add("exit"));
        dialog.show();
        // The dialog must show the name that signIn returned.
        assertEquals(username, ((TextView) find("wan58_username")).getText().toString());

        click("wan58_cancel");
        assertFalse(dialog.isShowing());
        assertTrue(calls.isEmpty());

        dialog.show();
        click("wan58_confirm");
        assertFalse(dialog.isShowing());
        assertEquals(List.of("exit"), calls);
    }
}

/*
 * Reports display-cutout facts for an activity. createScreen returns a new Screen on each call,
 * and both of its checks go through getCutout, which reads the cutout from the decor view's root
 * window insets. Before Android P, without an activity or its window, or before the insets exist,
 * every check reports no notch.
 */
package com.w58.sdk.screen;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.WindowInsets;

/**
 * Notch (display cutout) information, read from the activity window's insets.
 */
public class ScreenFactory {

    public static Screen createScreen() {
        return new Screen();
    }

    public static class Screen {

        public boolean isNotchSupport(Context context) {
            return getCutout(context) != null;
        }

        /**
         * Depth of the cutout in px (its largest safe inset), 0 without one.
         */
        public int getNotchHeight(Context context) {
            DisplayCutout cutout = getCutout(context);
            if (cutout == null) {
                return 0;
            }
            // Takes the deepest of the four sides; for example, safe insets of 80 at the top and 0
            // elsewhere give 80.
            return Math.max(Math.max(cutout.getSafeInsetTop(), cutout.getSafeInsetBottom()),
                    Math.max(cutout.getSafeInsetLeft(), cutout.getSafeInsetRight()));
        }

        private DisplayCutout getCutout(Context context) {
            // DisplayCutout exists only from Android P, and only an Activity has the window whose
            // insets carry it.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P || !(context instanceof Activity)
                    || ((Activity) context).getWindow() == null) {
                return null;
            }
            // Root window insets are null until the decor view is attached, so a call made that
            // early reports no notch.
            WindowInsets insets = ((Activity) context).getWindow().getDecorView().getRootWindowInsets();
            return insets == null ? null : insets.getDisplayCutout();
        }
    }
}

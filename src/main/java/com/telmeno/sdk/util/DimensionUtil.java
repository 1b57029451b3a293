/*
 * Converts between dp and pixels using the display density, and reads the screen width and height
 * in pixels.
 */
package com.telmeno.sdk.util;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

public class DimensionUtil {
    public static int dip2px(Context context, int dip) {
        // Adding 0.5 before the int cast rounds positive results: 10 dip at density 2.75 gives
        // 27.5 + 0.5, so 28.
        return (int)(0.5F + dip * context.getResources().getDisplayMetrics().density);
    }

    public static int px2dip(Context context, int px) {
        return (int)(0.5F + px / context.getResources().getDisplayMetrics().density);
    }

    public static float density(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        // Density is read from the activity's default display rather than from the context's
        // resources.
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.density;
    }

    public static int getWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}

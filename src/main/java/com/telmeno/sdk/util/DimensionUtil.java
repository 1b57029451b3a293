package com.telmeno.sdk.util;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

public class DimensionUtil {
    /**
     * Adding 0.5 before the cast rounds to the nearest pixel, e.g. 3dp at density 1.5 gives 4.5 +
     * 0.5 = 5.
     */
    public static int dip2px(Context context, int paramInt) {
        return (int)(0.5F + paramInt * context.getResources().getDisplayMetrics().density);
    }

    public static int px2dip(Context context, int paramInt) {
        return (int)(0.5F + paramInt / context.getResources().getDisplayMetrics().density);
    }

    /**
     * Reads metrics from the activity's default display rather than from resources.
     */
    public static float density(Activity paramActivity) {
        DisplayMetrics localDisplayMetrics = new DisplayMetrics();
        paramActivity.getWindowManager().getDefaultDisplay().getMetrics(localDisplayMetrics);
        return localDisplayMetrics.density;
    }

    public static int getWidth(Context paramContext) {
        return paramContext.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getHeight(Context paramContext) {
        return paramContext.getResources().getDisplayMetrics().heightPixels;
    }
}

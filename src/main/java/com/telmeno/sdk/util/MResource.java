package com.telmeno.sdk.util;

import android.content.Context;

/**
 * Looks resources up by name in the app's own package, so the SDK code needs no R class.
 */
public class MResource {

    /**
     * type is "layout", "id", "drawable", "string", "color", "style"...; 0 when the name is absent.
     */
    public static int getIdByName(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}

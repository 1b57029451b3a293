package com.telmeno.sdk.weiget.magicindicator.buildins.commonnavigator.abs;

import android.content.Context;

/**
 * Gives CommonNavigator its titles and its indicator.
 */
public abstract class CommonNavigatorAdapter {

    public abstract int getCount();

    /**
     * The title at index; it must be a View.
     */
    public abstract IPagerTitleView getTitleView(Context context, int index);

    /**
     * The indicator drawn over the titles; it must be a View, or null for none.
     */
    public abstract IPagerIndicator getIndicator(Context context);
}

/*
 * A title view whose width is an equal share of a span divided by the tab count. Its text is 16
 * when selected and 14 when not.
 */
package com.telmeno.sdk.widget.tab;

import android.app.Activity;
import android.content.Context;

import com.telmeno.sdk.weiget.magicindicator.buildins.UIUtil;
import com.telmeno.sdk.weiget.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;
import com.w58.sdk.utils.DisplayUtil;

public class TabPageTitleView extends SimplePagerTitleView {


    public TabPageTitleView(Context context, int tabCount) {
        super(context);
        init(context,tabCount);
    }

    private void init(Context context, int tabCount) {
        // The context must be an Activity; any other context makes this cast throw.
        Activity activity = (Activity) context;
        int windowsWidth = DisplayUtil.getWindowsWidth(activity);
        int windowsHeight = DisplayUtil.getWindowsHeight(activity);
        // When the window is wider than tall, the tabs split a fixed 375dp, so three tabs get
        // 125dp each. Otherwise they split the window width minus 20dp.
        if (windowsWidth > windowsHeight) {
            // An empty title list makes tabCount zero, and this division then throws.
            setWidth(UIUtil.dip2px(context, 375) / tabCount);
        } else {
            setWidth((windowsWidth - DisplayUtil.dp2px(context,20)) / tabCount);
        }
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        super.onDeselected(index, totalCount);
        setTextSize(14);
    }

    @Override
    public void onSelected(int index, int totalCount) {
        super.onSelected(index, totalCount);
        setTextSize(16);
    }
}

/*
 * Builds one portrait floating-menu item by inflating a layout found by resource name and filling
 * in its title. The item's width is the shorter window side divided by the item count. A click on
 * the view is reported to the registered listener with the item's info. The two restyle methods
 * switch the title and icon between the unselected and selected looks.
 */
package com.telmeno.sdk.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telmeno.sdk.util.MResource;
import com.w58.sdk.utils.DisplayUtil;

/**
 * 悬浮窗口每个item的view
 */

public class MainMenuItemPortView extends LinearLayout implements View.OnClickListener {

    FloatItemInfoPort floatItemInfo;
    private ImageView iconView;
    private TextView titleView;
    LinearLayout contentView;
    MainMenuItemClickListener mainMenuItemClickListener;

    public MainMenuItemPortView(Context context, FloatItemInfoPort itemInfo, int itemNumber) {
        super(context);
        floatItemInfo = itemInfo;
        initView(context, itemInfo, itemNumber);
        initListener();
    }

    private void initListener() {
        setOnClickListener(this);
    }

    private void initView(Context context, FloatItemInfoPort itemInfo, int itemNumber) {
        // Passes attachToRoot as true, so the inflated layout becomes a child of this view.
        LayoutInflater.from(context).inflate(MResource.getIdByName(getContext(), "layout", "wan58_menu_item_main_port"), this, true);
        contentView = findViewById(MResource.getIdByName(getContext(), "id", "wan58_menu_item_root"));
        iconView = findViewById(MResource.getIdByName(getContext(), "id", "wan58_menu_icon_view"));
        titleView = findViewById(MResource.getIdByName(getContext(), "id", "wan58_menu_title_view"));

        titleView.setText(itemInfo.title);
        // The context must be an Activity, or this cast throws.
        int width = DisplayUtil.getWindowsWidth((Activity) getContext());
        int height = DisplayUtil.getWindowsHeight((Activity) getContext());
        int itemWidth;
        // Uses the shorter side so items fit in either orientation; for example, a 1080×1920
        // window with 5 items gives 1080/5 = 216 px each. An itemNumber of zero would divide by
        // zero.
        if (width > height) {
            itemWidth = height / itemNumber;
        } else {
            itemWidth = width / itemNumber;
        }
        // Requires the item root's parent to supply LinearLayout layout parameters, or the cast
        // fails.
        LayoutParams itemParams = (LayoutParams) contentView.getLayoutParams();
        itemParams.width = itemWidth;
        contentView.setLayoutParams(itemParams);
    }

    public interface MainMenuItemClickListener {
        void onItemClick(FloatItemInfoPort itemInfo);
    }

    @Override
    public void onClick(View v) {
        // The listener is set on this view itself, so a click arrives only when v carries this
        // view's id.
        if (v.getId() == getId()) { //悬浮view
            if (mainMenuItemClickListener != null) {
                mainMenuItemClickListener.onItemClick(floatItemInfo);
            }
        }
    }

    /**
     * Unselected look: grey 14sp title and the unchecked icon from the item info.
     */
    public void reSetItemMenuStyle() {
        titleView.setTextColor(Color.parseColor("#BBBBBB"));
        titleView.setTextSize(14f);
        iconView.setBackgroundResource(floatItemInfo.uncheckedIcon);
    }

    /**
     * Selected look: dark 16sp title and the checked icon.
     */
    public void reSetItemMenuStyleToTrue() {
        titleView.setTextColor(Color.parseColor("#333333"));
        titleView.setTextSize(16f);
        iconView.setBackgroundResource(floatItemInfo.checkedIcon);
    }

    public void setMainMenuItemClickListener(MainMenuItemClickListener mainMenuItemClickListener) {
        this.mainMenuItemClickListener = mainMenuItemClickListener;
    }

}

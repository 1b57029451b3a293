/*
 * Builds one floating-menu item by inflating a layout found by resource name into this view. It
 * sets the checked icon and title from the item info. Clicks on the inflated root are forwarded
 * with that info to the listener. The restyle methods change only the item background.
 */
package com.telmeno.sdk.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telmeno.sdk.util.MResource;

/**
 * 悬浮窗口每个item的view
 */

public class MainMenuItemView extends LinearLayout implements View.OnClickListener {

    FloatItemInfo floatItemInfo;
    View contentView;
    private View itemView;
    MainMenuItemClickListener mainMenuItemClickListener;

    public MainMenuItemView(Context context, FloatItemInfo itemInfo) {
        super(context);
        floatItemInfo = itemInfo;
        initView(context, itemInfo);
        initListener();
    }

    private void initListener() {
        // The listener goes on the inflated root rather than this view, so onClick compares
        // against contentView's id.
        contentView.setOnClickListener(this);
    }

    private void initView(Context context, FloatItemInfo itemInfo) {
        // Inflates with a null parent, so layout parameters declared on the XML root are dropped
        // and addView applies default ones.
        addView(contentView = LayoutInflater.from(context).inflate(MResource.getIdByName(getContext(), "layout", "wan58_menu_item_main"), null));
        itemView = contentView.findViewById(MResource.getIdByName(contentView.getContext(), "id", "wan58_menu_item_view"));
        contentView.findViewById(MResource.getIdByName(contentView.getContext(), "id", "wan58_menu_icon_view")).setBackgroundResource(itemInfo.checkedIcon);
        ((TextView) contentView.findViewById(MResource.getIdByName(contentView.getContext(), "id", "wan58_menu_title_view"))).setText(itemInfo.title);
    }

    public interface MainMenuItemClickListener {
        void onItemClick(FloatItemInfo itemInfo);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == contentView.getId()) { //悬浮view
            if (mainMenuItemClickListener != null) {
                mainMenuItemClickListener.onItemClick(floatItemInfo);
            }
        }
    }

    /**
     * Unselected background, an opaque dark grey.
     */
    public void reSetItemMenuStyle() {
        itemView.setBackgroundColor(Color.parseColor("#363B3F"));
    }

    public void reSetItemMenuStyleToTrue() {
        // Selected background, white with a low alpha of 0x1a, so the surface below shows through.
        itemView.setBackgroundColor(Color.parseColor("#1affffff"));
    }

    public void setMainMenuItemClickListener(MainMenuItemClickListener mainMenuItemClickListener) {
        this.mainMenuItemClickListener = mainMenuItemClickListener;
    }

}

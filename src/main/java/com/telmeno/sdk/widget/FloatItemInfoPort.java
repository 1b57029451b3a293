package com.telmeno.sdk.widget;

/**
 * Portrait menu item: besides the checked icon it has the icon shown while unchecked.
 */
public class FloatItemInfoPort extends FloatItemInfo {

    int uncheckedIcon; //未选中的图标

    public FloatItemInfoPort(int checkedIcon, int uncheckedIcon, String title, int position) {
        super(checkedIcon, title, position);
        this.uncheckedIcon = uncheckedIcon;
    }
}

/*
 * Holds one floating menu entry: its title, the icon shown when checked, and its index among the
 * menu items.
 */
package com.telmeno.sdk.widget;

/**
 * 悬浮菜单项的信息
 */
public class FloatItemInfo {

    String title; //名称
    int checkedIcon; //点击后的图标
    int position; //第几号item

    /**
     * Takes the icon before the title, so callers must pass arguments in that order.
     */
    public FloatItemInfo(int checkedIcon, String title, int position) {
        this.checkedIcon = checkedIcon;
        this.title = title;
        this.position = position;
    }

    public int getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}

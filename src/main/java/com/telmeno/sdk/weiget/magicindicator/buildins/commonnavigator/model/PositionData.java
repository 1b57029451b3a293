package com.telmeno.sdk.weiget.magicindicator.buildins.commonnavigator.model;

/**
 * Bounds of one title view and of the text inside it, in pixels.
 */
public class PositionData {
    public int mLeft;
    public int mTop;
    public int mRight;
    public int mBottom;
    public int mContentLeft;
    public int mContentTop;
    public int mContentRight;
    public int mContentBottom;

    public int width() {
        return mRight - mLeft;
    }
}

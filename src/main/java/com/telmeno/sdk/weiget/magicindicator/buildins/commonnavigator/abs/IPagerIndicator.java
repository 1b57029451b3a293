package com.telmeno.sdk.weiget.magicindicator.buildins.commonnavigator.abs;

import com.telmeno.sdk.weiget.magicindicator.buildins.commonnavigator.model.PositionData;

import java.util.List;

/**
 * Drawn over the titles of a CommonNavigator; follows the pager's scrolling.
 */
public interface IPagerIndicator {

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);

    /**
     * Where each title and its text lie, in the indicator's own coordinates; given after each layout.
     */
    void onPositionDataProvide(List<PositionData> dataList);
}

package com.telmeno.sdk.weiget.magicindicator.buildins.commonnavigator.abs;

/**
 * One title of a CommonNavigator, told when its page becomes or stops being the selected one.
 */
public interface IPagerTitleView {

    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);
}

/*
 * A text title for CommonNavigator that switches between two colours when CommonNavigator calls
 * onSelected and onDeselected; the index and count are not used. Both colours are 0, fully
 * transparent, until they are set. The setters do not recolour the text, so a new colour shows
 * only at the next select or deselect call.
 */
package com.telmeno.sdk.weiget.magicindicator.buildins.commonnavigator.titles;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;

import com.telmeno.sdk.weiget.magicindicator.buildins.UIUtil;
import com.telmeno.sdk.weiget.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

/**
 * A one-line centred title whose text takes the selected colour while its page is selected and the
 * normal colour otherwise.
 */
public class SimplePagerTitleView extends TextView implements IPagerTitleView {
    private int mNormalColor;
    private int mSelectedColor;

    public SimplePagerTitleView(Context context) {
        super(context, null);
        setGravity(Gravity.CENTER);
        int padding = UIUtil.dip2px(context, 10);
        // Horizontal padding only; CommonNavigator allows for it when it finds the centre of the
        // text.
        setPadding(padding, 0, padding, 0);
        setSingleLine();
        setEllipsize(TextUtils.TruncateAt.END);
    }

    @Override
    public void onSelected(int index, int totalCount) {
        setTextColor(mSelectedColor);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        setTextColor(mNormalColor);
    }

    public void setNormalColor(int normalColor) {
        mNormalColor = normalColor;
    }

    public void setSelectedColor(int selectedColor) {
        mSelectedColor = selectedColor;
    }
}

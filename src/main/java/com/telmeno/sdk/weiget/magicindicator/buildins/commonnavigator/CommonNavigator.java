/*
 * Lays pager titles out in a horizontal scroll view, with an optional indicator stacked over them,
 * and passes pager events on. setAdapter builds the whole view tree at once. Each later layout
 * pass measures every title and hands the bounds to the indicator, and onPageSelected uses the
 * same stored bounds to centre the chosen title. Page selection does nothing before setAdapter,
 * and scrolling to a title waits for the first layout.
 */
package com.telmeno.sdk.weiget.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telmeno.sdk.weiget.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import com.telmeno.sdk.weiget.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import com.telmeno.sdk.weiget.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import com.telmeno.sdk.weiget.magicindicator.buildins.commonnavigator.model.PositionData;

import java.util.ArrayList;
import java.util.List;

/**
 * A horizontally scrolling row of the adapter's titles, from the left, with the adapter's
 * indicator drawn over them. The first title starts selected.
 */
public class CommonNavigator extends FrameLayout {
    private HorizontalScrollView mScrollView;
    private LinearLayout mTitleContainer;
    private IPagerIndicator mIndicator;
    /**
     * Bounds of each title from the latest layout pass, in the title row's coordinates; the list
     * is empty until the first layout.
     */
    private final List<PositionData> mPositions = new ArrayList<>();

    public CommonNavigator(Context context) {
        super(context);
    }

    /**
     * Builds the titles and the indicator from the adapter at once.
     */
    public void setAdapter(CommonNavigatorAdapter adapter) {
        Context context = getContext();
        // Removes any earlier scroll view, so a second setAdapter call rebuilds everything from
        // scratch.
        removeAllViews();
        mScrollView = new HorizontalScrollView(context);
        mScrollView.setHorizontalScrollBarEnabled(false);
        // fillViewport stretches the content to at least the visible width when the titles are
        // narrower, so the indicator, which matches its parent, covers the whole visible row.
        mScrollView.setFillViewport(true);
        FrameLayout content = new FrameLayout(context);
        mTitleContainer = new LinearLayout(context);
        mTitleContainer.setOrientation(LinearLayout.HORIZONTAL);
        content.addView(mTitleContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        for (int i = 0; i < adapter.getCount(); i++) {
            // The cast relies on the adapter's rule that each title is a View; selectTitle later
            // casts each one back to IPagerTitleView.
            View title = (View) adapter.getTitleView(context, i);
            mTitleContainer.addView(title, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        mIndicator = adapter.getIndicator(context);
        if (mIndicator != null) {
            // The indicator shares this FrameLayout with the title row, and both start at its
            // origin, so title bounds read from the row are already in the indicator's
            // coordinates. It is added after the row, so it draws on top.
            content.addView((View) mIndicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        mScrollView.addView(content, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        addView(mScrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The first title gets the selected colour and the rest the normal one at once; with no
        // titles the loop in selectTitle does nothing.
        selectTitle(0);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // There is nothing to measure before setAdapter has run.
        if (mTitleContainer == null) {
            return;
        }
        // The list is rebuilt on every layout, so the bounds follow changes in text or size.
        mPositions.clear();
        for (int i = 0; i < mTitleContainer.getChildCount(); i++) {
            View v = mTitleContainer.getChildAt(i);
            PositionData p = new PositionData();
            p.mLeft = v.getLeft();
            p.mTop = v.getTop();
            p.mRight = v.getRight();
            p.mBottom = v.getBottom();
            p.mContentLeft = p.mLeft;
            p.mContentTop = p.mTop;
            p.mContentRight = p.mRight;
            p.mContentBottom = p.mBottom;
            if (v instanceof TextView) {
                // The text is centred between the paddings, as SimplePagerTitleView lays it out.
                TextView tv = (TextView) v;
                float textWidth = tv.getPaint().measureText(tv.getText().toString());
                Paint.FontMetrics fm = tv.getPaint().getFontMetrics();
                float textHeight = fm.bottom - fm.top;
                // Example: a title 100 px wide at left 40 with 20 px paddings and 30 px of text
                // gives centerX = 40 + 20 + 60/2 = 90, so the text runs from 75 to 105.
                float centerX = p.mLeft + tv.getPaddingLeft() + (v.getWidth() - tv.getPaddingLeft() - tv.getPaddingRight()) / 2f;
                float centerY = p.mTop + v.getHeight() / 2f;
                p.mContentLeft = (int) (centerX - textWidth / 2);
                p.mContentRight = (int) (centerX + textWidth / 2);
                p.mContentTop = (int) (centerY - textHeight / 2);
                p.mContentBottom = (int) (centerY + textHeight / 2);
            }
            mPositions.add(p);
        }
        if (mIndicator != null) {
            // The indicator gets a copy, so the list it holds is not changed when this one is
            // cleared at the next layout.
            mIndicator.onPositionDataProvide(new ArrayList<>(mPositions));
        }
    }

    private void selectTitle(int index) {
        int count = mTitleContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            // Every child must implement IPagerTitleView, or this cast throws a
            // ClassCastException.
            IPagerTitleView title = (IPagerTitleView) mTitleContainer.getChildAt(i);
            if (i == index) {
                title.onSelected(i, count);
            } else {
                title.onDeselected(i, count);
            }
        }
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Only the indicator follows the drag; the title colours change only in onPageSelected.
        if (mIndicator != null) {
            mIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    /**
     * Marks the title selected and scrolls the row so it is centred where the row is wider than
     * the screen.
     */
    public void onPageSelected(int position) {
        // Ignored until setAdapter has built the title row.
        if (mTitleContainer == null) {
            return;
        }
        selectTitle(position);
        if (mIndicator != null) {
            mIndicator.onPageSelected(position);
        }
        // The scroll is skipped when this position has no measured bounds yet, such as before the
        // first layout, but the title is still recoloured.
        if (position >= 0 && position < mPositions.size()) {
            PositionData p = mPositions.get(position);
            // Example: a title spanning 300 to 400 in a 360 px wide scroll view gives 350 - 180 =
            // 170. HorizontalScrollView clamps a target below 0 or past the end, so titles near
            // either end stay at that end.
            mScrollView.smoothScrollTo((p.mLeft + p.mRight) / 2 - mScrollView.getWidth() / 2, 0);
        }
    }

    public void onPageScrollStateChanged(int state) {
        if (mIndicator != null) {
            mIndicator.onPageScrollStateChanged(state);
        }
    }
}

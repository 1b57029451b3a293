/*
 * Draws one horizontal line at the bottom of the indicator, under the selected title, and slides
 * it toward the neighbouring title as the pager is dragged. CommonNavigator supplies the title
 * bounds through onPositionDataProvide, and the page and drag fraction through onPageScrolled.
 * onDraw blends the line's left and right edges between the current and the next title, in the way
 * set by the mode. Nothing is drawn until bounds arrive.
 */
package com.telmeno.sdk.weiget.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.telmeno.sdk.weiget.magicindicator.buildins.UIUtil;
import com.telmeno.sdk.weiget.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import com.telmeno.sdk.weiget.magicindicator.buildins.commonnavigator.model.PositionData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A line under the selected title that slides with the pager.
 */
public class LinePagerIndicator extends View implements IPagerIndicator {
    /** The line spans the whole title view. */
    public static final int MODE_MATCH_EDGE = 0;
    /** The line spans the title's text. */
    public static final int MODE_WRAP_CONTENT = 1;
    /** The line is setLineWidth long, centred under the title. */
    public static final int MODE_EXACTLY = 2;

    /**
     * Holds one of the MODE_ constants; any other value draws the line across the title's full
     * width.
     */
    private int mMode = MODE_MATCH_EDGE;
    private float mLineWidth;
    private float mLineHeight;
    private float mYOffset;
    /**
     * Colours are picked in turn by page; when the list is empty, the paint keeps its current
     * colour.
     */
    private List<Integer> mColors = new ArrayList<>();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<PositionData> mPositions = new ArrayList<>();
    private int mPosition;
    /**
     * The page and fraction from the latest onPageScrolled; onPageSelected does not change them,
     * so the line moves only on scroll events.
     */
    private float mPositionOffset;

    public LinePagerIndicator(Context context) {
        super(context);
        // Defaults: the line is 3 dp thick, and 10 dp long in MODE_EXACTLY.
        mLineHeight = UIUtil.dip2px(context, 3);
        mLineWidth = UIUtil.dip2px(context, 10);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mPositions.isEmpty()) {
            return;
        }
        int last = mPositions.size() - 1;
        // Both indexes are clamped to the last title, so on the last page current and next are the
        // same title and the line does not move.
        PositionData current = mPositions.get(Math.min(mPosition, last));
        PositionData next = mPositions.get(Math.min(mPosition + 1, last));
        // Example in MODE_MATCH_EDGE, with titles at 0 to 100 and 100 to 180 and an offset of
        // 0.25: left = 0 + 100 × 0.25 = 25, and right = 100 + 80 × 0.25 = 120.
        float left = lerp(lineLeft(current), lineLeft(next));
        float right = lerp(lineLeft(current) + lineLength(current), lineLeft(next) + lineLength(next));
        if (!mColors.isEmpty()) {
            // The colour follows the current page and is not blended; with two colours, pages 0, 2
            // and 4 use the first.
            mPaint.setColor(mColors.get(Math.min(mPosition, last) % mColors.size()));
        }
        // mYOffset raises the line off the bottom edge, and the rectangle runs up from there by
        // mLineHeight.
        float bottom = getHeight() - mYOffset;
        canvas.drawRect(left, bottom - mLineHeight, right, bottom, mPaint);
    }

    private float lerp(float from, float to) {
        return from + (to - from) * mPositionOffset;
    }

    private float lineLeft(PositionData p) {
        if (mMode == MODE_WRAP_CONTENT) {
            return p.mContentLeft;
        } else if (mMode == MODE_EXACTLY) {
            // Centres a line of fixed length: a 30 px line under a 100 px title starts 35 px in.
            return p.mLeft + (p.width() - mLineWidth) / 2;
        }
        return p.mLeft;
    }

    private float lineLength(PositionData p) {
        if (mMode == MODE_WRAP_CONTENT) {
            return p.mContentRight - p.mContentLeft;
        } else if (mMode == MODE_EXACTLY) {
            return mLineWidth;
        }
        return p.width();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        mPosition = position;
        mPositionOffset = positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPositionDataProvide(List<PositionData> dataList) {
        // The list is stored as given; CommonNavigator passes a fresh copy at each layout.
        mPositions = dataList;
        invalidate();
    }

    public void setMode(int mode) {
        mMode = mode;
        invalidate();
    }

    public void setColors(Integer... colors) {
        // Arrays.asList wraps the varargs array as a fixed-size list.
        mColors = Arrays.asList(colors);
        invalidate();
    }

    public void setLineWidth(float lineWidth) {
        mLineWidth = lineWidth;
        invalidate();
    }

    public void setLineHeight(float lineHeight) {
        mLineHeight = lineHeight;
        invalidate();
    }

    /**
     * Distance between the line's bottom and the indicator's bottom.
     */
    public void setYOffset(float yOffset) {
        mYOffset = yOffset;
        invalidate();
    }
}

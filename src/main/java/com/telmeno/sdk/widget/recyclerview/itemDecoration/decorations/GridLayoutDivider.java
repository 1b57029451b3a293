/*
 * Reserves and paints the gaps around RecyclerView items. getItemOffsets works out each item's
 * space from its span index, span size and row, read from a GridLayoutManager's SpanSizeLookup or,
 * under any other layout manager, taken as one column with the position as the row. onDraw then
 * fills that space around each child with one of two solid-colour painters. Along the scrolling
 * axis the main thickness goes before every row but the first, plus optional outer edges. Across
 * it, the side thickness is shared out among the columns. The Builder gathers the settings, which
 * stay fixed once built.
 */
package com.telmeno.sdk.widget.recyclerview.itemDecoration.decorations;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telmeno.sdk.widget.recyclerview.itemDecoration.painter.base.IDividerPainter;

/**
 * Spaces and colours the gaps of a list or grid. For a vertical list the "divider" runs between
 * rows (and above the first / below the last row when asked) and the "side divider" between
 * columns (and at the left and right edges when asked); a horizontal list swaps the two. Every
 * column gets the same width. Thickness and colour default to 0 and transparent.
 */
public class GridLayoutDivider extends RecyclerView.ItemDecoration {
    /**
     * RecyclerView.HORIZONTAL swaps the axis each thickness and painter applies to; any other
     * value is treated as vertical.
     */
    private final int orientation;
    private final boolean drawTopEdge;
    private final boolean drawBottomEdge;
    private final boolean drawLREdges;
    private final int thickness;
    private final int sideThickness;
    private final IDividerPainter painter;
    private final IDividerPainter sidePainter;
    /**
     * Scratch rects reused for every child in onDraw, so drawing allocates no Rect per frame.
     */
    private final Rect mItem = new Rect();
    private final Rect mDecorated = new Rect();

    private GridLayoutDivider(Builder b) {
        orientation = b.orientation;
        drawTopEdge = b.drawTopEdge;
        drawBottomEdge = b.drawBottomEdge;
        drawLREdges = b.drawLREdges;
        thickness = b.thickness;
        sideThickness = b.sideThickness;
        painter = colorPainter(b.color);
        sidePainter = colorPainter(b.sideColor);
    }

    /**
     * Builds a painter of one solid colour; with the default transparent colour it draws nothing
     * at all.
     */
    private static IDividerPainter colorPainter(int color) {
        final Paint paint = new Paint();
        paint.setColor(color);
        return new IDividerPainter() {
            @Override
            public void drawDivider(Canvas c, int left, int top, int right, int bottom) {
                // Skips fully transparent colours and empty rects; for example, a zero thickness
                // leaves right equal to left.
                if (paint.getAlpha() != 0 && right > left && bottom > top) {
                    c.drawRect(left, top, right, bottom, paint);
                }
            }
        };
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // A view being removed can have no adapter position; it gets no offsets.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        // The defaults describe a plain list: one column, with each item its own row.
        int spanCount = 1;
        int spanIndex = 0;
        int spanSize = 1;
        int row = position;
        int lastRow = state.getItemCount() - 1;
        if (parent.getLayoutManager() instanceof GridLayoutManager) {
            GridLayoutManager grid = (GridLayoutManager) parent.getLayoutManager();
            GridLayoutManager.SpanSizeLookup lookup = grid.getSpanSizeLookup();
            spanCount = grid.getSpanCount();
            spanIndex = lookup.getSpanIndex(position, spanCount);
            spanSize = lookup.getSpanSize(position);
            row = lookup.getSpanGroupIndex(position, spanCount);
            // The row of the last item, so the bottom edge lands only on the final row, even when
            // that row is partly filled.
            lastRow = lookup.getSpanGroupIndex(state.getItemCount() - 1, spanCount);
        }
        // Across: each column gives up the same total, so all columns keep one width.
        int crossStart;
        int crossEnd;
        // With outer edges, column i gets s - i*s/n before it and (i+size)*s/n after it. For s =
        // 30 and n = 3 that gives 30/10, 20/20 and 10/30, so each column gives up 40 and
        // neighbouring halves add up to 30.
        if (drawLREdges) {
            crossStart = sideThickness - spanIndex * sideThickness / spanCount;
            crossEnd = (spanIndex + spanSize) * sideThickness / spanCount;
        } else {
            // Without outer edges the first column starts flush and the last ends flush. For s =
            // 30 and n = 3 that gives 0/20, 10/10 and 20/0, so each column gives up 20 and each
            // inner gap is again 30.
            crossStart = spanIndex * sideThickness / spanCount;
            crossEnd = sideThickness - (spanIndex + spanSize) * sideThickness / spanCount;
        }
        // Along: a divider above every row but the first, and at the two ends when asked.
        int mainStart = row > 0 || drawTopEdge ? thickness : 0;
        int mainEnd = row == lastRow && drawBottomEdge ? thickness : 0;
        // A horizontal list lays its rows from left to right, so the main offsets go to the left
        // and right.
        if (orientation == RecyclerView.HORIZONTAL) {
            outRect.set(mainStart, crossStart, mainEnd, crossEnd);
        } else {
            outRect.set(crossStart, mainStart, crossEnd, mainEnd);
        }
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Each painter follows the thickness it belongs to: in a horizontal list the main divider
        // is the vertical strip between columns.
        IDividerPainter rowGaps = orientation == RecyclerView.HORIZONTAL ? sidePainter : painter;
        IDividerPainter columnGaps = orientation == RecyclerView.HORIZONTAL ? painter : sidePainter;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            parent.getDecoratedBoundsWithMargins(child, mDecorated);
            // Adding the rounded translation keeps the dividers with items that are animating.
            int dx = Math.round(child.getTranslationX());
            int dy = Math.round(child.getTranslationY());
            mDecorated.offset(dx, dy);
            mItem.set(child.getLeft() + dx, child.getTop() + dy, child.getRight() + dx, child.getBottom() + dy);
            // Row gaps span the full decorated width, corners included; the column gaps below
            // cover only the item's own height, so each corner is painted once.
            rowGaps.drawDivider(c, mDecorated.left, mDecorated.top, mDecorated.right, mItem.top);
            rowGaps.drawDivider(c, mDecorated.left, mItem.bottom, mDecorated.right, mDecorated.bottom);
            columnGaps.drawDivider(c, mDecorated.left, mItem.top, mItem.left, mItem.bottom);
            columnGaps.drawDivider(c, mItem.right, mItem.top, mDecorated.right, mItem.bottom);
        }
    }

    /**
     * The defaults are vertical, no edges, zero thickness and transparent colours, which together
     * reserve and draw nothing.
     */
    public static class Builder {
        private int orientation = RecyclerView.VERTICAL;
        private boolean drawTopEdge;
        private boolean drawBottomEdge;
        private boolean drawLREdges;
        private int color = Color.TRANSPARENT;
        private int sideColor = Color.TRANSPARENT;
        private int thickness;
        private int sideThickness;

        /**
         * RecyclerView.VERTICAL (1) or RecyclerView.HORIZONTAL (0), as the list scrolls.
         */
        public Builder setOrientation(int orientation) {
            this.orientation = orientation;
            return this;
        }

        public Builder drawTopEdgeDivider(boolean draw) {
            drawTopEdge = draw;
            return this;
        }

        public Builder drawBottomEdgeDivider(boolean draw) {
            drawBottomEdge = draw;
            return this;
        }

        public Builder drawLREdgesDivider(boolean draw) {
            drawLREdges = draw;
            return this;
        }

        public Builder setDividerColor(int color) {
            this.color = color;
            return this;
        }

        public Builder setSideDividerColor(int color) {
            sideColor = color;
            return this;
        }

        public Builder setDividerThickness(int thickness) {
            this.thickness = thickness;
            return this;
        }

        public Builder setSideDividerThickness(int thickness) {
            sideThickness = thickness;
            return this;
        }

        public GridLayoutDivider build() {
            return new GridLayoutDivider(this);
        }
    }
}

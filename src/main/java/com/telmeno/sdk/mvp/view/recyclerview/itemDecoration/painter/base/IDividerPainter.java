/*
 * Declares one callback that draws a RecyclerView divider into a given rectangle on a Canvas.
 */
package com.telmeno.sdk.mvp.view.recyclerview.itemDecoration.painter.base;

import android.graphics.Canvas;

/**
 * @Desc   RecyclerView的分割线绘制接口类.
 */
public interface IDividerPainter
{
	void drawDivider(Canvas c, int left, int top, int right, int bottom);
}

/*
 * Contract for drawing one divider into a given canvas rectangle.
 */
package com.telmeno.sdk.widget.recyclerview.itemDecoration.painter.base;

import android.graphics.Canvas;

public interface IDividerPainter {

    void drawDivider(Canvas c, int left, int top, int right, int bottom);

}

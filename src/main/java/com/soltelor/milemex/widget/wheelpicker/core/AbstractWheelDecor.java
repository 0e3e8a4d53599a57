/*
 * Base for a decoration painted onto a canvas, given the wheel area, the indicator area and a
 * paint.
 */
package com.soltelor.milemex.widget.wheelpicker.core;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * AbstractWheelDecor for centerWheel.
 * 滚轮阴影
 */
public abstract class AbstractWheelDecor {
    public abstract void drawDecor(Canvas canvas,Rect rect,Rect indicatorRect,Paint paint);
}

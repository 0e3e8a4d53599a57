/*
 * Draws a vertical dashed line down the horizontal center of the view, with a stroke as wide as
 * the view itself. Color, gap and dash length come from the DashLine styleable. The paint is built
 * in onSizeChanged, and the dashed path is built on every onDraw.
 */
package com.soltelor.milemex.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.soltelor.milemex.ui.R;

public class VerDashLine extends View {

    private final int DEFAULT_LINE_COLOR = Color.TRANSPARENT;
    private int DEFAULT_WIDTH = 40;
    private int vCenter;
    private Paint mPaint;
    private int dashLineColor = Color.TRANSPARENT;
    private int stockWidth = 0;
    private int dashGap = DEFAULT_WIDTH;
    private int dashWidth = DEFAULT_WIDTH;

    public VerDashLine(Context context) {
        // This constructor skips init, so a view built in code keeps a transparent line with 40 px
        // dashes and gaps.
        super(context);
    }

    public VerDashLine(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public VerDashLine(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public VerDashLine(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Attributes are read by position: index 0 is the color, 1 the gap and 2 the dash length,
        // each falling back to the defaults above.
        TypedArray styledAttrs = context.obtainStyledAttributes(attrs, R.styleable.DashLine);
        dashLineColor = styledAttrs.getColor(0, DEFAULT_LINE_COLOR);
        dashGap = styledAttrs.getDimensionPixelSize(1, DEFAULT_WIDTH);
        dashWidth = styledAttrs.getDimensionPixelSize(2, DEFAULT_WIDTH);
        styledAttrs.recycle();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Path path = new Path();
        // 从控件顶部的水平中心处开始
        path.moveTo(vCenter, 0);
        // 到控件底部
        path.lineTo(vCenter, getHeight());
        // 实线长度, 间隔长度
        PathEffect effects = new DashPathEffect(new float[]{dashWidth, dashGap}, 1);
        // The interval array is dash length then gap, and the phase of 1 shifts the start of the
        // pattern by one pixel.
        mPaint.setPathEffect(effects);
        // 画
        canvas.drawPath(path, mPaint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        stockWidth = w;
        vCenter = stockWidth / 2;
        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(dashLineColor);
        // Because the stroke width equals the view width and the path runs through vCenter, each
        // dash fills the view from side to side.
        mPaint.setStrokeWidth(stockWidth);
    }
}

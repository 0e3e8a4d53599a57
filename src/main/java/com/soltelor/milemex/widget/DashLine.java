/*
 * Draws a horizontal dashed line across the full width of the view, as thick as the view is tall.
 * init reads the color, gap and dash width from styled attributes, falling back to color 0 and
 * 40-pixel dashes and gaps. onSizeChanged builds the paint and the vertical center from the new
 * height. onDraw strokes a path through that center with a dash effect, so drawing relies on a
 * size change having happened first.
 */
package com.soltelor.milemex.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.soltelor.milemex.ui.R;

public class DashLine extends View {
    private Paint mPaint;
    private int vCenter;
    private int stockWidth;
    /**
     * Color int 0 is fully transparent, so a line without a color attribute draws nothing visible.
     */
    private final int DEFAULT_LINE_COLOR=0;
    private int DEFAULT_WIDTH=40;
    private int dashLineColor=0;
    private int dashGap=DEFAULT_WIDTH;
    private int dashWidth=DEFAULT_WIDTH;
    /**
     * This constructor skips init, so the field defaults apply: transparent color and 40-pixel
     * dashes and gaps.
     */
    public DashLine(Context context) {
        super(context);
    }

    public DashLine(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context,attrs);
    }

    public DashLine(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context,attrs);
    }
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public DashLine(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context,attrs);
    }
    private void init(Context context, AttributeSet attrs){
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DashLine);
        // styleable indices: 0 = line color, 1 = gap, 2 = dash width
        dashLineColor=a.getColor(0, DEFAULT_LINE_COLOR);
        dashGap=a.getDimensionPixelSize(1, DEFAULT_WIDTH);
        dashWidth=a.getDimensionPixelSize(2, DEFAULT_WIDTH);
        a.recycle();
    }
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Path path = new Path();
        path.moveTo(0, vCenter);
        path.lineTo(getWidth(), vCenter);
        // The pattern alternates dashWidth pixels drawn with dashGap pixels skipped, starting one
        // pixel into the pattern.
        PathEffect effects = new DashPathEffect(new float[] { dashWidth, dashGap }, 1);
        mPaint.setPathEffect(effects);
        canvas.drawPath(path, mPaint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Stroke width equals the height and the path runs at half the height, so a 4-pixel-tall
        // view gets a stroke centered at y 2 that covers y 0 to 4.
        stockWidth = h;
        vCenter = h / 2;
        mPaint = new Paint();
        //设置画笔的风格
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(dashLineColor);
        mPaint.setStrokeWidth(stockWidth);

    }
}

/*
 * Paints a white filled shape whose top edge is a symmetric curve and whose sides and bottom
 * follow the view's bounds. The curve starts and ends at radianHeight on the left and right edges,
 * and its middle sits at radianHeight times percent, so percent 0 lifts the middle to the top edge
 * and 2 drops it to twice radianHeight. onSizeChanged, setRadianHeight and setPercent each rebuild
 * mPath from the current fields and size, and onDraw fills whichever path was built last.
 */
package com.soltelor.milemex.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class RouteSummaryTopRangBg extends View {
    private Paint bgPaint;
    private Path mPath;
    /**
     * Y of both ends of the top curve. Zero means unset, and onSizeChanged then takes a third of
     * the height; a value given earlier through setRadianHeight is kept.
     */
    private int radianHeight;

    /**
     * Factor on radianHeight for the curve's midpoint; it starts at 0 and setPercent always stores
     * a value from 0 to 2.
     */
    private float percent = 0;

    public RouteSummaryTopRangBg(Context context) {
        super(context);
        init(context);
    }

    public RouteSummaryTopRangBg(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RouteSummaryTopRangBg(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public RouteSummaryTopRangBg(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        bgPaint = new Paint();
        bgPaint.setAntiAlias(true);
        bgPaint.setColor(Color.WHITE);
        bgPaint.setStyle(Paint.Style.FILL);
    }


    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawPath(mPath, bgPaint);

    }


    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only a size change with no height yet set picks h / 3, e.g. 300 px tall gives 100; later
        // resizes keep that value.
        if (radianHeight == 0) {
            radianHeight = (h / 3);
        }

        mPath = new Path();
        mPath.moveTo(0, radianHeight);
        // The second control point shares the midpoint's y, so the curve runs level where the two
        // halves meet at x = w / 2; the second cubic mirrors the first.
        mPath.cubicTo(0, radianHeight, w / 4, (radianHeight) * percent, w / 2, (radianHeight) * percent);
        mPath.cubicTo(w * 3 / 4, (radianHeight) * percent, w, radianHeight, w, radianHeight);
        mPath.lineTo(w, h);
        mPath.lineTo(0, h);
        mPath.lineTo(0, radianHeight);
        mPath.close();
    }

    public void setRadianHeight(int radianHeight) {
        this.radianHeight = radianHeight;

        // getWidth and getHeight are 0 before the first layout, so onSizeChanged rebuilds the path
        // with real sizes and keeps this height because it is no longer 0.
        mPath = new Path();
        mPath.moveTo(0, radianHeight);
        mPath.cubicTo(0, radianHeight, getWidth() / 4, (radianHeight) * percent, getWidth() / 2, (radianHeight) * percent);
        mPath.cubicTo(getWidth() * 3 / 4, (radianHeight) * percent, getWidth(), radianHeight, getWidth(), radianHeight);
        mPath.lineTo(getWidth(), getHeight());
        mPath.lineTo(0, getHeight());
        mPath.lineTo(0, radianHeight);
        mPath.close();
        invalidate();
    }

    public float getPercent() {
        return percent;
    }

    /**
     * Clamps to 0..1, eases with a quarter sine, inverts, scales by 20 and caps at 2. Input 1
     * gives 0, a middle raised to the top edge; 0.9 gives sin ≈ 0.988, so about 0.25; inputs below
     * about 0.71 all reach the cap of 2.
     */
    public void setPercent(float mPercent) {
        if (mPercent > 1) {
            mPercent = 1;
        }
        if (mPercent < 0) {
            mPercent = 0;
        }
        mPercent = getSineIn(mPercent);
        mPercent = (1 - mPercent) * 20;
        if (mPercent > 2) {
            mPercent = 2;
        }
        this.percent = mPercent;
        Log.d(RouteSummaryTopRangBg.class.getSimpleName(), "setPercent------percent:" + percent);
        mPath = new Path();
        mPath.moveTo(0, radianHeight);
        mPath.cubicTo(0, radianHeight, getWidth() / 4, (radianHeight) * percent, getWidth() / 2, (radianHeight) * percent);
        mPath.cubicTo(getWidth() * 3 / 4, (radianHeight) * percent, getWidth(), radianHeight, getWidth(), radianHeight);
        mPath.lineTo(getWidth(), getHeight());
        mPath.lineTo(0, getHeight());
        mPath.lineTo(0, radianHeight);
        mPath.close();
        invalidate();
    }


    /**
     * Gets the sine in.
     *
     * @param elapsedTimeRate the elapsed time rate
     * @return the sine in
     */
    public float getSineIn(float elapsedTimeRate) {
        // 0 maps to 0, 0.5 to about 0.707, and 1 to 1.
        float result = (float) Math.sin((elapsedTimeRate * Math.PI) / 2);
        return result;
    }
}

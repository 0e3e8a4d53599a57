/*
 * Draws a vertical route bar in three layers: a solid track the width of the view minus a margin
 * on each side, a dashed centre line running the full height, and a gradient bar from the top down
 * to the current progress fraction. onSizeChanged builds every paint, the gradient and the dash
 * path from the new size. onDraw only replays those objects, so drawing depends on a size pass
 * having run first. setCurrentCount stores the fraction and invalidates the view to trigger a
 * redraw.
 */
package com.soltelor.milemex.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Shader;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.soltelor.milemex.ui.R;

/**
 * 路线排期进度条
 */
public class BRouteProgressView extends View {
    /**
     * Fallback pixel size for the side margin, centre line stroke, dash length and dash gap when
     * an attribute is not set.
     */
    private int DEFAULT_WIDTH = 20;
    private int ROUTE_COLOR = 0xFF6B6B6B;
    private int mHeight;
    private int mWidth;
    private LinearGradient lg;
    private int routeEdge;
    private int routeCenterEdge;
    private int routeColor;
    private int routeLineColor = 0xffffffff;
    private int dashGap = DEFAULT_WIDTH;
    private int dashWidth = DEFAULT_WIDTH;
    private float currentCount = 0;
    /**
     * Upper bound for currentCount; progress is a fraction of the view height, so 1 means the full
     * height.
     */
    private float maxCount = 1;

    private Paint mProgressPaint;
    private Paint routePaint;
    private Paint routeLinePaint;
    private Path routeLinePath;

    /**
     * Gradient stops for the progress bar, placed at 0, 0.5 and 1 of the view height in
     * onSizeChanged.
     */
    private int[] colors = new int[]{0xFFF65568, 0xFFF0D753, 0xFF92BD9E};

    public BRouteProgressView(Context context) {
        super(context);
        init(context, null);
    }

    public BRouteProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public BRouteProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }


    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public BRouteProgressView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // RouteProgress attributes read by index
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.RouteProgress);
        // Index 2 is the track's side margin and index 3 the centre line stroke; indices 4 and 5
        // give the dash gap and the dash length.
        routeEdge = array.getDimensionPixelSize(2, DEFAULT_WIDTH);
        routeCenterEdge = array.getDimensionPixelSize(3, DEFAULT_WIDTH);
        routeColor = array.getColor(1, ROUTE_COLOR);
        dashGap = array.getDimensionPixelSize(4, DEFAULT_WIDTH);
        dashWidth = array.getDimensionPixelSize(5, DEFAULT_WIDTH);
        array.recycle();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Log.e(BRouteProgressView.class.getSimpleName(), "onDraw");

        // Track first, then dashes, then progress, so the gradient covers both wherever progress
        // has reached.
        canvas.drawLine(mWidth / 2, 0, mWidth / 2, mHeight, routePaint);

        canvas.drawPath(routeLinePath, routeLinePaint);

        // The end y is the fraction times the height: with currentCount 0.25 and a 400 px tall
        // view the bar stops at 100 px.
        canvas.drawLine(mWidth / 2, 0, mWidth / 2, currentCount * mHeight, mProgressPaint);

    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mWidth = w;
        mHeight = h;

        lg = new LinearGradient((w / 2), 0, (w / 2), h, colors, new float[]{0, 0.5f, 1}, Shader.TileMode.CLAMP);
        mProgressPaint = new Paint();
        mProgressPaint.setStyle(Paint.Style.FILL);
        mProgressPaint.setShader(lg);
        // The stroke is the view width minus routeEdge on both sides: a 60 px wide view with
        // routeEdge 20 gives a 20 px bar centred on x = w/2.
        mProgressPaint.setStrokeWidth(w - routeEdge * 2);

        routePaint = new Paint();
        routePaint.setStyle(Paint.Style.FILL);
        routePaint.setStrokeWidth(w - routeEdge * 2);
        routePaint.setColor(routeColor);

        routeLinePaint = new Paint();
        routeLinePaint.setStyle(Paint.Style.STROKE);
        routeLinePaint.setColor(routeLineColor);
        routeLinePaint.setStrokeWidth(routeCenterEdge);

        routeLinePath = new Path();
        routeLinePath.moveTo(w / 2, 0);
        routeLinePath.lineTo(w / 2, h);

        // Dashes of dashWidth alternate with gaps of dashGap, and the pattern is shifted by one
        // pixel.
        PathEffect effects = new DashPathEffect(new float[]{dashWidth, dashGap}, 1);
        routeLinePaint.setPathEffect(effects);
    }

    /**
     * 设置当前进度的百分比
     */
    public void setCurrentCount(float currentCount) {
        // Values at or above maxCount are held at maxCount; lower values, including negatives,
        // pass through unchanged.
        this.currentCount = currentCount >= this.maxCount ? this.maxCount : currentCount;
        invalidate();
    }
}

/*
 * A TextView whose text size springs between minTextSize and maxTextSize as it is pressed and
 * released, drawn over a pill-shaped translucent background. onTouch sets the spring's target, and
 * onSpringUpdate applies each intermediate spring value through setTextSize. The background is two
 * half-ovals built in onSizeChanged plus a rectangle between them, so onSizeChanged must run
 * before onDraw. Touch events are not consumed, so click handling still works.
 */
package com.soltelor.milemex.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.facebook.rebound.BaseSpringSystem;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringListener;
import com.facebook.rebound.SpringSystem;

/**
 * 弹性效果按钮。
 */
public class ReboundTextView extends TextView implements SpringListener,View.OnTouchListener {

    /**
     * Each instance creates its own spring system, which drives the one scale spring.
     */
    private final BaseSpringSystem mSpringSystem = SpringSystem.create();
    private Spring mScaleSpring;
    private float minTextSize;
    private float maxTextSize;
    private boolean couldRebound = true;

    private Paint backgroundPaint;

    private int backgroundPaintColor = 0x87FFFFFF;

    private RectF startOval;

    private RectF endOval;


    public ReboundTextView(Context context) {
        super(context);
        init(context);
    }

    public ReboundTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ReboundTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ReboundTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        // Used as setTextSize values, which TextView treats as sp by default.
        minTextSize = 14;
        maxTextSize = 18;

        mScaleSpring = mSpringSystem.createSpring();
        mScaleSpring.addListener(this);
        // Starting the spring at the minimum keeps the first press animating up from 14 instead of
        // from zero.
        mScaleSpring.setCurrentValue(minTextSize);

        // The view registers itself as its own touch listener.
        setOnTouchListener(this);

        backgroundPaint = new Paint();
        backgroundPaint.setColor(backgroundPaintColor);
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Square ovals with side equal to the height at the left and right edges; their half-arcs
        // form the rounded ends.
        startOval = new RectF(0, 0, getHeight(), getHeight());
        endOval = new RectF(getWidth() - getHeight(), 0, getWidth(), getHeight());
    }

    @Override
    public void onDraw(Canvas canvas){
        // The left oval is swept from 90° through 180°, which is its left half, and the right oval
        // from 270° through 180°, its right half; the rectangle fills the space between their
        // centres.
        canvas.drawArc(startOval, 90, 180, true, backgroundPaint);
        canvas.drawArc(endOval, 270, 180, true, backgroundPaint);
        canvas.drawRect(getHeight() / 2, 0, getWidth() - getHeight() / 2, getHeight(), backgroundPaint);

        super.onDraw(canvas);
    }

    public float getMinTextSize() {
        return minTextSize;
    }

    /**
     * New limits take effect on the next touch, which sets a new spring target; the current size
     * is not changed.
     */
    public void setMinTextSize(float minTextSize) {
        this.minTextSize = minTextSize;
    }

    public float getMaxTextSize() {
        return maxTextSize;
    }

    public void setMaxTextSize(float maxTextSize) {
        this.maxTextSize = maxTextSize;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // When disabled, touches leave the spring alone, so the text stays at whatever size it
        // had.
        if (couldRebound) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    mScaleSpring.setEndValue(maxTextSize);
                    break;
                }
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL: {
                    mScaleSpring.setEndValue(minTextSize);
                    break;
                }

            }
        }
        // Returning false lets the TextView's own touch and click handling run after the spring is
        // set.
        return false;
    }

    @Override
    public void onSpringUpdate(Spring spring) {
        // Called for each spring step; the double value is narrowed to float for setTextSize.
        double currentSize = spring.getCurrentValue();
        this.setTextSize((float) currentSize);
    }

    @Override
    public void onSpringAtRest(Spring spring) {

    }

    @Override
    public void onSpringActivate(Spring spring) {

    }

    @Override
    public void onSpringEndStateChange(Spring spring) {

    }

    public boolean isCouldRebound() {
        return couldRebound;
    }

    public void setCouldRebound(boolean couldRebound) {
        this.couldRebound = couldRebound;
    }
}

/*
 * Text view whose text size springs up while it is pressed and back down when it is released, from
 * 14 to 18 by default. The spring's value is the text size itself, and every spring update writes
 * it back through setTextSize. Touch handling can be switched off with setCouldRebound, and both
 * bounds can be changed through their setters. As with the image variant, the view registers
 * itself as its own touch listener and spring listener.
 */
package com.soltelor.milemex.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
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
 *
 * 可以设置最大最小值
 */
public class ReboundTextView extends TextView implements View.OnTouchListener,SpringListener{
    private float maxTextSize;
    private float minTextSize;
    private final BaseSpringSystem mSpringSystem = SpringSystem.create();
    private Spring mScaleSpring;
    /**
     * When this is false, onTouch returns at once without moving the spring, so the text stays at
     * whatever size it last reached.
     */
    private boolean couldRebound = true;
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

    private void init(Context context){
        minTextSize = 14;
        maxTextSize = 18;
        mScaleSpring = mSpringSystem.createSpring();
        mScaleSpring.addListener(this);
        // The spring starts at the minimum, so the first press animates upward from 14 rather than
        // from the spring's initial value.
        mScaleSpring.setCurrentValue(minTextSize);
        setOnTouchListener(this);
    }

    public float getMaxTextSize() {
        return maxTextSize;
    }

    public float getMinTextSize() {
        return minTextSize;
    }

    @Override
    public void onSpringActivate(Spring iSpring) {

    }

    @Override
    public void onSpringAtRest(Spring iSpring) {

    }

    @Override
    public void onSpringEndStateChange(Spring iSpring) {

    }

    @Override
    public void onSpringUpdate(Spring iSpring) {
        // setTextSize(float) treats its argument as scaled pixels (sp), so the default bounds 14
        // and 18 are sp sizes.
        setTextSize((float) iSpring.getCurrentValue());
    }
    public boolean isCouldRebound() {
        return couldRebound;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if(!couldRebound){
            return false;
        }
        // DOWN targets the maximum as it is read at press time, and CANCEL and UP share one branch
        // that targets the minimum. Bounds changed between gestures therefore apply on the next
        // touch.
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                mScaleSpring.setEndValue(maxTextSize);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                mScaleSpring.setEndValue(minTextSize);
            default:
        }
        return false;
    }

    public void setCouldRebound(boolean couldRebound) {
        this.couldRebound = couldRebound;
    }

    /**
     * Only the stored bound changes and the spring is not retargeted, so the new value takes
     * effect on the next DOWN or UP.
     */
    public void setMaxTextSize(float maxTextSize) {
        this.maxTextSize = maxTextSize;
    }

    /**
     * As with the maximum, the change only shows on the next release or cancel.
     */
    public void setMinTextSize(float minTextSize) {
        this.minTextSize = minTextSize;
    }
}

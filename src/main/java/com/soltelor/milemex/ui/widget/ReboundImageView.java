/*
 * Image view that shrinks slightly while it is pressed and springs back when it is released. Touch
 * events set a Rebound spring's end value to 0 or 1. Each spring update maps the spring's current
 * value to a scale, which is applied equally on both axes. The view registers itself as both its
 * own touch listener and the spring's listener during construction, so callers need no extra
 * wiring.
 */
package com.soltelor.milemex.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.facebook.rebound.BaseSpringSystem;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringListener;
import com.facebook.rebound.SpringSystem;
import com.facebook.rebound.SpringUtil;

public class ReboundImageView extends ImageView implements View.OnTouchListener,SpringListener {
    /**
     * Each instance creates its own spring system in a field initializer. That runs before any
     * constructor body, so init can use it.
     */
    private final BaseSpringSystem mSpringSystem = SpringSystem.create();
    private Spring mScaleSpring;
    public ReboundImageView(Context context) {
        super(context);
        init();
    }
    public ReboundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    public ReboundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ReboundImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }
    /**
     * All four constructors call this after the superclass constructor, so the spring and the
     * touch listener are attached whichever constructor inflation uses.
     */
    private void init(){
        mScaleSpring = mSpringSystem.createSpring();
        mScaleSpring.addListener(this);
        setOnTouchListener(this);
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
        // This maps spring values 0..1 linearly onto scales 1..0.8, so a value of 0.5 gives 0.9. A
        // spring value above 1 during the bounce gives a scale below 0.8.
        float mappedValue = (float) SpringUtil.mapValueFromRangeToRange(iSpring.getCurrentValue(), 0, 1, 1, 0.8);//在触摸与松开的时候范围是1-0.8之间的比例
        setScaleX(mappedValue);//setScaleX 是缩放视图的x轴
        setScaleY(mappedValue);//setScaleY 是缩放视图的y轴

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // DOWN targets 1, the shrunk state. UP and CANCEL target 0, full size, so the size is
        // restored even when a parent takes over the gesture.
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                mScaleSpring.setEndValue(1);
                break;
            case MotionEvent.ACTION_UP:
                mScaleSpring.setEndValue(0);
            case MotionEvent.ACTION_CANCEL:
                mScaleSpring.setEndValue(0);
                break;
            default:
        }
        // Returning false leaves the event unconsumed. The view's own onTouchEvent still runs, so
        // click handling keeps working.
        return false;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}

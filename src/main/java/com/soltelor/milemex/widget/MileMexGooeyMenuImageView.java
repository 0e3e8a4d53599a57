/*
 * An image button for one MileMexGooeyMenu item that carries its own show and hide AnimatorSets,
 * so the menu can start each item's sets with their own delay. It also stores an angle, a radius
 * and an x/y position through plain getters and setters, none of which MileMexGooeyMenu reads or
 * writes.
 */
package com.soltelor.milemex.widget;

import android.animation.AnimatorSet;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 水滴型menuItem view
 */
public class MileMexGooeyMenuImageView extends ImageView {

    /**
     * Plain stored values with no effect on drawing here; angle and radius start at 0 and the
     * position at 0f.
     */
    private double angle = 0;
    private int gooeyMenuXRadius = 0;
    private float gooeyMenuX;
    private float gooeyMenuY;
    /**
     * Built and set per item by MileMexGooeyMenu so it can start them with per-item delays. Both
     * are null until set, and the menu starts them without a null check.
     */
    private AnimatorSet hideAnimatorSet;
    private AnimatorSet showAnimatorSet;

    /**
     * MileMexGooeyMenu builds items through this constructor and sets their layout params, image,
     * id and animator sets afterwards.
     */
    public MileMexGooeyMenuImageView(Context context) {
        super(context);
    }

    public MileMexGooeyMenuImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MileMexGooeyMenuImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MileMexGooeyMenuImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public float getGooeyMenuX() {
        return gooeyMenuX;
    }

    public void setGooeyMenuX(float gooeyMenuX) {
        this.gooeyMenuX = gooeyMenuX;
    }

    public float getGooeyMenuY() {
        return gooeyMenuY;
    }

    public void setGooeyMenuY(float gooeyMenuY) {
        this.gooeyMenuY = gooeyMenuY;
    }

    public double getAngle() {
        return angle;
    }

    public void setAngle(double angle) {
        this.angle = angle;
    }

    public int getGooeyMenuXRadius() {
        return gooeyMenuXRadius;
    }

    public void setGooeyMenuXRadius(int gooeyMenuXRadius) {
        this.gooeyMenuXRadius = gooeyMenuXRadius;
    }

    /**
     * Returns the same set each time, so every hide restarts the one instance the menu built.
     */
    public AnimatorSet getHideAnimatorSet() {
        return hideAnimatorSet;
    }

    public void setHideAnimatorSet(AnimatorSet hideAnimatorSet) {
        this.hideAnimatorSet = hideAnimatorSet;
    }

    public AnimatorSet getShowAnimatorSet() {
        return showAnimatorSet;
    }

    public void setShowAnimatorSet(AnimatorSet showAnimatorSet) {
        this.showAnimatorSet = showAnimatorSet;
    }
}

/*
 * Draws a two-state switch as a pill-shaped track with a round knob at one end, with the state
 * held in a single boolean. The click listener set in the constructor drives the toggling, so
 * replacing it with setOnClickListener stops clicks from switching the state.
 */
package com.soltelor.milemex.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 开关按钮：点击切换并回调；setToggleOn/setToggleOff只改状态不回调
 */
public class ToggleButton extends View {

    private boolean toggleOn = false;
    private OnToggleChanged listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public ToggleButton(Context context) {
        this(context, null);
    }

    /**
     * The one-argument constructor delegates here, so views made in code or inflated from XML get
     * the same click behavior.
     */
    public ToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click always flips the state and notifies the listener, whatever state was set
                // earlier with the set methods.
                if (toggleOn) {
                    toggleOff();
                } else {
                    toggleOn();
                }
            }
        });
    }

    public boolean isToggleOn() {
        return toggleOn;
    }

    /** 打开并回调 */
    public void toggleOn() {
        setToggleOn(true);
        if (listener != null) {
            listener.onToggle(true);
        }
    }

    /** 关闭并回调 */
    public void toggleOff() {
        setToggleOff(true);
        if (listener != null) {
            listener.onToggle(false);
        }
    }

    /** @param animate 本实现直接重绘 */
    public void setToggleOn(boolean animate) {
        // Only the field changes and the view redraws; the listener is not notified.
        toggleOn = true;
        invalidate();
    }

    public void setToggleOff(boolean animate) {
        toggleOn = false;
        invalidate();
    }

    public void setOnToggleChanged(OnToggleChanged onToggleChanged) {
        listener = onToggleChanged;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A radius of half the height makes the track's ends semicircles. The knob centre sits one
        // radius in from the left edge when off or the right edge when on, and is shrunk to 0.8 of
        // the radius to leave a margin. E.g. a 60×30 view gives radius 15, a knob at x 15 or 45,
        // and a knob radius of 12.
        float radius = getHeight() / 2f;
        rect.set(0, 0, getWidth(), getHeight());
        paint.setColor(toggleOn ? Color.parseColor("#4EBB7F") : Color.parseColor("#CCCCCC"));
        canvas.drawRoundRect(rect, radius, radius, paint);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(toggleOn ? getWidth() - radius : radius, radius, radius * 0.8f, paint);
    }

    public interface OnToggleChanged {
        void onToggle(boolean on);
    }
}

package com.soltelor.milemex.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Horizontal bar filled from the left to progress (0..1) of its width over a grey track.
 */
public class HorProgressBar extends View {
    private Paint trackPaint;
    private Paint progressPaint;
    private float progress;

    public HorProgressBar(Context context) {
        super(context);
        init();
    }

    public HorProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HorProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        trackPaint.setColor(Color.parseColor("#E0E0E0"));
        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setColor(Color.parseColor("#FF8F00"));
    }

    /**
     * Values outside 0..1, and NaN from a zero total, are clamped so the bar stays inside.
     */
    public void setProgress(float progress) {
        this.progress = Float.isNaN(progress) ? 0 : Math.max(0, Math.min(1, progress));
        invalidate();
    }

    public float getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRect(0, 0, getWidth(), getHeight(), trackPaint);
        canvas.drawRect(0, 0, getWidth() * progress, getHeight(), progressPaint);
    }
}

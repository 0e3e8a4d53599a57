/*
 * Paints a filled pill-shaped background behind the TextView's text: a circle of radius height/2
 * at each end joined by a rectangle between their centres, then super.onDraw draws the text on
 * top. The fill colour starts from the field default and can be changed with
 * setBackgroundPaintColor.
 */
package com.soltelor.milemex.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 勋章显示控件
 */
public class MedalNameTextView extends TextView {

    private Paint backgroundPaint;

    private int backgroundPaintColor = 0xFFF88593;

    public MedalNameTextView(Context context) {
        super(context);
        init();
    }

    public MedalNameTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MedalNameTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MedalNameTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }


    private void init() {

        backgroundPaint = new Paint();
        backgroundPaint.setColor(backgroundPaintColor);
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setStyle(Paint.Style.FILL);
    }


    @Override
    public void onDraw(Canvas canvas){
        // Example for a 200×60 view: circles centred at x=30 and x=170 with radius 30, and a
        // rectangle from x=30 to 170 covering the full height.
        canvas.drawCircle(getHeight()/2,getHeight()/2,getHeight()/2,backgroundPaint);
        canvas.drawCircle(getWidth()-getHeight()/2,getHeight()/2,getHeight()/2,backgroundPaint);
        canvas.drawRect(getHeight()/2,0,getWidth()-getHeight()/2,getHeight(),backgroundPaint);

        super.onDraw(canvas);
    }

    /**
     * Both the field and the paint are updated, and invalidate triggers a redraw with the new
     * fill.
     */
    public void setBackgroundPaintColor(int backgroundPaintColor) {
        this.backgroundPaintColor = backgroundPaintColor;
        backgroundPaint.setColor(backgroundPaintColor);
        invalidate();
    }

}

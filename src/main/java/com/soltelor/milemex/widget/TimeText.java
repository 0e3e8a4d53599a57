/*
 * A TextView that paints a rounded pill background behind its text and can run a one-minute
 * countdown. startCountDownTimer makes the view unclickable and shows the remaining whole seconds
 * each second. When time runs out it restores the text captured at construction, re-enables clicks
 * and notifies the finish listener if one is set. The pill's end squares are sized in
 * onSizeChanged and drawn before the text in onDraw.
 */
package com.soltelor.milemex.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.TextView;

public class TimeText extends TextView {

    private final int DEFAULT_COUNTDOWN_TIME = 1 * 60000;
    private int countdown_time = DEFAULT_COUNTDOWN_TIME;
    /**
     * Created on the first start and reused afterwards, so its duration is fixed by countdown_time
     * at that moment.
     */
    private CountDownTimer countDownTimer;
    private String mDefaultTxt = "";
    private Paint backgroundPaint;
    private RectF startOval;
    private RectF endOval;
    private int backgroundPaintColor = 0x87FFFFFF;
    private OnCountDownFinishListener onCountDownFinishListener;

    public TimeText(Context context) {
        super(context);
        init();
    }

    public TimeText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TimeText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public TimeText(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        // Captures the text set at inflation; onFinish puts this text back once the countdown
        // ends.
        mDefaultTxt = getText().toString();
        backgroundPaint = new Paint();
        backgroundPaint.setColor(backgroundPaintColor);
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setStyle(Paint.Style.FILL);
    }

    private void setDefault_txt(String default_txt) {
        this.mDefaultTxt = default_txt;
    }

    private void setCountdown_time(int countdown_time) {
        this.countdown_time = countdown_time;
    }

    @Override
    public boolean callOnClick() {
        return super.callOnClick();
    }

    public void startCountDownTimer() {
        setClickable(false);
        if (countDownTimer == null) {
            countDownTimer = new CountDownTimer(countdown_time, 1000) {
                @Override
                public void onTick(long l) {
                    // Integer division floors the remaining milliseconds, so 42700 ms shows as "42
                    // S".
                    long unFinished = l / 1000;
                    String countDownTxt = unFinished + " S";
                    setText(countDownTxt);
                    setTextColor(0xFFF02D56);
                }

                @Override
                public void onFinish() {
                    setText(mDefaultTxt);
                    setTextColor(0xFFBAAEAE);
                    setClickable(true);
                    if (onCountDownFinishListener != null) {
                        onCountDownFinishListener.onCountDownFinish();
                    }
                }
            };
        }
        countDownTimer.start();
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Left and right squares, each as tall as the view, whose half-circles form the pill's
        // rounded ends.
        startOval = new RectF(0, 0, getHeight(), getHeight());
        endOval = new RectF(getWidth() - getHeight(), 0, getWidth(), getHeight());
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The left arc sweeps from 90 to 270 degrees (bottom, round the left, to the top) and the
        // right arc from 270 through 0 to 90. The rectangle fills the space between the two arc
        // centers. Drawing before super.onDraw keeps the text on top.
        canvas.drawArc(startOval, 90, 180, true, backgroundPaint);
        canvas.drawArc(endOval, 270, 180, true, backgroundPaint);
        canvas.drawRect(getHeight() / 2, 0, getWidth() - getHeight() / 2, getHeight(), backgroundPaint);
        super.onDraw(canvas);
    }

    @Override
    public void onDetachedFromWindow() {
        // Stops the tick and finish callbacks once the view leaves the window.
        if (countDownTimer != null)
            countDownTimer.cancel();
        super.onDetachedFromWindow();
    }

    public OnCountDownFinishListener getOnCountDownFinishListener() {
        return onCountDownFinishListener;
    }

    public void setOnCountDownFinishListener(OnCountDownFinishListener onCountDownFinishListener) {
        this.onCountDownFinishListener = onCountDownFinishListener;
    }

    public interface OnCountDownFinishListener {
        void onCountDownFinish();
    }
}

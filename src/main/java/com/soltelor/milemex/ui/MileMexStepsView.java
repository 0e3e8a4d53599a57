/*
 * Step progress view that stacks a StepsViewIndicator with two label rows inflated from one
 * layout. Callers set the labels, which also sets the indicator's step count. When the indicator
 * reports it is ready through its draw listener, the labels are rebuilt and centred on each
 * thumb's x position, alternating between the top and bottom rows by index.
 */
package com.soltelor.milemex.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.soltelor.milemex.R;
import com.soltelor.milemex.widget.StepsViewIndicator;

import java.util.List;

public class MileMexStepsView extends FrameLayout implements StepsViewIndicator.OnDrawListener {

    private String[] mLabels;
    private StepsViewIndicator mStepsViewIndicator;
    private FrameLayout mTopLabelsLayout;
    private FrameLayout mBottomLabelsLayout;
    private int labelsColor;

    public MileMexStepsView(Context context) {
        super(context);
        init(context);
    }

    public MileMexStepsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MileMexStepsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MileMexStepsView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        // The label colour is read once here, and every label created later uses it.
        labelsColor = getResources().getColor(R.color.secondary_text);

        // Inflating with this view as root attaches the layout to it, so the ids below are found
        // inside it.
        View rootView = LayoutInflater.from(context).inflate(R.layout.activity_b_milemex_steps_layout, this);

        mStepsViewIndicator = (StepsViewIndicator) rootView.findViewById(R.id.steps_indicator);
        mStepsViewIndicator.setDrawListener(this);

        mTopLabelsLayout = (FrameLayout) rootView.findViewById(R.id.top_labels_container);
        mBottomLabelsLayout = (FrameLayout) rootView.findViewById(R.id.bottom_labels_container);
    }

    /**
     * Null labels give zero steps; the labels themselves are drawn only after the indicator calls
     * onReady.
     */
    public void setmLabels(String[] mLabels) {
        this.mLabels = mLabels;
        mStepsViewIndicator.setmNumOfStep((mLabels == null) ? 0 : mLabels.length);
    }

    @Override
    public void onReady() {
        drawLabels();
    }

    /**
     * Scratch objects reused for every label; bounds is overwritten by each measurement.
     */
    TextPaint textPaint;
    Rect bounds = new Rect();

    private void drawLabels() {
        mTopLabelsLayout.removeAllViews();
        mBottomLabelsLayout.removeAllViews();
        List<Float> indicatorPosition = mStepsViewIndicator.getThumbContainerXPosition();
        // When no labels are set or the thumb count differs from the label count, both rows are
        // left empty.
        if (mLabels == null || indicatorPosition.size() != mLabels.length)
            return;

        for (int i = 0; i < mLabels.length; i++) {
            TextView textView = new TextView(getContext());
            textView.setTextColor(labelsColor);
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(15);
            textView.setText(mLabels[i]);
            //获取文字长度
            textPaint = textView.getPaint();
            textPaint.getTextBounds(mLabels[i], 0, mLabels[i].length(), bounds);
            int width = bounds.width();
            // Centres the label on its thumb; for a thumb at 100.0 and a text width of 41 px,
            // integer halving gives 20, so x is 80.0.
            textView.setX(indicatorPosition.get(i) - width / 2);
            ViewGroup.LayoutParams lLp = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
            textView.setLayoutParams(lLp);

            // Even indices go to the top row and odd ones to the bottom, so neighbouring labels
            // sit on different rows.
            if (i % 2 == 0) {
                mTopLabelsLayout.addView(textView);
            } else {
                mBottomLabelsLayout.addView(textView);
            }
        }
    }

}

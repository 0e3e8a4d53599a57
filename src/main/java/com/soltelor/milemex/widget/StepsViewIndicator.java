/*
 * Draws a horizontal step indicator. It draws a gradient line across the padded width, a large
 * two-tone circle at each step and a small circle midway between neighbouring steps. From each
 * step a vertical line runs to a drop shape, alternating between the top and bottom edges.
 * onSizeChanged does all the geometry and color work, filling the parallel position and color
 * lists, the paints and the drop paths, and onDraw only reads them. Colors come from getColor,
 * which blends the start and end colors by each point's fraction of the line. Both onSizeChanged
 * and onDraw call the listener's onReady, so setDrawListener has to be called before the view is
 * first laid out.
 */
package com.soltelor.milemex.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.milemex.common.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class StepsViewIndicator extends View {
    private float mCenterY;
    /**
     * Spacing between neighbouring steps in pixels. It is computed with integer division, so any
     * remainder goes into the last gap, which ends at mEndXPosition.
     */
    private float mDelta;
    private Paint stepHorLinePaint;
    private Paint stepBigCirPaint;
    private Paint stepVerLinePaint;
    private int stepHorLineHeight;
    private int stepBigBoardRadius; //大圆白色边框半径
    private int stepBigRadius;//大圆半径
    private int stepSmallRadius;//小圆半径
    private int stepSmallBoardRadius; //小圆白色边框半径
    private int stepVieLineWidth;
    private final int DEFAULT_START_COLOR = 0xFFFFE68A;
    private final int DEFAULT_END_COLOR = 0xFFFF6C7E;
    private final int DEFAULT_NUM_STEP = 2;
    private int mStartColor = DEFAULT_START_COLOR;
    private int mEndColor = DEFAULT_END_COLOR;
    private int redStart;
    private int blueStart;
    private int greenStart;
    private int redEnd;
    private int blueEnd;
    private int greenEnd;
    private int DEFAULT_HEIGHT;
    /**
     * X of each step circle in step order; mThumbContainerXColors holds the matching color at the
     * same index, and onSizeChanged clears and refills both lists rather than replacing them.
     */
    private List<Float> mThumbContainerXPosition = new ArrayList<Float>(0);
    private List<Integer> mThumbContainerXColors = new ArrayList<Integer>(0);
    /**
     * X of the midpoint of each gap between steps, one fewer than the step count, paired by index
     * with mContainerXColors.
     */
    private List<Float> mContainerXPosition = new ArrayList<Float>(0);
    private List<Integer> mContainerXColors = new ArrayList<Integer>(0);
    private int mNumOfStep = DEFAULT_NUM_STEP;
    /**
     * Left and right ends of the line, taken from the padding so the first and last step circles
     * sit on the padded edges.
     */
    private int mStartXPosition;
    private int mEndXPosition;
    private OnDrawListener mDrawListener;
    // 用三次贝塞尔曲线近似四分之一圆弧的控制点系数
    private static final float sMagicNumber = 0.5522848F;
    /**
     * Drop outlines built around the origin in onSizeChanged and moved into place with
     * canvas.translate in onDraw; the top drop's long end points down and the bottom drop's long
     * end points up.
     */
    private Path mTopPath;
    private Path mBottomPath;
    private float mDripShortR; // 短半径
    private float mDripLongR; // 长半径
    private LinearGradient lg;

    public StepsViewIndicator(Context context) {
        super(context);
        init(context, null);
    }

    public StepsViewIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public StepsViewIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public StepsViewIndicator(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    /**
     * Converts the fixed dp sizes to pixels once per instance; the drop's long radius is 1.5 times
     * its short one (7.5 dp against 5 dp).
     */
    private void init(Context context, AttributeSet attrs) {
        DEFAULT_HEIGHT = ScreenUtils.dip2px(context, 72);
        stepHorLineHeight = ScreenUtils.dip2px(context, 2);
        stepBigBoardRadius = ScreenUtils.dip2px(context, 5);
        stepBigRadius = ScreenUtils.dip2px(context, 4.5f);
        stepSmallBoardRadius = ScreenUtils.dip2px(context, 2.5f);
        stepSmallRadius = ScreenUtils.dip2px(context, 2.25f);
        stepVieLineWidth = ScreenUtils.dip2px(context, 1f);
        mDripShortR = ScreenUtils.dip2px(context, 5);
        mDripLongR = ScreenUtils.dip2px(context, 7.5f);
    }


    /**
     * Width takes the spec size under EXACTLY and AT_MOST and falls back to 200 px only when
     * unspecified; height starts at 72 dp, and resolveSize caps it under AT_MOST or replaces it
     * under EXACTLY.
     */
    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 200;
        int height;
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            width = MeasureSpec.getSize(widthMeasureSpec);
        }
        height = DEFAULT_HEIGHT;
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            height = resolveSize(height, heightMeasureSpec);
        }
        setMeasuredDimension(width, height);
    }

    /**
     * Recomputes all geometry, colors, paints and paths from the current size and step count;
     * setmNumOfStep also calls it directly after the count changes.
     */
    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // getColor reads these cached channels, so it gives meaningful colors only after the first
        // size change.
        redStart = Color.red(mStartColor);
        blueStart = Color.blue(mStartColor);
        greenStart = Color.green(mStartColor);
        redEnd = Color.red(mEndColor);
        blueEnd = Color.blue(mEndColor);
        greenEnd = Color.green(mEndColor);
        mCenterY = (float) (0.5 * getHeight());
        mStartXPosition = getPaddingLeft();
        mEndXPosition = getWidth() - getPaddingRight();
        // Example: padding 0, width 300 and 3 steps give mDelta 150, steps at 0, 150 and 300, and
        // midpoints at 75 and 225; width 301 still gives 150, and the last gap becomes 151.
        mDelta = (mEndXPosition - mStartXPosition) / (mNumOfStep - 1);
        mThumbContainerXPosition.clear();
        // The first and last steps are added outside the loop so they land exactly on the line
        // ends; with 2 steps the loop body never runs.
        mThumbContainerXPosition.add((float) mStartXPosition);
        for (int i = 1; i < mNumOfStep - 1; i++) {
            mThumbContainerXPosition.add(mStartXPosition + i * mDelta);
        }
        mThumbContainerXPosition.add((float) mEndXPosition);

        mContainerXPosition.clear();
        for (int i = 0; i < mNumOfStep - 1; i++) {
            mContainerXPosition.add(mStartXPosition + i * mDelta + mDelta / 2);
        }

        mThumbContainerXColors.clear();
        for (Float xPosition : mThumbContainerXPosition) {
            // Fraction of the way along the line, 0 at the left end and 1 at the right, so the
            // steps in the example above get 0, 0.5 and 1 and the midpoints get 0.25 and 0.75.
            float radio = (xPosition - mStartXPosition) / (mEndXPosition - mStartXPosition);
            Log.d(StepsViewIndicator.class.getSimpleName(), "百分比:" + radio);
            int color = getColor(radio);
            Log.d(StepsViewIndicator.class.getSimpleName(), "颜色值:" + color);
            mThumbContainerXColors.add(color);
        }

        mContainerXColors.clear();
        for (Float xPosition : mContainerXPosition) {
            float radio = (xPosition - mStartXPosition) / (mEndXPosition - mStartXPosition);
            int color = getColor(radio);
            mContainerXColors.add(color);
        }
        // The shader spans the same two ends with the same two colors, so the line follows the
        // blend that getColor gives the circles; CLAMP holds the end colors beyond those points.
        lg = new LinearGradient(mStartXPosition, mCenterY, mEndXPosition, mCenterY,
                mStartColor, mEndColor,
                Shader.TileMode.CLAMP);

        stepHorLinePaint = new Paint();
        stepHorLinePaint.setStyle(Paint.Style.FILL);
        stepHorLinePaint.setShader(lg);
        stepHorLinePaint.setStrokeWidth(stepHorLineHeight);

        stepBigCirPaint = new Paint();
        stepBigCirPaint.setStyle(Paint.Style.FILL);
        stepBigCirPaint.setAntiAlias(true);

        stepVerLinePaint = new Paint();
        stepVerLinePaint.setStyle(Paint.Style.FILL);
        stepVerLinePaint.setStrokeWidth(stepVieLineWidth);

        // Top drop: the upper half is a circle of the short radius and the lower half stretches
        // down to the long radius, with each quarter approximated by one cubic using the
        // magic-number control points.
        mTopPath = new Path();
        mTopPath.moveTo(mDripShortR, 0);
        mTopPath.cubicTo(
                mDripShortR, mDripLongR * sMagicNumber,
                mDripShortR * sMagicNumber, mDripLongR,
                0, mDripLongR
        );
        mTopPath.cubicTo(
                -mDripShortR * sMagicNumber, mDripLongR,
                -mDripShortR, mDripLongR * sMagicNumber,
                -mDripShortR, 0
        );
        mTopPath.cubicTo(
                -mDripShortR, -mDripShortR * sMagicNumber,
                -mDripShortR * sMagicNumber, -mDripShortR,
                0, -mDripShortR
        );
        mTopPath.cubicTo(
                mDripShortR * sMagicNumber, -mDripShortR,
                mDripShortR, -mDripShortR * sMagicNumber,
                mDripShortR, 0
        );
        mTopPath.close();

        // Mirror of the top drop: the long half points up toward the line and the round half sits
        // below.
        mBottomPath = new Path();
        mBottomPath.moveTo(-mDripShortR, 0);
        mBottomPath.cubicTo(
                -mDripShortR, -mDripLongR * sMagicNumber,
                -mDripShortR * sMagicNumber, -mDripLongR,
                0, -mDripLongR
        );
        mBottomPath.cubicTo(
                mDripShortR * sMagicNumber, -mDripLongR,
                mDripShortR, -mDripLongR * sMagicNumber,
                mDripShortR, 0
        );
        mBottomPath.cubicTo(
                mDripShortR, mDripShortR * sMagicNumber,
                mDripShortR * sMagicNumber, mDripShortR,
                0, mDripShortR
        );
        mBottomPath.cubicTo(
                -mDripShortR * sMagicNumber, mDripShortR,
                -mDripShortR, mDripShortR * sMagicNumber,
                -mDripShortR, 0
        );
        mBottomPath.close();
        mDrawListener.onReady();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Runs on every draw as well as after each size change, so the listener is called
        // repeatedly, not once.
        mDrawListener.onReady();
        canvas.drawLine(mStartXPosition, mCenterY, mEndXPosition, mCenterY, stepHorLinePaint);
        // For each step the white circle is drawn first and the slightly smaller colored one over
        // it, leaving a thin white ring; the midpoint loop below does the same at the small radii.
        for (int i = 0; i < mThumbContainerXPosition.size(); i++) {
            //绘制外边框白色圆圈
            stepBigCirPaint.setColor(Color.WHITE);
            canvas.drawCircle(mThumbContainerXPosition.get(i), mCenterY, stepBigBoardRadius, stepBigCirPaint);
            //按照当前百分比绘制指定颜色的内部圆圈
            stepBigCirPaint.setColor(mThumbContainerXColors.get(i));
            canvas.drawCircle(mThumbContainerXPosition.get(i), mCenterY, stepBigRadius, stepBigCirPaint);
        }

        for (int i = 0; i < mContainerXPosition.size(); i++) {
            //绘制外边框白色圆圈
            stepBigCirPaint.setColor(Color.WHITE);
            canvas.drawCircle(mContainerXPosition.get(i), mCenterY, stepSmallBoardRadius, stepBigCirPaint);
            //按照百分比绘制指定颜色的内部圆圈
            stepBigCirPaint.setColor(mContainerXColors.get(i));
            canvas.drawCircle(mContainerXPosition.get(i), mCenterY, stepSmallRadius, stepBigCirPaint);
        }

        // Even indices (first, third, ...) get a line up to the top edge with a top drop; odd
        // indices get a line down to the bottom edge with a bottom drop.
        for (int i = 0; i < mThumbContainerXPosition.size(); i++) {
            stepVerLinePaint.setColor(mThumbContainerXColors.get(i));
            if (i % 2 == 0) {
                canvas.drawLine(mThumbContainerXPosition.get(i), mCenterY,
                        mThumbContainerXPosition.get(i),
                        0, stepVerLinePaint);
                // top
                canvas.save();
                // Shifting down by the short radius puts the drop's round end flush with the top
                // edge, and its long end reaches to the short plus long radius.
                canvas.translate(mThumbContainerXPosition.get(i), mDripShortR);
                canvas.drawPath(mTopPath, stepVerLinePaint);
                canvas.restore();

                // The paint is set back to the step color at the start of each iteration, so
                // turning it white here affects only the dot in the drop's round end.
                stepVerLinePaint.setColor(Color.WHITE);
                canvas.drawCircle(mThumbContainerXPosition.get(i), mDripShortR, stepSmallRadius, stepVerLinePaint);
            } else {
                canvas.drawLine(mThumbContainerXPosition.get(i), mCenterY,
                        mThumbContainerXPosition.get(i),
                        getHeight(), stepVerLinePaint);
                //BOT
                canvas.save();
                // Mirror of the top case: the round end sits flush with the bottom edge.
                canvas.translate(mThumbContainerXPosition.get(i), getHeight() - mDripShortR);
                canvas.drawPath(mBottomPath, stepVerLinePaint);
                canvas.restore();

                stepVerLinePaint.setColor(Color.WHITE);
                canvas.drawCircle(mThumbContainerXPosition.get(i), getHeight() - mDripShortR, stepSmallRadius, stepVerLinePaint);
            }
        }
    }

    /**
     * Values below 2 fall back to 2. Once the view has a size, positions and colors are rebuilt
     * here; before that, the first onSizeChanged builds them.
     */
    public void setmNumOfStep(int mNumOfStep) {
        this.mNumOfStep = (mNumOfStep < 2) ? DEFAULT_NUM_STEP : mNumOfStep;
        if (getWidth() > 0) {
            onSizeChanged(getWidth(), getHeight(), getWidth(), getHeight());
        }
        invalidate();
    }

    /**
     * Interpolates each RGB channel linearly from the cached start channels to the end channels
     * and truncates to int; Color.rgb makes the result opaque. For the default colors at 0.5,
     * green goes from 230 toward 108 and becomes 169.
     */
    public int getColor(float radio) {
        int red = (int) (redStart + (redEnd - redStart) * radio);
        int greed = (int) (greenStart + (greenEnd - greenStart) * radio);
        int blue = (int) (blueStart + (blueEnd - blueStart) * radio);
        return Color.rgb(red, greed, blue);
    }

    public interface OnDrawListener {
        void onReady();
    }

    public void setDrawListener(OnDrawListener mDrawListener) {
        this.mDrawListener = mDrawListener;
    }

    /**
     * Returns the live list, which onSizeChanged clears and refills, so it is empty before the
     * first layout and its contents change with each resize.
     */
    public List<Float> getThumbContainerXPosition() {
        return mThumbContainerXPosition;
    }
}

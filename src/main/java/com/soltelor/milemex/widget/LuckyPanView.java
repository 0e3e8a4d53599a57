/*
 * Draws a wheel of equal sectors, one per adapter item, each with a white divider line and the
 * item's icon, and spins the whole view with a property animator. setAdapter caches the item
 * count. onDraw then walks the sectors from mStartAngle in steps of 360/count, placing each
 * divider half a sector before its icon. startRun adds a random number of degrees to the view's
 * rotation and starts the animator. The animator's start and end callbacks flip isAnimatorRunning
 * and forward to the OnLuckyPanRunListener. All geometry uses mRadius and mCenter, which are set
 * in onMeasure, so measuring must come before drawing.
 */
package com.soltelor.milemex.widget;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.AccelerateDecelerateInterpolator;

import java.util.Random;

public class LuckyPanView extends View implements Animator.AnimatorListener {


    /**
     * Supplies the sector count, read only in setAdapter, and the item for each sector, read by
     * drawIcon on every frame.
     */
    private LuckyPanAdapter adapter;

    /**
     * 整个内容区域的矩形
     */
    private RectF mRange = new RectF();
    /**
     * 内容区域的直径
     */
    private int mRadius;

    private Paint mArcPaint;
    private Paint mTextPaint;

    /**
     * 转盘的中心位置
     */
    private int mCenter;
    /**
     * 整个padding
     */
    private int mPadding;

    private Bitmap mBgBitmap;

    /**
     * 盘块的个数
     */
    private int mItemCount = 0;

    /**
     * 开始角度
     */
    private volatile float mStartAngle = 0;

    /**
     * 字体大小
     */
    private float mTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20, getResources().getDisplayMetrics());

    /**
     * Built once in init with a 2400 ms duration, an ease-in/ease-out interpolator and this view
     * as listener; every spin from startRun reuses it.
     */
    public ViewPropertyAnimator animator;

    /**
     * Set by onAnimationStart and cleared by onAnimationEnd; startRun will not begin a new spin
     * while it is true, nor while isDrawing is true.
     */
    public boolean isAnimatorRunning = false;

    public boolean isDrawing = false;    //标识当前的OnDraw方法是否正在被执行

    public LuckyPanView(Context context) {
        this(context, null);
    }

    public LuckyPanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(true);
        setFocusableInTouchMode(true);
        setKeepScreenOn(true);
        init();
    }

    private void init() {
        mArcPaint = new Paint();
        mArcPaint.setAntiAlias(true);
        mArcPaint.setColor(Color.WHITE);
        mArcPaint.setStrokeWidth(4f);

        mTextPaint = new Paint();
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextSize(mTextSize);


        animator = animate().setDuration(2400).setListener(this).setInterpolator(new AccelerateDecelerateInterpolator());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Forces the view square using the smaller measured side; mRadius is that side minus left
        // and right padding, and mCenter is its midpoint. Example: 1080×1500 with 40 px padding on
        // each side gives side 1080, mRadius 1000 and mCenter 540.
        int widthSize = Math.min(getMeasuredWidth(), getMeasuredHeight());

        mRadius = widthSize - getPaddingLeft() - getPaddingRight();
        mPadding = getPaddingLeft();

        mCenter = widthSize / 2;
        setMeasuredDimension(widthSize, widthSize);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // An exception from an item or its bitmap is logged and the rest of the frame is skipped;
        // the finally block clears isDrawing either way, so startRun is not left blocked.
        try {
            isDrawing = true;
            if (mItemCount > 0) {
                // Example with 6 items and mStartAngle 0: icons sit at 0, 60, …, 300 degrees and
                // dividers at -30, 30, …, 270.
                float tmpAngle = mStartAngle;
                float sweepAngle = 360f / mItemCount;
                for (int i = 0; i < mItemCount; i++) {
                    drawDividerLine(canvas, tmpAngle, sweepAngle);
                    drawIcon(canvas, tmpAngle, i);

                    tmpAngle += sweepAngle;
                }
            }
        } catch (Exception ex) {
            Log.e(LuckyPanView.class.getSimpleName(), ex.toString());
        } finally {
            isDrawing = false;
        }
    }

    private void drawBg(Canvas canvas) {
        canvas.drawColor(0xFFFFFF);
        if (mBgBitmap != null) {
            canvas.drawBitmap(mBgBitmap, null, new Rect(mPadding
                            / 2, mPadding / 2, getMeasuredWidth() - mPadding / 2,
                            getMeasuredWidth() - mPadding / 2), null
            );
        }
    }

    private void drawDividerLine(Canvas canvas, float tmpAngle, float sweepAngle) {
        // The line sits half a sector before the icon's angle, so the dividers fall between
        // neighbouring icons.
        float lineStartAngle = tmpAngle - sweepAngle / 2;
        int[] startPosition = getBorderPosition(lineStartAngle);
        canvas.drawLine(startPosition[0], startPosition[1], mCenter, mCenter, mArcPaint);
    }

    /**
     * 计算给定角度方向上分隔线外端点的坐标
     *
     * @param mStartAngle 角度（度）
     */
    private int[] getBorderPosition(float mStartAngle) {
        // Returns the point 0.45·mRadius from the centre. Both terms are subtracted from the
        // centre, so 0° points left and 90° points up. Example: mRadius 1000, mCenter 540 and
        // angle 90 give (540, 90).
        return new int[]{(int) (mCenter - Math.cos(mStartAngle * Math.PI / 180) * mRadius * 0.45), (int) (mCenter - Math.sin(mStartAngle * Math.PI / 180) * mRadius * 0.45)};
    }

    /**
     * 沿扇区圆弧绘制文字
     */
    private void drawText(Canvas canvas, float startAngle, float sweepAngle, String string) {
        Path path = new Path();
        // mRange is the content square set in onSizeChanged; the arc starts at the given angle and
        // covers one sector.
        path.addArc(mRange, startAngle, sweepAngle);
        float textWidth = mTextPaint.measureText(string);
        // 圆弧的周长
        float hOffset = (float) (mRadius * Math.PI / mItemCount / 2 - textWidth / 2);// 水平偏移
        // Integer division gives mRadius/12, e.g. 50 px for mRadius 600.
        float vOffset = mRadius / 2 / 6;// 垂直偏移
        canvas.drawTextOnPath(string, path, hOffset, vOffset, mTextPaint);
    }

    /**
     * 按当前角度旋转画布，在对应扇区内绘制第 i 项的图标
     */
    private void drawIcon(Canvas canvas, float startAngle, int i) {
        // The icon is a square of side mRadius/8, laid out straight above the centre from
        // 3/8·mRadius to 1/4·mRadius away. Example: mRadius 800 gives a 100 px square 200–300 px
        // above the centre.
        int imgWidth = mRadius / 8;

        Rect rect = new Rect(mCenter - imgWidth / 2, mCenter - mRadius * 3 / 8, mCenter
                + imgWidth / 2, (mCenter - mRadius / 4));
        // Rotating by startAngle−90 carries the upward icon to the sector's angle, matching
        // getBorderPosition where 90° is up; save/restore stops the rotation from building up
        // across the loop.
        canvas.save();
        canvas.rotate(startAngle - 90, mCenter, mCenter);

        // Needs a non-null adapter whose getItem returns an item with a bitmap for every index
        // below mItemCount; the bitmap is scaled into rect.
        canvas.drawBitmap(adapter.getItem(i).getIcoBitmap(getContext()), null, rect, null);
        canvas.restore();
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A square starting at the left padding with side mRadius, which onMeasure has already set
        // by the time the size changes.
        mRange = new RectF(getPaddingLeft(), getPaddingLeft(), mRadius + getPaddingLeft(), mRadius
                + getPaddingLeft());
    }

    public void setmTextSize(float mTextSize) {
        this.mTextSize = mTextSize;
    }

    /**
     * 设置适配器对象
     *
     * @param adapter
     */
    public void setAdapter(LuckyPanAdapter adapter) {
        this.adapter = adapter;
        if (this.adapter != null) {
            // The count is cached only here, so after the adapter's data changes setAdapter must
            // be called again; a null adapter gives zero and onDraw then draws nothing.
            mItemCount = this.adapter.getItemsCount();
        } else {
            mItemCount = 0;
        }
    }

    public void setmBgBitmap(Bitmap mBgBitmap) {
        this.mBgBitmap = mBgBitmap;
    }

    public boolean startRun() {
        if (!isAnimatorRunning && !isDrawing) {
            // nextInt(2520) gives 0..2519, % 1081 folds that to 0..1080, and four full turns are
            // added, so the spin is 1440..2520 degrees. Example: 2000 → 919 → 2359.
            int s = new Random().nextInt(2520) % 1081 + (360 * 4);
            // rotation() sets an absolute target, so adding the current rotation makes each spin
            // continue from where the last one stopped.
            float start = getRotation();

            animator.rotation(s + start);
            animator.start();
            return true;
        }
        return false;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        isAnimatorRunning = true;
        if (onLuckyPanRunListener != null) {
            onLuckyPanRunListener.onRunStart();
        }
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        isAnimatorRunning = false;
        if (onLuckyPanRunListener != null) {
            onLuckyPanRunListener.onRunEnd();
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }

    /**
     * getItemsCount is read once per setAdapter call; getItem is called for positions 0 to count−1
     * on every frame.
     */
    public interface LuckyPanAdapter {

        int getItemsCount();

        LuckyPanItem getItem(int position);
    }

    public interface OnLuckyPanRunListener {

        void onRunStart();

        void onRunEnd();
    }

    private OnLuckyPanRunListener onLuckyPanRunListener;

    public void setOnLuckyPanRunListener(OnLuckyPanRunListener onLuckyPanRunListener) {
        this.onLuckyPanRunListener = onLuckyPanRunListener;
    }
}

/*
 * Base view for image wheel pickers that holds the wheel's settings and scroll state and leaves
 * drawing and scrolling to subclasses. It turns raw touches into running totals and a sequence of
 * states. Setters that change the item set or spacing recompute item sizes and ask for layout, and
 * onMeasure wraps padding around content sizes that the base only reads. A DOWN stops pending
 * posts and the Scroller and enters DRAGGING. Each MOVE adds to the totals and calls onTouchMove.
 * UP or CANCEL calls onTouchUp, which enters SCROLLING.
 */
package com.soltelor.milemex.widget.wheelpicker.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import com.soltelor.milemex.widget.wheelpicker.model.WheelImageModel;

/**
 * 图片滚轮的基类：保存滚轮的尺寸与滚动状态，把触摸分发给子类的onTouchMove/onTouchUp，
 * 由子类在drawItems中绘制各个Item
 */
public abstract class AbstractImageWheelPicker extends View implements ImageWheelPicker, Runnable {

    /**
     * State values passed to onWheelScrollStateChanged. IDLE is the starting state; the base
     * itself only enters DRAGGING and SCROLLING.
     */
    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;
    public static final int SCROLL_STATE_SCROLLING = 2;

    protected ImageWheelAdapter adapter;

    protected final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    protected Scroller mScroller;
    /**
     * Created on the constructing thread; ACTION_DOWN removes any pending post of this view's own
     * run().
     */
    protected final Handler mHandler = new Handler();
    protected OnWheelChangeListener onWheelChangeListener;

    protected final Rect rectCurItem = new Rect(); // 当前选中Item的区域

    /**
     * Seven rows by default. computeWheelSizes sets the centre row to itemCount / 2, so 7 gives 3
     * and 6 also gives 3.
     */
    protected int itemCount = 7, itemCountCenter = 3;
    protected int itemSpace;
    protected int textSize, textColor = 0xFF888888, curTextColor = 0xFF333333;
    /**
     * initItemIndex is the requested start; preCurrentIndex is the selection that the getters
     * report.
     */
    protected int initItemIndex, preCurrentIndex;
    protected int maxImgWidth, maxImgHeight;
    protected int wheelContentWidth, wheelContentHeight;
    protected int wheelCenterX, wheelCenterY;

    // 以角度为单位的滚动量
    protected int unit = 1, unitDeltaTotal, unitDeltaMin, unitDeltaMax, unitDisplayMin, unitDisplayMax, itemDeltaOffset;

    // 本次触摸中累计移动的距离
    protected int diSingleMoveX, diSingleMoveY;
    /**
     * Pointer position at the last event, used to turn each MOVE into a step.
     */
    private float lastPointX, lastPointY;

    protected int state = SCROLL_STATE_IDLE;

    public AbstractImageWheelPicker(Context context) {
        super(context);
        mScroller = new Scroller(context);
    }

    public AbstractImageWheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
    }

    @Override
    public void setAdapter(ImageWheelAdapter adapter) {
        this.adapter = adapter;
        // The selection goes back to the requested start whenever a new adapter arrives.
        preCurrentIndex = initItemIndex;
        clearCache();
        // Sizes are recomputed before requestLayout, so onMeasure sees the new content size.
        computeWheelSizes();
        requestLayout();
        invalidate();
    }

    @Override
    public void setItemIndex(int index) {
        initItemIndex = index;
        preCurrentIndex = index;
        computeWheelSizes();
        invalidate();
    }

    @Override
    public void setItemCount(int count) {
        itemCount = count;
        clearCache();
        computeWheelSizes();
        requestLayout();
    }

    @Override
    public void setWheelDecor(boolean wheelCurtain, AbstractWheelDecor wheelDecor) {
    }

    @Override
    public void setTextSize(int textSize) {
        this.textSize = textSize;
        // The size goes to the paint at once; the colours are only stored for drawItems to read.
        mTextPaint.setTextSize(textSize);
    }

    @Override
    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    @Override
    public void setCurrentTextColor(int currentTextColor) {
        this.curTextColor = currentTextColor;
    }

    @Override
    public void setItemSpace(int itemSpace) {
        this.itemSpace = itemSpace;
        clearCache();
        computeWheelSizes();
        requestLayout();
    }

    @Override
    public void setOnWheelChangeListener(OnWheelChangeListener listener) {
        onWheelChangeListener = listener;
    }

    @Override
    public void clearCache() {
    }

    /**
     * 当前选中的Item，没有adapter或没有数据时为null
     */
    public WheelImageModel getCurrentSelected() {
        // Otherwise the adapter is asked for preCurrentIndex, which must lie within its items.
        if (adapter == null || adapter.getItemsCount() == 0) return null;
        return adapter.getItem(preCurrentIndex);
    }

    public int getCurrentItemIndex() {
        return preCurrentIndex;
    }

    /**
     * 计算Item的最大尺寸与中心Item的序号，子类在此基础上计算滚轮的尺寸
     */
    protected void computeWheelSizes() {
        itemCountCenter = itemCount / 2;
        maxImgWidth = 0;
        maxImgHeight = 0;
        if (adapter != null) {
            // Finds the widest and tallest image across all items, so a mixed set is laid out by
            // its largest; with no adapter, both stay at 0.
            for (int i = 0; i < adapter.getItemsCount(); i++) {
                WheelImageModel item = adapter.getItem(i);
                maxImgWidth = Math.max(maxImgWidth, item.getImgWidth(getContext()));
                maxImgHeight = Math.max(maxImgHeight, item.getImgHeight(getContext()));
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Padding is added around the content size, then resolveSize fits the result to the
        // parent's spec.
        setMeasuredDimension(resolveSize(wheelContentWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(wheelContentHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The centre of the whole view, padding included.
        wheelCenterX = w / 2;
        wheelCenterY = h / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawItems(canvas);
    }

    protected abstract void drawItems(Canvas canvas);

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                // A finger landing stops any pending post and any running fling before a new drag
                // starts, so the wheel halts under it.
                mHandler.removeCallbacks(this);
                if (!mScroller.isFinished()) mScroller.abortAnimation();
                lastPointX = event.getX();
                lastPointY = event.getY();
                // The totals restart at each DOWN, so they cover one touch only.
                diSingleMoveX = 0;
                diSingleMoveY = 0;
                changeState(SCROLL_STATE_DRAGGING);
                break;
            case MotionEvent.ACTION_MOVE:
                diSingleMoveX += (int) (event.getX() - lastPointX);
                diSingleMoveY += (int) (event.getY() - lastPointY);
                lastPointX = event.getX();
                lastPointY = event.getY();
                onTouchMove(event);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                onTouchUp(event);
                break;
        }
        // Every event is consumed, so the MOVE and UP events of a gesture keep arriving here.
        return true;
    }

    protected void onTouchMove(MotionEvent event) {
        if (onWheelChangeListener != null) {
            // The listener receives totals since the finger went down, not per-event steps.
            onWheelChangeListener.onWheelScrolling(this, diSingleMoveX, diSingleMoveY);
        }
        invalidate();
    }

    protected void onTouchUp(MotionEvent event) {
        changeState(SCROLL_STATE_SCROLLING);
    }

    protected void changeState(int state) {
        // Only real changes are reported to the listener.
        if (this.state != state) {
            this.state = state;
            if (onWheelChangeListener != null) onWheelChangeListener.onWheelScrollStateChanged(this, state);
        }
    }

    /**
     * 滚动itemDelta个Item，用时duration毫秒
     */
    public abstract void scroll(int itemDelta, int duration);

    public interface OnWheelChangeListener {
        void onWheelScrolling(AbstractImageWheelPicker wheelPicker, float deltaX, float deltaY);

        void onWheelSelected(AbstractImageWheelPicker wheelPicker, int wheelItemIndex, WheelImageModel wheelImageModel);

        void onWheelScrollStateChanged(AbstractImageWheelPicker wheelPicker, int state);
    }
}

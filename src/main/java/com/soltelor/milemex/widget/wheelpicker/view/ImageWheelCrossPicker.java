/*
 * Image wheel picker that hands axis-dependent steps to mOrientation, snaps to the nearest item
 * when the finger lifts, and steps the Scroller on mHandler until it stops, then reports the
 * selected index.
 */
package com.soltelor.milemex.widget.wheelpicker.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.soltelor.milemex.widget.wheelpicker.core.AbstractImageWheelPicker;

/**
 * 可横向或纵向排列的图片滚轮：方向相关的计算交给mOrientation，松手后滚到最近的Item
 */
public abstract class ImageWheelCrossPicker extends AbstractImageWheelPicker implements IWheelCrossPicker {

    protected CrossHorImpl mOrientation = new ImageCrossVerImpl();

    public ImageWheelCrossPicker(Context context) {
        super(context);
    }

    public ImageWheelCrossPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setOrientation(int orientation) {
        // Any value but HORIZONTAL gives vertical; the cache is cleared and sizes recomputed
        // before requestLayout.
        mOrientation = orientation == LinearLayout.HORIZONTAL ? new ImageCrossHorImpl() : new ImageCrossVerImpl();
        clearCache();
        computeWheelSizes();
        requestLayout();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mOrientation.computeRectCurItem(rectCurItem, w, h, maxImgWidth, maxImgHeight, wheelCenterX, wheelCenterY);
    }

    @Override
    protected void onTouchUp(MotionEvent event) {
        super.onTouchUp(event);
        // The remainder keeps the drag's sign: with unit 60, a total of 170 leaves 50, past half a
        // unit, so scroll(-1); 130 leaves 10, so scroll(0); -170 leaves -50, so scroll(1).
        itemDeltaOffset = unitDeltaTotal % unit;
        if (Math.abs(itemDeltaOffset) > unit / 2) {
            scroll(itemDeltaOffset > 0 ? -1 : 1, 300);
        } else {
            scroll(0, 300);
        }
    }

    @Override
    public void run() {
        if (mScroller.computeScrollOffset()) {
            unitDeltaTotal = mOrientation.getScrollPosition(mScroller);
            invalidate();
            // Re-posts itself about every 16 ms while the Scroller is still moving.
            mHandler.postDelayed(this, 16);
            return;
        }
        int count = adapter == null ? 0 : adapter.getItemsCount();
        if (count > 0) {
            // The double modulo keeps the index in [0, count) for negative results: initItemIndex
            // 2, total 180, unit 60 and count 5 give 2 - 3 = -1, then (-1 + 5) % 5 = 4.
            preCurrentIndex = ((initItemIndex - (unitDeltaTotal / unit) % count) % count + count) % count;
            if (onWheelChangeListener != null) {
                onWheelChangeListener.onWheelSelected(this, preCurrentIndex, adapter.getItem(preCurrentIndex));
            }
        }
        changeState(SCROLL_STATE_IDLE);
    }
}

/*
 * Resizes the header through its layout params while a vertical drag is in progress, keeping its
 * height between 0 and the height it had at the first drag. onInterceptTouchEvent decides whether
 * the layout takes a gesture from its children, and onTouchEvent then changes the height by each
 * event's movement. Both share mLastY, so each height step is the finger's movement since the
 * previous event.
 */
package com.soltelor.milemex.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.soltelor.milemex.ui.R;

/**
 * Vertical layout whose header (the child sticky_header) folds away as the content is dragged up
 * and unfolds as it is dragged down, once the listener gives the gesture up, e.g. because its list
 * is at its top.
 */
public class StickyLayout extends LinearLayout {

    public interface OnGiveUpTouchEventListener {
        boolean giveUpTouchEvent(MotionEvent event);
    }

    private View mHeader;
    /**
     * Stays -1 until the first drag past the slop, then stays fixed as the upper bound for
     * unfolding.
     */
    private int mOriginalHeaderHeight = -1;
    private int mLastY;
    private int mTouchSlop;
    private OnGiveUpTouchEventListener mGiveUpTouchEventListener;

    public StickyLayout(Context context) {
        super(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public StickyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnGiveUpTouchEventListener(OnGiveUpTouchEventListener listener) {
        mGiveUpTouchEventListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // The lookup is lazy because children are added after construction; if no child has that
        // id, mHeader stays null and nothing is intercepted.
        if (mHeader == null) {
            mHeader = findViewById(R.id.sticky_header);
        }
        int y = (int) event.getY();
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            mLastY = y;
            return false;
        }
        // mLastY stays at the down point while the finger moves inside the slop, so the slop is
        // measured from where the gesture began.
        if (mHeader == null || event.getAction() != MotionEvent.ACTION_MOVE || Math.abs(y - mLastY) <= mTouchSlop) {
            return false;
        }
        if (mOriginalHeaderHeight < 0) {
            mOriginalHeaderHeight = mHeader.getHeight();
        }
        int headerHeight = mHeader.getHeight();
        // Folding does not consult the listener: an upward drag is always taken while the header
        // has height. Unfolding needs the listener's consent, or no listener at all.
        boolean foldUp = y < mLastY && headerHeight > 0;
        boolean unfold = y > mLastY && headerHeight < mOriginalHeaderHeight
                && (mGiveUpTouchEventListener == null || mGiveUpTouchEventListener.giveUpTouchEvent(event));
        mLastY = y;
        return foldUp || unfold;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int y = (int) event.getY();
        if (event.getAction() == MotionEvent.ACTION_MOVE && mHeader != null) {
            if (mOriginalHeaderHeight < 0) {
                mOriginalHeaderHeight = mHeader.getHeight();
            }
            // E.g. original height 200 and current 150: a 30 px downward move gives 180, and a
            // further 40 px gives 220, which is clamped to 200.
            int height = Math.max(0, Math.min(mOriginalHeaderHeight, mHeader.getHeight() + y - mLastY));
            ViewGroup.LayoutParams params = mHeader.getLayoutParams();
            params.height = height;
            mHeader.setLayoutParams(params);
        }
        mLastY = y;
        // Returning true keeps the rest of the gesture coming here; ACTION_UP only updates mLastY.
        return true;
    }
}

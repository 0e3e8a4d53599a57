/*
 * Slides a RelativeLayout out of view and back in response to RecyclerView scrolling.
 * attachToRecyclerView adds a RecyclerScrollListener set up with a scroll threshold from dimens
 * and a ScrollCallback, by default this layout. Scrolling up calls hide, and scrolling down or
 * coming to rest calls show. Both go through toggleRight, which moves the layout sideways by its
 * own width plus margin; mVisible records the target state, so repeated hide or show calls do
 * nothing.
 */
package com.soltelor.milemex.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.RelativeLayout;

import com.soltelor.milemex.ui.widget.scroll.RecyclerScrollListener;
import com.soltelor.milemex.ui.widget.scroll.ScrollCallback;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;

public class MileMexSearchLayout extends RelativeLayout implements ScrollCallback {
    private static final int TRANSLATE_DURATION_MILLIS = 400;
    private final int TOP = 1;
    private final int BOTTOM = 2;
    /**
     * setDefaultDirection takes a plain int that is compared only with TOP, which is 1; any other
     * value slides the opposite way, as BOTTOM does.
     */
    private int defaultDirection = TOP;
    private final Interpolator mInterpolator = new AccelerateDecelerateInterpolator();
    /**
     * The target state, updated before any animation runs.
     */
    private boolean mVisible;
    private int mScrollThreshold;

    public MileMexSearchLayout(Context context) {
        super(context);
        init();
    }

    public MileMexSearchLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MileMexSearchLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MileMexSearchLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * 获取左边间距
     */
    private int getMarginLeft() {
        // Falls back to 0 when the layout params carry no margins.
        int marginLeft = 0;
        final ViewGroup.LayoutParams layoutParams = getLayoutParams();
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            marginLeft = ((ViewGroup.MarginLayoutParams) layoutParams).leftMargin;
        }
        return marginLeft;
    }

    /**
     * 获取上边间距
     */

    private int getMarginTop() {
        int marginTop = 0;
        final ViewGroup.LayoutParams layoutParams = getLayoutParams();
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            marginTop = ((ViewGroup.MarginLayoutParams) layoutParams).topMargin;
        }
        return marginTop;
    }

    private boolean hasHoneycombApi() {
        return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB;
    }

    private void init() {
        mVisible = true;
        mScrollThreshold = getResources().getDimensionPixelOffset(R.dimen.fab_scroll_threshold);
    }

    // Slides the layout vertically out of view or back; waits for layout if the height is not known yet
    final void toggle(final boolean visible, final boolean animate, boolean force) {
        // Does nothing when the layout is already heading to the requested state, unless force is
        // set.
        if (mVisible != visible || force) {
            mVisible = visible;
            int height = getHeight();
            // A height of 0 means the layout has not been measured yet, so the work is handed to a
            // pre-draw listener with the same visible and animate values; if the observer is no
            // longer alive, it goes on with a height of 0.
            if (height == 0 && !force) {
                ViewTreeObserver vto = getViewTreeObserver();
                if (vto.isAlive()) {
                    vto.addOnPreDrawListener(new ToggleOnPreDrawListener(this, visible, animate));
                    return;
                }
            }
            int translationY = 0;

            if (!visible) {
                // Hidden means moved by its own height plus top margin, e.g. 120 px tall with a 16
                // px margin gives 136 px, applied as -136 for TOP so it slides upward.
                translationY = height + getMarginTop();
            }
            if (animate) {
                if (defaultDirection == TOP) {
                    // The nineoldandroids animator and ViewHelper let the same calls work on
                    // platforms before Honeycomb.
                    ViewPropertyAnimator.animate(this).setInterpolator(mInterpolator).setDuration(TRANSLATE_DURATION_MILLIS).translationY(-translationY);
                } else {
                    ViewPropertyAnimator.animate(this).setInterpolator(mInterpolator).setDuration(TRANSLATE_DURATION_MILLIS).translationY(translationY);
                }
            } else {
                ViewHelper.setTranslationY(this, defaultDirection == TOP ? -translationY : translationY);
            }
            // Before Honeycomb the translation only moves the drawing, not the touch area, so
            // clickability is switched by hand.
            if (!hasHoneycombApi()) {
                setClickable(visible);
            }
        }
    }

    // Slides the layout horizontally out of view or back; waits for layout if the width is not known yet
    final void toggleRight(final boolean visible, final boolean animate, boolean force) {
        if (mVisible != visible || force) {
            mVisible = visible;
            int width = getWidth();
            // Same deferral as in toggle, but keyed on width.
            if (width == 0 && !force) {
                ViewTreeObserver vto = getViewTreeObserver();
                if (vto.isAlive()) {
                    vto.addOnPreDrawListener(new ToggleRightOnPreDrawListener(this, visible, animate));
                    return;
                }
            }
            int translationX = 0;

            if (!visible) {
                // E.g. a 300 px wide layout with a 10 px left margin moves by 310 px, to -310 for
                // TOP, which slides it off to the left.
                translationX = width + getMarginLeft();
            }
            if (animate) {
                if (defaultDirection == TOP) {
                    ViewPropertyAnimator.animate(this).setInterpolator(mInterpolator).setDuration(TRANSLATE_DURATION_MILLIS).translationX((float) -translationX);
                } else {
                    ViewPropertyAnimator.animate(this).setInterpolator(mInterpolator).setDuration(TRANSLATE_DURATION_MILLIS).translationX((float) translationX);
                }
            } else {
                ViewHelper.setTranslationX(this, defaultDirection == TOP ? -translationX : translationX);
            }
            if (!hasHoneycombApi()) {
                setClickable(visible);
            }
        }
    }


    public void attachToRecyclerView(@NonNull RecyclerView recyclerView) {
        attachToRecyclerView(recyclerView, this, null);
    }

    public void attachToRecyclerView(@NonNull RecyclerView recyclerView, ScrollCallback onScrollHandler) {
        attachToRecyclerView(recyclerView, onScrollHandler, null);
    }

    /**
     * Each call adds a new listener, so attaching twice to the same RecyclerView installs two.
     */
    public void attachToRecyclerView(@NonNull RecyclerView recyclerView, ScrollCallback onScrollHandler, RecyclerView.OnScrollListener customOnScrollListener) {
        RecyclerScrollListener rcListener = new RecyclerScrollListener();
        rcListener.setScrollCallback(onScrollHandler);
        rcListener.setOnScrollListener(customOnScrollListener);
        rcListener.setScrollThreshold(mScrollThreshold);
        recyclerView.addOnScrollListener(rcListener);
    }


    public void hide() {
        hide(true);
    }

    public void hide(boolean animate) {
        // Hiding and showing are both horizontal, through toggleRight.
        toggleRight(false, animate, false);
    }

    @Override
    public void onScrollDown() {
        show();
    }

    @Override
    public void onScrollStateChanged(int state) {
        // Coming to rest brings the layout back even if the last scroll hid it.
        if (state == RecyclerView.SCROLL_STATE_IDLE) {
            show();
        }
    }

    @Override
    public void onScrollUp() {
        hide();
    }

    public void setDefaultDirection(int defaultDirection) {
        this.defaultDirection = defaultDirection;
    }

    public void show() {

        show(true);
    }

    public void show(boolean animate) {
        toggleRight(true, animate, false);
    }
}

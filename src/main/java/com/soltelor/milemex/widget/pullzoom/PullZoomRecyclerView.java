/*
 * Wraps a RecyclerView it creates itself and takes over downward drags. onInterceptTouchEvent
 * tracks each gesture from ACTION_DOWN and claims it once it moves down past the touch slop while
 * the list is at its top. onTouchEvent then resizes the header through zoomTo until release starts
 * a spring-back animation. setHeaderContainer must receive a header whose layout params hold a
 * fixed positive height, or no zoom starts.
 */
package com.soltelor.milemex.widget.pullzoom;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

/**
 * A RecyclerView whose header zooms: pulled down while the list is at its top, the header
 * container grows by half the pull and its zoom view widens with it; let go, both spring back to
 * the header's own height.
 */
public class PullZoomRecyclerView extends FrameLayout {

    /**
     * Divides the pull distance; e.g. pulling 300 px below the down point makes the header 150 px
     * taller.
     */
    private static final float FRICTION = 2.0F;

    private final RecyclerView recyclerView;
    private final int touchSlop;
    private View zoomView;
    private ViewGroup headerContainer;
    private int headerHeight;
    private float downY;
    private boolean zooming;
    private ValueAnimator springBack;

    public PullZoomRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        recyclerView = new RecyclerView(context);
        // With no overscroll effect, the header zoom is the only response to pulling at the top.
        recyclerView.setOverScrollMode(OVER_SCROLL_NEVER);
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        recyclerView.setAdapter(adapter);
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        recyclerView.setLayoutManager(layoutManager);
    }

    public void setZoomView(View zoomView) {
        this.zoomView = zoomView;
    }

    /**
     * The header keeps the height its layout params have when it is first set.
     */
    public void setHeaderContainer(ViewGroup headerContainer) {
        if (this.headerContainer != headerContainer) {
            this.headerContainer = headerContainer;
            // Taken from the layout params, not the measured height: MATCH_PARENT and WRAP_CONTENT
            // are negative, which leaves headerHeight at or below zero and keeps zooming off.
            headerHeight = headerContainer.getLayoutParams().height;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                zooming = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (headerContainer != null && headerHeight > 0 && ev.getY() - downY > touchSlop
                        && !recyclerView.canScrollVertically(-1)) {
                    zooming = true;
                    // Stops a running spring-back so it and the new drag do not both set the
                    // height.
                    if (springBack != null) {
                        springBack.cancel();
                    }
                }
                break;
        }
        // Returning true takes the rest of the gesture from the RecyclerView and routes it to
        // onTouchEvent.
        return zooming;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!zooming) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Measured from downY, not from the last move; pushing back above the start point
                // clamps the height to headerHeight.
                zoomTo(headerHeight + (int) (Math.max(0F, ev.getY() - downY) / FRICTION));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                zooming = false;
                // Animates from whatever height the drag left back to headerHeight.
                springBack = ValueAnimator.ofInt(headerContainer.getLayoutParams().height, headerHeight);
                springBack.setDuration(200);
                springBack.setInterpolator(new DecelerateInterpolator());
                springBack.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        zoomTo((Integer) animation.getAnimatedValue());
                    }
                });
                springBack.start();
                break;
        }
        return true;
    }

    private void zoomTo(int height) {
        ViewGroup.LayoutParams params = headerContainer.getLayoutParams();
        params.height = height;
        headerContainer.setLayoutParams(params);
        if (zoomView != null) {
            // Width follows the same ratio as height; e.g. a 400 px header stretched to 500 gives
            // scaleX 1.25.
            zoomView.setScaleX((float) height / headerHeight);
        }
    }
}

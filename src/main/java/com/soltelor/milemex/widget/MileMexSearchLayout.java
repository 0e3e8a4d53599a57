/*
 * A RelativeLayout that slides itself sideways out of view when an attached RecyclerView scrolls
 * up, and back when the list scrolls down or comes to rest. attachToRecyclerView wires a
 * RecyclerViewScrollDetectorImpl to the list with this layout's scroll threshold. The direction
 * callbacks go through show and hide to toggleRight, which animates translationX with
 * NineOldAndroids. mVisible records the last requested state, so repeated requests for the same
 * state do nothing. When the width is not yet known, the move waits for the next pre-draw pass.
 */
package com.soltelor.milemex.widget;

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

import com.soltelor.milemex.ui.R;
import com.soltelor.milemex.widget.scrolldetector.RecyclerViewScrollDetectorImpl;
import com.soltelor.milemex.widget.scrolldetector.ScrollDirectionListener;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;

/**
 * 随列表滚动伸缩显示/隐藏的search layout
 */
public class MileMexSearchLayout extends RelativeLayout implements ScrollDirectionListener {

    /**
     * Length of each slide animation in milliseconds.
     */
    private static final int TRANSLATE_DURATION_MILLIS = 400;

    /**
     * Values for defaultDirection: with TOP, hiding moves to a negative translation (left in
     * toggleRight, up in toggle); any other value moves it the opposite way.
     */
    private final int TOP = 1;
    private final int BOTTOM = 2;

    private int defaultDirection = TOP;

    /**
     * The last requested state, set before the move is applied or deferred; starts true.
     */
    private boolean mVisible;
    /**
     * Minimum scroll distance in pixels, taken from the fab_scroll_threshold dimension and handed
     * to each detector.
     */
    private int mScrollThreshold;
    private final Interpolator mInterpolator = new AccelerateDecelerateInterpolator();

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
     * 初始化
     */
    private void init() {
        mVisible = true;
        mScrollThreshold = getResources().getDimensionPixelOffset(R.dimen.fab_scroll_threshold);
    }

    /**
     * recyclerview滑动事件监听
     * @param recyclerView       RecyclerView to attach
     */
    public void attachToRecyclerView(@NonNull RecyclerView recyclerView) {
        // Uses this layout as the direction listener, so its own onScrollUp and onScrollDown drive
        // the slide.
        attachToRecyclerView(recyclerView, this, null);
    }

    /**
     * recyclerview滑动事件监听
     * @param recyclerView       RecyclerView中监听scroll事件
     * @param scrollDirectionListener 滑动方向监听
     */
    public void attachToRecyclerView(@NonNull RecyclerView recyclerView,
                                     ScrollDirectionListener scrollDirectionListener) {
        attachToRecyclerView(recyclerView, scrollDirectionListener, null);
    }

    /**
     * recyclerview滑动事件监听
     * @param recyclerView             RecyclerView to attach
     * @param scrollDirectionlistener scrollDirectionlistener to notify when scroll up/down.
     * @param onScrollListener        可选滚动监听参数
     */
    public void attachToRecyclerView(@NonNull RecyclerView recyclerView,
                                     ScrollDirectionListener scrollDirectionlistener,
                                     RecyclerView.OnScrollListener onScrollListener) {
        // Each call creates a new detector and adds it, so attaching twice to the same list
        // registers two listeners.
        RecyclerViewScrollDetectorImpl scrollDetector = new RecyclerViewScrollDetectorImpl();
        scrollDetector.setScrollDirectionListener(scrollDirectionlistener);
        scrollDetector.setOnScrollListener(onScrollListener);
        scrollDetector.setScrollThreshold(mScrollThreshold);

        recyclerView.addOnScrollListener(scrollDetector);
    }

    /**
     * 显示控件
     */
    public void show() {
        show(true);
    }

    /**
     * 隐藏控件
     */
    public void hide() {
        hide(true);
    }

    /**
     * 显示控件
     * @param animate 左右伸缩动画
     */
    public void show(boolean animate) {
        // With animate false the layout jumps straight to its end position.
        toggleRight(true, animate, false);
    }

    /**
     * 隐藏控件
     * @param animate 左右伸缩动画
     */
    public void hide(boolean animate) {
        toggleRight(false, animate, false);
    }

    /**
     * down事件
     */
    @Override
    public void onScrollDown() {
        show();
    }

    /**
     * up事件
     */
    @Override
    public void onScrollUp() {
        hide();
    }

    /**
     * scrollChanged事件
     */
    @Override
    public void onScrollStateChanged(int newState) {
        // Brings the layout back whenever scrolling stops, even after an upward scroll hid it.
        if(newState == RecyclerView.SCROLL_STATE_IDLE) {
            show();
        }
    }

    /**
     * 伸缩控制
     */
    private void toggle(final boolean visible, final boolean animate, boolean force) {
        // Vertical form of toggleRight with the same deferral and force rules; the hidden offset
        // is the height plus the top margin, applied to translationY.
        if(mVisible != visible || force) {
            mVisible = visible;
            int height = getHeight();
            if(height == 0 && !force) {
                ViewTreeObserver vto = getViewTreeObserver();
                if(vto.isAlive()) {
                    vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            ViewTreeObserver currentVto = getViewTreeObserver();
                            if (currentVto.isAlive()) {
                                currentVto.removeOnPreDrawListener(this);
                            }
                            toggle(visible, animate, true);
                            return true;
                        }
                    });
                    return;
                }
            }

            int translationY = visible ? 0 : height + getMarginTop();
            if(animate) {
                if (defaultDirection == TOP) {
                    ViewPropertyAnimator.animate(this).setInterpolator(mInterpolator).setDuration(
                            TRANSLATE_DURATION_MILLIS).translationY(-translationY);
                }else {
                    ViewPropertyAnimator.animate(this).setInterpolator(mInterpolator).setDuration(
                            TRANSLATE_DURATION_MILLIS).translationY(translationY);
                }
            } else {
                ViewHelper.setTranslationY(this, -translationY);
            }

            if(!hasHoneycombApi()) {
                setClickable(visible);
            }
        }
    }

    /**
     * 伸缩控制
     */
    private void toggleRight(final boolean visible, final boolean animate, boolean force) {
        // force skips the same-state check, which the deferred retry needs because mVisible was
        // already set on the first pass.
        if(mVisible != visible || force) {
            mVisible = visible;
            int width = getWidth();
            // A width of 0 means the view is not laid out yet, so the move is retried on the next
            // pre-draw with force set, which also skips this check. If the observer is not alive,
            // the code goes on with width 0 and moves only by the margin.
            if(width == 0 && !force) {
                ViewTreeObserver vto = getViewTreeObserver();
                if(vto.isAlive()) {
                    vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            ViewTreeObserver currentVto = getViewTreeObserver();
                            // The listener removes itself so it runs only once, and returning true
                            // lets that frame draw.
                            if (currentVto.isAlive()) {
                                currentVto.removeOnPreDrawListener(this);
                            }
                            toggleRight(visible, animate, true);
                            return true;
                        }
                    });
                    return;
                }
            }

            // The hidden offset is the width plus the left margin: width 300 and leftMargin 16
            // give 316, so with TOP the layout moves 316 px to the left.
            int translationX = visible ? 0 : width + getMarginLeft();
            if(animate) {
                if (defaultDirection == TOP) {
                    ViewPropertyAnimator.animate(this).setInterpolator(mInterpolator).setDuration(
                            TRANSLATE_DURATION_MILLIS).translationX(-translationX);
                }else {
                    ViewPropertyAnimator.animate(this).setInterpolator(mInterpolator).setDuration(
                            TRANSLATE_DURATION_MILLIS).translationX(translationX);
                }
            } else {
                ViewHelper.setTranslationX(this, -translationX);
            }

            // On API levels below 11 the layout also stops taking clicks while hidden and takes
            // them again when shown.
            if(!hasHoneycombApi()) {
                setClickable(visible);
            }
        }
    }

    /**
     * getMarginTop
     */
    private int getMarginTop() {
        // Returns 0 when the layout params are missing or carry no margins; instanceof is false
        // for null.
        int marginTop = 0;
        final ViewGroup.LayoutParams layoutParams = getLayoutParams();
        if(layoutParams instanceof ViewGroup.MarginLayoutParams) {
            marginTop = ((ViewGroup.MarginLayoutParams) layoutParams).topMargin;
        }
        return marginTop;
    }

    /**
     * getMarginLeft
     */
    private int getMarginLeft() {
        int marginLeft = 0;
        final ViewGroup.LayoutParams layoutParams = getLayoutParams();
        if(layoutParams instanceof ViewGroup.MarginLayoutParams) {
            marginLeft = ((ViewGroup.MarginLayoutParams) layoutParams).leftMargin;
        }
        return marginLeft;
    }

    /**
     * 版本控制
     */
    private boolean hasHoneycombApi() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    /**
     * Accepts any int, and only 1 (TOP) selects the negative direction; the change applies from
     * the next animated toggle.
     */
    public void setDefaultDirection(int defaultDirection) {
        this.defaultDirection = defaultDirection;
    }
}

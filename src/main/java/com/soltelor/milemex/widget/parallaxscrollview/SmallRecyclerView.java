/*
 * A horizontal RecyclerView that sums its scroll deltas into changedX through its own scroll
 * listener. After each non-zero scroll it reports every child's fractional page position to the
 * ItemTransformer. When it is the father, it also forwards its total offset through scrollOthers
 * so the follower instances run scrollByFather. It also posts a CarScrollEvent when its scroll
 * direction flips.
 */
package com.soltelor.milemex.widget.parallaxscrollview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.soltelor.milemex.event.CarScrollEvent;
import com.milemex.common.ScreenUtils;

import org.greenrobot.eventbus.EventBus;

public class SmallRecyclerView extends RecyclerView {
    private ItemTransformer itemTransformer;
    /**
     * Running sum of all horizontal deltas, which is negative after scrolling left of the start.
     */
    private int changedX = 0;
    private final String TAG = SmallRecyclerView.class.getSimpleName();
    private Interpolator interpolator = new LinearInterpolator();
    /**
     * -1 means not yet read. The adapter's count is fetched lazily once and then cached.
     */
    private int adapterCount = -1;
    private int screenWidth;
    private boolean isFather = false;
    /**
     * Last target offset applied by scrollByFather, so each call scrolls only by the difference.
     */
    private int myScrollXValue;
    /**
     * Starts true, so the first forward scroll posts nothing and the first backward scroll posts
     * false.
     */
    private boolean isCarForward = true;
    /**
     * Highest last-visible position plus one seen by the father. It only grows, except through the
     * setter.
     */
    private int mainScreenLastPosition = 0;

    public SmallRecyclerView(Context context) {
        super(context);
        screenWidth = ScreenUtils.getScreenWidth(context);
        addOnScrollListener(scrollListener);
    }

    public SmallRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        screenWidth = ScreenUtils.getScreenWidth(context);
        addOnScrollListener(scrollListener);
    }

    public SmallRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        screenWidth = ScreenUtils.getScreenWidth(context);
        addOnScrollListener(scrollListener);
    }

    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            // Only the father records how far the main screen has been viewed.
            if (isFather && getLayoutManager() != null) {
                int lastVisibleItemPosition = ((LinearLayoutManager) getLayoutManager
                        ()).findLastVisibleItemPosition() + 1;
                if (lastVisibleItemPosition > mainScreenLastPosition) {
                    mainScreenLastPosition = lastVisibleItemPosition;
                }
            }

            if (dx == 0) {
                return;
            }
            changedX = changedX + dx;
            transformerItem(dx);
        }
    };


    /**
     * Converts the father's offset into this layer's own offset. For example, with screenWidth
     * 1080, father changedX 540 (input 1620) and an interpolator factor of 0.5, v is 810 and dxp
     * is 810-1080-0 = -270. Layers with fewer than two items are not moved.
     */
    public void scrollByFather(float input) {
        float v = interpolator.getInterpolation(input);
        if (adapterCount < 0) {
            if (getAdapter() == null) {
                adapterCount = 0;
            } else {
                adapterCount = getAdapter().getItemCount();
            }
        }

        if (adapterCount > 1) {
            int dxp = (int) v - screenWidth - myScrollXValue;
            myScrollXValue = (int) v - screenWidth;
            scrollBy(dxp, getScrollY());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // The father calls super so RecyclerView keeps tracking the drag, then returns true so the
        // gesture goes to its own onTouchEvent. Followers never intercept.
        if (isFather) {
            super.onInterceptTouchEvent(e);
            return true;
        } else {
            return false;
        }
    }

    private void transformerItem(int dx) {
        if (itemTransformer != null) {
            int childCount = getChildCount();
            for (int i = 0; i < childCount; i++) {
                // Java's % keeps the sign, so a negative changedX yields negative positions. For
                // example, with screenWidth 1080 and changedX 1350, child 0 gets 0.25 and child 1
                // gets 1.25.
                float position = (changedX % screenWidth) / (screenWidth * 1.0f) + i;
                itemTransformer.transformItem(getChildAt(i), position);
            }

            if (isFather) {
                if (adapterCount < 0) {
                    if (getAdapter() == null) {
                        adapterCount = 0;
                    } else {
                        adapterCount = getAdapter().getItemCount();
                    }
                }

                if (adapterCount > 1) {
                    itemTransformer.scrollOthers(changedX + screenWidth);
                }

                // The event is posted only on a change of direction, not on every scroll step.
                if (dx != 0) {
                    boolean forward = dx > 0;
                    if (isCarForward != forward) {
                        isCarForward = forward;
                        EventBus.getDefault().post(new CarScrollEvent(isCarForward));
                    }
                }
            }
        }
    }

    public interface ItemTransformer {
        void transformItem(View page, float position);

        void scrollOthers(float position);
    }

    public ItemTransformer getItemTransformer() {
        return itemTransformer;
    }

    public void setItemTransformer(ItemTransformer itemTransformer) {
        this.itemTransformer = itemTransformer;
    }

    public Interpolator getInterpolator() {
        return interpolator;
    }

    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    public boolean isFather() {
        return isFather;
    }

    public void setIsFather(boolean isFather) {
        this.isFather = isFather;
    }

    public int getMainScreenLastPosition() {
        return mainScreenLastPosition;
    }

    public void setMainScreenLastPosition(int mainScreenLastPosition) {
        this.mainScreenLastPosition = mainScreenLastPosition;
    }
}

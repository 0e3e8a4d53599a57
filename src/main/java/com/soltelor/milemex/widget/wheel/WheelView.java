package com.soltelor.milemex.widget.wheel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import com.soltelor.milemex.widget.wheel.adapter.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 老虎机的滚轮控件：the current item stands in the middle with its neighbours above and below,
 * each made by the adapter. scroll() turns the wheel by a number of items (a negative number
 * turns it back) over a time and tells the scrolling listeners when the turn starts and ends; so
 * does a user's drag, which turns the wheel item by item with the finger and settles on the
 * nearest item when let go. A cyclic wheel wraps round its items, so its current item always lies
 * within them.
 */
public class WheelView extends ViewGroup {

    /** Items drawn on each side of the current one, enough to fill the wheel while it turns. */
    private static final int SIDE_ITEMS = 2;
    private static final int ITEM_STEPS = 1000;
    private static final int FRAME_TIME = 16;
    private static final int SETTLE_TIME = 200;

    private WheelViewAdapter viewAdapter;
    private boolean cyclic;
    private int currentItem;
    private int itemHeight;
    /** Part of an item, from -1 to 1, that a running turn has moved past the current item. */
    private float offset;
    /** The running turn, in thousandths of an item, and the item it started from. */
    private Scroller scroller;
    private int startItem;
    /** Where the finger stood at the last touch event of a drag, and whether it has moved. */
    private float lastTouchY;
    private boolean dragging;
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

    public WheelView(Context context) {
        super(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewAdapter(WheelViewAdapter viewAdapter) {
        this.viewAdapter = viewAdapter;
        currentItem = normalize(currentItem);
        bindItems();
        requestLayout();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        if (viewAdapter != null) {
            currentItem = normalize(currentItem);
            bindItems();
            requestLayout();
        }
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    /**
     * Turns the wheel by itemsToScroll items in time milliseconds, slowing down towards the end.
     * A turn still running is stopped on its nearest item first.
     */
    public void scroll(int itemsToScroll, int time) {
        if (scroller != null) {
            finishScrolling();
        }
        startItem = currentItem;
        scroller = new Scroller(getContext(), new DecelerateInterpolator());
        scroller.startScroll(0, 0, 0, itemsToScroll * ITEM_STEPS, time);
        for (OnWheelScrollListener listener : scrollingListeners) {
            listener.onScrollingStarted(this);
        }
        post(turn);
    }

    /**
     * A drag moves the wheel with the finger; a wheel that is turning by itself takes no touch.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getItemsCount() == 0 || itemHeight == 0 || scroller != null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = event.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    dragging = true;
                    for (OnWheelScrollListener listener : scrollingListeners) {
                        listener.onScrollingStarted(this);
                    }
                }
                float moved = offset + (lastTouchY - event.getY()) / itemHeight;
                lastTouchY = event.getY();
                setPosition(currentItem + (int) moved, moved - (int) moved);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    // settles from where the finger left it onto the nearest item
                    dragging = false;
                    startItem = currentItem;
                    int steps = (int) (offset * ITEM_STEPS);
                    scroller = new Scroller(getContext(), new DecelerateInterpolator());
                    scroller.startScroll(0, steps, 0, Math.round(offset) * ITEM_STEPS - steps, SETTLE_TIME);
                    post(turn);
                }
                break;
        }
        return true;
    }

    /** Moves the wheel on to where its turn stands at each frame. */
    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            if (scroller == null) {
                return;
            }
            scroller.computeScrollOffset();
            int steps = scroller.getCurrY();
            setPosition(startItem + steps / ITEM_STEPS, (steps % ITEM_STEPS) / (float) ITEM_STEPS);
            if (scroller.isFinished()) {
                finishScrolling();
            } else {
                postDelayed(this, FRAME_TIME);
            }
        }
    };

    private void finishScrolling() {
        scroller = null;
        setPosition(currentItem + Math.round(offset), 0);
        for (OnWheelScrollListener listener : scrollingListeners) {
            listener.onScrollingFinished(this);
        }
    }

    private int getItemsCount() {
        return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
    }

    /** A cyclic wheel wraps the index round its items; another stops at its first and last. */
    private int normalize(int index) {
        int count = getItemsCount();
        if (count == 0) {
            return 0;
        }
        if (cyclic) {
            index %= count;
            return index < 0 ? index + count : index;
        }
        return Math.max(0, Math.min(count - 1, index));
    }

    private void setPosition(int item, float offset) {
        int newItem = normalize(item);
        this.offset = offset;
        if (newItem != currentItem) {
            currentItem = newItem;
            bindItems();
        }
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setTranslationY(-offset * itemHeight);
        }
    }

    /** Lets the adapter fill each place, reusing the view that stands there. */
    private void bindItems() {
        int count = getItemsCount();
        for (int place = 0; place <= 2 * SIDE_ITEMS; place++) {
            View old = place < getChildCount() ? getChildAt(place) : null;
            // A blank place is no item view for the adapter to fill.
            boolean blank = old != null && old.getClass() == View.class;
            int index = currentItem + place - SIDE_ITEMS;
            View view = null;
            if (count > 0 && (cyclic || (index >= 0 && index < count))) {
                view = viewAdapter.getItem(normalize(index), blank ? null : old, this);
            } else if (viewAdapter != null) {
                view = viewAdapter.getEmptyItem(blank ? null : old, this);
            }
            if (view == null) {
                view = blank ? old : new View(getContext());
            }
            if (view != old) {
                if (old != null) {
                    removeViewInLayout(old);
                }
                addViewInLayout(view, place, generateDefaultLayoutParams(), true);
                view.requestLayout();
            }
        }
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        itemHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            width = Math.max(width, child.getMeasuredWidth());
            itemHeight = Math.max(itemHeight, child.getMeasuredHeight());
        }
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(itemHeight * 3, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int centerTop = (b - t - itemHeight) / 2;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int left = (r - l - child.getMeasuredWidth()) / 2;
            int top = centerTop + (i - SIDE_ITEMS) * itemHeight;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            child.setTranslationY(-offset * itemHeight);
        }
    }
}

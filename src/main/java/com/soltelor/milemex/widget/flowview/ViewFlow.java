/*
 * Loads the views near the selection as children laid side by side, each measured to the full
 * size, and shows one of them through scrollX. setSelection rebuilds that set around a position. A
 * drag or the timer starts snapToScreen, which animates the scroll; when the animation ends,
 * postViewSwitched shifts the set one position. It drops the view at the far end, reuses it for
 * the new edge, then scrolls so the same view stays on screen. mLoadedViews, mCurrentBufferIndex,
 * mCurrentScreen and mCurrentAdapterIndex are shared state that must stay in step: the first
 * mirrors the child order, the next two index the current view within it, and the last is that
 * view's adapter position.
 */
package com.soltelor.milemex.widget.flowview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.database.DataSetObserver;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;

import java.util.LinkedList;

/**
 * Horizontal pager over an Adapter, one view per screen, for the banners. Only the views within
 * sideBuffer positions of the selection are kept; a swipe or the auto-flow timer snaps to the next
 * screen and the buffer moves along. With an endless adapter the side buffer is the real number of
 * pictures, which the indicator shows as its dots. A parent list given to setViewGroup is kept from
 * taking over a sideways drag.
 */
public class ViewFlow extends AdapterView<Adapter> {

    /**
     * Fling threshold in pixels per second; a slower release snaps to the nearest screen instead
     * of the next one.
     */
    private static final int SNAP_VELOCITY = 1000;
    /**
     * Marks that no snap target is pending.
     */
    private static final int INVALID_SCREEN = -1;
    private static final int TOUCH_STATE_REST = 0;
    private static final int TOUCH_STATE_SCROLLING = 1;

    /**
     * Same left-to-right order as the children; index 0 is the leftmost loaded view.
     */
    private LinkedList<View> mLoadedViews = new LinkedList<View>();
    /**
     * Equals the adapter index until the left side of the buffer is full, then mSideBuffer; e.g.
     * side buffer 2 at adapter position 5 gives buffer index 2.
     */
    private int mCurrentBufferIndex;
    private int mCurrentAdapterIndex;
    /**
     * Number of views kept on each side of the current one, so at most 2 * mSideBuffer + 1 views
     * are loaded.
     */
    private int mSideBuffer = 2;
    private ValueAnimator mSnapAnimator;
    private VelocityTracker mVelocityTracker;
    private int mTouchState = TOUCH_STATE_REST;
    private float mLastMotionX;
    private float mLastMotionY;
    private int mTouchSlop;
    private int mMaximumVelocity;
    /**
     * Child index of the view being shown; setVisibleView keeps it equal to mCurrentBufferIndex.
     */
    private int mCurrentScreen;
    private int mNextScreen = INVALID_SCREEN;
    private ViewSwitchListener mViewSwitchListener;
    private Adapter mAdapter;
    private DataSetObserver mDataSetObserver;
    private FlowIndicator mIndicator;
    /**
     * Sign of the last snap: positive forward, negative back, 0 for the same screen.
     */
    private int mLastScrollDirection;
    private ViewGroup mViewGroup;

    private long timeSpan = 3000;
    private boolean autoFlow = false;
    private Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable flowRunnable = new Runnable() {
        @Override
        public void run() {
            // The timer skips advancing while the user is dragging or nothing is loaded, but keeps
            // reposting. At the last loaded view snapToScreen clamps the target, so the flow stays
            // in place.
            if (autoFlow && getChildCount() > 0 && mTouchState == TOUCH_STATE_REST) {
                snapToScreen(mCurrentScreen + 1);
            }
            if (autoFlow) {
                handler.postDelayed(this, timeSpan);
            }
        }
    };

    /**
     * Told when another view becomes the current one.
     */
    public interface ViewSwitchListener {
        void onSwitched(View view, int position);
    }

    public ViewFlow(Context context) {
        super(context);
        init();
    }

    public ViewFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ViewFlow(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        final ViewConfiguration configuration = ViewConfiguration.get(getContext());
        mTouchSlop = configuration.getScaledTouchSlop();
        mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    public void setViewGroup(ViewGroup viewGroup) {
        mViewGroup = viewGroup;
    }

    public void setTimeSpan(long timeSpan) {
        this.timeSpan = timeSpan;
    }

    public void startAutoFlowTimer() {
        autoFlow = true;
        // Removing any pending run first keeps two copies from posting in parallel, which would
        // double the rate.
        handler.removeCallbacks(flowRunnable);
        handler.postDelayed(flowRunnable, timeSpan);
    }

    public void stopAutoFlowTimer() {
        autoFlow = false;
        handler.removeCallbacks(flowRunnable);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autoFlow) {
            // Detaching removes the pending run but leaves autoFlow set, so the timer resumes
            // here.
            startAutoFlowTimer();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeCallbacks(flowRunnable);
    }

    public int getSideBuffer() {
        return mSideBuffer;
    }

    /**
     * Setting it does not rebuild the loaded views; setSelection uses the new value next time it
     * runs, and postViewSwitched at the next switch.
     */
    public void setSideBuffer(int buffer) {
        mSideBuffer = buffer;
    }

    public int getViewsCount() {
        return mAdapter == null ? 0 : mAdapter.getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Every child is forced to exactly this view's spec size, so each child is one screen wide
        // whatever its own layout params say.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int width = MeasureSpec.getSize(widthMeasureSpec);
        final int height = MeasureSpec.getSize(heightMeasureSpec);
        final int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        final int childHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(childWidthSpec, childHeightSpec);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Keeps the current screen aligned after a size change; e.g. screen 2 at width 1080 gives
        // scrollX 2160.
        scrollTo(mCurrentScreen * w, 0);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Children are placed end to end, so child i starts at i times its width.
        int childLeft = 0;
        for (int i = 0; i < getChildCount(); i++) {
            final View child = getChildAt(i);
            if (child.getVisibility() != View.GONE) {
                final int childWidth = child.getMeasuredWidth();
                child.layout(childLeft, 0, childLeft + childWidth, child.getMeasuredHeight());
                childLeft += childWidth;
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (getChildCount() == 0) {
            return false;
        }
        // The same state machine runs during interception, so children keep taps and vertical
        // moves, and the gesture is taken only once a horizontal drag begins.
        onTouchEvent(ev);
        return mTouchState == TOUCH_STATE_SCROLLING;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (getChildCount() == 0) {
            return false;
        }
        if (mVelocityTracker == null) {
            // Obtained on the first event of a gesture and recycled at up or cancel.
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);
        final float x = ev.getX();
        final float y = ev.getY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                boolean snapping = isSnapping();
                if (snapping) {
                    mSnapAnimator.cancel();
                }
                mLastMotionX = x;
                mLastMotionY = y;
                // A touch during a snap stops the animation where it is and goes straight into
                // dragging, so the user can catch a page in motion.
                mTouchState = snapping ? TOUCH_STATE_SCROLLING : TOUCH_STATE_REST;
                break;
            case MotionEvent.ACTION_MOVE:
                // A positive value means the finger moved left, which scrolls toward the next
                // screen.
                final int deltaX = (int) (mLastMotionX - x);
                // Dragging starts when the horizontal move passes the slop and exceeds the
                // vertical one; e.g. dx 20 and dy 5 with slop 8 start it, and the parent list is
                // then kept from intercepting.
                if (mTouchState != TOUCH_STATE_SCROLLING
                        && Math.abs(deltaX) > mTouchSlop && Math.abs(deltaX) > Math.abs(y - mLastMotionY)) {
                    mTouchState = TOUCH_STATE_SCROLLING;
                    if (mViewGroup != null) {
                        mViewGroup.requestDisallowInterceptTouchEvent(true);
                    }
                }
                if (mTouchState == TOUCH_STATE_SCROLLING) {
                    // mLastMotionX moves only while dragging, so before that deltaX is measured
                    // from the down point.
                    mLastMotionX = x;
                    final int scrollX = getScrollX();
                    // The scroll is clamped between 0 and the right edge of the last child, so the
                    // content cannot be dragged past either end.
                    if (deltaX < 0 && scrollX > 0) {
                        scrollBy(Math.max(-scrollX, deltaX), 0);
                    } else if (deltaX > 0) {
                        final int availableToScroll = getChildAt(getChildCount() - 1).getRight() - scrollX - getWidth();
                        if (availableToScroll > 0) {
                            scrollBy(Math.min(availableToScroll, deltaX), 0);
                        }
                    }
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mTouchState == TOUCH_STATE_SCROLLING) {
                    mVelocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
                    int velocityX = (int) mVelocityTracker.getXVelocity();
                    // A positive velocity is a rightward fling, which goes back one screen.
                    if (velocityX > SNAP_VELOCITY && mCurrentScreen > 0) {
                        snapToScreen(mCurrentScreen - 1);
                    } else if (velocityX < -SNAP_VELOCITY && mCurrentScreen < getChildCount() - 1) {
                        snapToScreen(mCurrentScreen + 1);
                    } else {
                        snapToDestination();
                    }
                }
                if (mVelocityTracker != null) {
                    mVelocityTracker.recycle();
                    mVelocityTracker = null;
                }
                // Any up or cancel resets the state and lets the parent intercept again, whether
                // or not a drag took place.
                mTouchState = TOUCH_STATE_REST;
                if (mViewGroup != null) {
                    mViewGroup.requestDisallowInterceptTouchEvent(false);
                }
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    protected void onScrollChanged(int h, int v, int oldh, int oldv) {
        super.onScrollChanged(h, v, oldh, oldv);
        if (mIndicator != null) {
            // Reports the scroll in adapter terms by adding the width of the views unloaded to the
            // left; e.g. adapter index 10, buffer index 2 and width 500 add 4000.
            int offset = (mCurrentAdapterIndex - mCurrentBufferIndex) * getWidth();
            mIndicator.onScrolled(h + offset, v, oldh + offset, oldv);
        }
    }

    private void snapToDestination() {
        final int screenWidth = getWidth();
        if (screenWidth > 0) {
            // Rounds to the nearest screen; e.g. scrollX 1300 at width 500 gives (1300 + 250) /
            // 500 = 3.
            snapToScreen((getScrollX() + (screenWidth / 2)) / screenWidth);
        }
    }

    private void snapToScreen(int whichScreen) {
        whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
        // A snap requested while one runs is dropped, not queued.
        if (isSnapping()) {
            return;
        }
        mLastScrollDirection = whichScreen - mCurrentScreen;
        mNextScreen = whichScreen;
        final int newX = whichScreen * getWidth();
        mSnapAnimator = ValueAnimator.ofInt(getScrollX(), newX);
        // Takes 2 ms per pixel, capped at 600 ms; e.g. 200 px take 400 ms, and 0 px end at once
        // with direction 0.
        mSnapAnimator.setDuration(Math.min(600, Math.abs(newX - getScrollX()) * 2));
        mSnapAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scrollTo((Integer) animation.getAnimatedValue(), 0);
            }
        });
        mSnapAnimator.addListener(new AnimatorListenerAdapter() {
            // A cancel is followed by an end callback, so this per-animation flag stops a canceled
            // snap from switching views.
            private boolean canceled;

            @Override
            public void onAnimationCancel(Animator animation) {
                canceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!canceled && mNextScreen != INVALID_SCREEN) {
                    // Clamped again because the children can change while the animation runs.
                    mCurrentScreen = Math.max(0, Math.min(mNextScreen, getChildCount() - 1));
                    mNextScreen = INVALID_SCREEN;
                    postViewSwitched(mLastScrollDirection);
                }
            }
        });
        mSnapAnimator.start();
    }

    private boolean isSnapping() {
        return mSnapAnimator != null && mSnapAnimator.isRunning();
    }

    /**
     * Jumps without animation; after the buffer shifts, this keeps the same view on screen at its
     * new index. It also reports the scroll to the indicator even when scrollX did not change.
     */
    private void setVisibleView(int indexInBuffer) {
        mCurrentScreen = Math.max(0, Math.min(indexInBuffer, getChildCount() - 1));
        scrollTo(mCurrentScreen * getWidth(), 0);
        onScrollChanged(getScrollX(), 0, getScrollX(), 0);
    }

    public void setOnViewSwitchListener(ViewSwitchListener listener) {
        mViewSwitchListener = listener;
    }

    @Override
    public Adapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // The old adapter's observer is removed so its changes no longer rebuild this view.
        if (mAdapter != null && mDataSetObserver != null) {
            mAdapter.unregisterDataSetObserver(mDataSetObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mDataSetObserver = new DataSetObserver() {
                @Override
                public void onChanged() {
                    // A data change rebuilds the views around the same adapter position, clamped
                    // to the new count.
                    setSelection(mCurrentAdapterIndex);
                }

                @Override
                public void onInvalidated() {
                }
            };
            mAdapter.registerDataSetObserver(mDataSetObserver);
        }
        if (mAdapter == null || mAdapter.getCount() == 0) {
            return;
        }
        // A new non-empty adapter always opens at position 0.
        setSelection(0);
    }

    @Override
    public View getSelectedView() {
        // Null while nothing is loaded.
        return mCurrentBufferIndex < mLoadedViews.size() ? mLoadedViews.get(mCurrentBufferIndex) : null;
    }

    @Override
    public int getSelectedItemPosition() {
        return mCurrentAdapterIndex;
    }

    public void setFlowIndicator(FlowIndicator flowIndicator) {
        mIndicator = flowIndicator;
        // The indicator reads the current position at once.
        mIndicator.setViewFlow(this);
    }

    @Override
    public void setSelection(int position) {
        // Clearing the target before canceling means the canceled snap's end callback has nothing
        // to switch to.
        mNextScreen = INVALID_SCREEN;
        if (isSnapping()) {
            mSnapAnimator.cancel();
        }
        if (mAdapter == null) {
            return;
        }
        position = Math.max(position, 0);
        // With an empty adapter this gives -1, which the empty branch below returns before using.
        position = Math.min(position, mAdapter.getCount() - 1);

        LinkedList<View> recycleViews = new LinkedList<View>();
        // Every loaded view is detached and kept as a convert view for the rebuild.
        while (!mLoadedViews.isEmpty()) {
            View view = mLoadedViews.remove();
            recycleViews.add(view);
            detachViewFromParent(view);
        }
        if (mAdapter.getCount() == 0) {
            for (View view : recycleViews) {
                removeDetachedView(view, false);
            }
            requestLayout();
            return;
        }

        // The current view goes in first, then views at growing offsets are added left and right,
        // skipping positions outside the adapter. E.g. side buffer 2 at position 5 of 10 loads 3
        // to 7 with the current view at buffer index 2; at position 0 it loads 0 to 2 with index
        // 0.
        View currentView = makeAndAddView(position, true, recycleViews.isEmpty() ? null : recycleViews.removeFirst());
        mLoadedViews.addLast(currentView);
        for (int offset = 1; mSideBuffer - offset >= 0; offset++) {
            int leftIndex = position - offset;
            int rightIndex = position + offset;
            if (leftIndex >= 0) {
                mLoadedViews.addFirst(makeAndAddView(leftIndex, false, recycleViews.isEmpty() ? null : recycleViews.removeFirst()));
            }
            if (rightIndex < mAdapter.getCount()) {
                mLoadedViews.addLast(makeAndAddView(rightIndex, true, recycleViews.isEmpty() ? null : recycleViews.removeFirst()));
            }
        }
        mCurrentBufferIndex = mLoadedViews.indexOf(currentView);
        mCurrentAdapterIndex = position;
        // Convert views the rebuild did not need are removed for good.
        for (View view : recycleViews) {
            removeDetachedView(view, false);
        }
        requestLayout();
        setVisibleView(mCurrentBufferIndex);
        notifySwitched();
    }

    private void notifySwitched() {
        View current = getSelectedView();
        if (mIndicator != null) {
            mIndicator.onSwitched(current, mCurrentAdapterIndex);
        }
        if (mViewSwitchListener != null) {
            mViewSwitchListener.onSwitched(current, mCurrentAdapterIndex);
        }
        if (getOnItemSelectedListener() != null) {
            // The AdapterView listener gets the adapter position as both the position and the id.
            getOnItemSelectedListener().onItemSelected(this, current, mCurrentAdapterIndex, mCurrentAdapterIndex);
        }
    }

    private void postViewSwitched(int direction) {
        // Only the sign is used: the buffer shifts by one position whatever the distance snapped.
        if (direction == 0) {
            return;
        }
        if (direction > 0) {
            mCurrentAdapterIndex++;
            mCurrentBufferIndex++;
            View recycleView = null;
            // The leftmost view is dropped only once the left side is full; e.g. with side buffer
            // 2, moving to position 3 drops position 0 and the buffer index stays 2.
            if (mCurrentAdapterIndex > mSideBuffer) {
                recycleView = mLoadedViews.removeFirst();
                detachViewFromParent(recycleView);
                mCurrentBufferIndex--;
            }
            // The view mSideBuffer ahead is loaded into the dropped view; past the adapter's end
            // the dropped view is discarded instead.
            int newViewIndex = mCurrentAdapterIndex + mSideBuffer;
            if (newViewIndex < mAdapter.getCount()) {
                mLoadedViews.addLast(makeAndAddView(newViewIndex, true, recycleView));
            } else if (recycleView != null) {
                removeDetachedView(recycleView, false);
            }
        } else {
            mCurrentAdapterIndex--;
            mCurrentBufferIndex--;
            View recycleView = null;
            // The rightmost view is dropped only while more than mSideBuffer items remain to the
            // right of the new position.
            if (mAdapter.getCount() - 1 - mCurrentAdapterIndex > mSideBuffer) {
                recycleView = mLoadedViews.removeLast();
                detachViewFromParent(recycleView);
            }
            int newViewIndex = mCurrentAdapterIndex - mSideBuffer;
            if (newViewIndex > -1) {
                mLoadedViews.addFirst(makeAndAddView(newViewIndex, false, recycleView));
                // A view added on the left pushes the current view one index to the right.
                mCurrentBufferIndex++;
            } else if (recycleView != null) {
                removeDetachedView(recycleView, false);
            }
        }
        requestLayout();
        setVisibleView(mCurrentBufferIndex);
        notifySwitched();
    }

    private View makeAndAddView(int position, boolean addToEnd, View convertView) {
        // The adapter may fill and return convertView or return a new view.
        View view = mAdapter.getView(position, convertView, this);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        if (view == convertView) {
            // Index -1 appends and 0 prepends, matching addLast and addFirst on mLoadedViews; a
            // reused view is only reattached, and the caller requests the layout.
            attachViewToParent(view, addToEnd ? -1 : 0, params);
        } else {
            if (convertView != null) {
                removeDetachedView(convertView, false);
            }
            addViewInLayout(view, addToEnd ? -1 : 0, params, true);
        }
        return view;
    }
}

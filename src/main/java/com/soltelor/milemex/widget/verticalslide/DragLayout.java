/*
 * Two full-height pages stacked vertically and switched by dragging. An upward drag on page one
 * scrolls towards page two. On page two, a downward drag, taken only once the nested observable
 * list is at its top, scrolls back. Interception decides when the drag is taken from the children,
 * onTouchEvent follows the finger, and on release a Scroller settles on a page that computeScroll
 * steps frame by frame.
 */
package com.soltelor.milemex.widget.verticalslide;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import com.soltelor.milemex.widget.verticalslideview.vertical.ObservableView;

/**
 * 上下两页的拖动容器：在第一页上拉滑到第二页，第二页滚到顶部后下拉回到第一页。
 * setInterceptTouchEvent(true)时自己吞掉所有触摸（数据未加载时）
 */
public class DragLayout extends ViewGroup {

    /**
     * True by default, so until it is set to false every touch is taken and consumed here and the
     * pages get none.
     */
    private boolean interceptTouchEvent = true;
    private final Scroller scroller;
    private final int touchSlop;
    private float downY;
    private int currentPage = 0;

    public DragLayout(Context context) {
        this(context, null);
    }

    public DragLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setInterceptTouchEvent(boolean interceptTouchEvent) {
        this.interceptTouchEvent = interceptTouchEvent;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int height = b - t;
        for (int i = 0; i < getChildCount(); i++) {
            // Child i spans from i to i+1 page heights; with a height of 1000, the second page
            // sits from 1000 to 2000.
            getChildAt(i).layout(0, i * height, r - l, (i + 1) * height);
        }
        // Re-applies the page offset after every layout, so the current page stays shown.
        scrollTo(0, currentPage * height);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (interceptTouchEvent) {
            return true;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                // Only two drags past the touch slop are taken: an upward one on page 0, or a
                // downward one on page 1 with its list at top. All others stay with the children.
                if (currentPage == 0 && dy < -touchSlop) {
                    return true;
                }
                if (currentPage == 1 && dy > touchSlop && isSecondPageTop()) {
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (interceptTouchEvent) {
            return true;
        }
        float offset = ev.getY() - downY;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // On page 1 with a height of 1000, a finger moved down 300 gives an offset of 300
                // and a scrollY of 700; the clamp keeps it between the two pages.
                scrollTo(0, (int) Math.max(0, Math.min(getHeight(), currentPage * getHeight() - offset)));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // 拖过四分之一页高就翻页
                if (currentPage == 0 && offset < -getHeight() / 4f) {
                    currentPage = 1;
                } else if (currentPage == 1 && offset > getHeight() / 4f) {
                    currentPage = 0;
                }
                // Animates from wherever the drag left off to the chosen page's top over 400 ms.
                scroller.startScroll(0, getScrollY(), 0, currentPage * getHeight() - getScrollY(), 400);
                invalidate();
                break;
        }
        return true;
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            invalidate();
        }
    }

    private boolean isSecondPageTop() {
        // With no second child, or no ObservableView inside it, the page counts as at top.
        View list = getChildCount() > 1 ? findObservable(getChildAt(1)) : null;
        return list == null || ((ObservableView) list).isTop();
    }

    private View findObservable(View view) {
        if (view instanceof ObservableView) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findObservable(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

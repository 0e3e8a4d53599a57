/*
 * Combines pull-to-refresh with load-more paging. A scroll listener on the list checks after every
 * scroll whether the list can no longer scroll down. If a load listener is set, no load or refresh
 * is running and the adapter has items, it sets the loading flag and calls onLoad. The flag then
 * blocks every further call until the caller clears it, so a caller that never clears it gets no
 * more loads.
 */
package com.soltelor.milemex.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.soltelor.milemex.listener.OnLoadListener;

/**
 * SwipeRefreshLayout around a RecyclerView that also loads more: when the list is scrolled to its
 * last item, the OnLoadListener is called once, until setLoading(false).
 */
public class RecyclerRefreshLayout extends SwipeRefreshLayout {

    /**
     * Set explicitly or found in onLayout; canLoad reads it only from inside its own scroll
     * listener, so it is never null there.
     */
    private RecyclerView mRecyclerView;
    private OnLoadListener mOnLoadListener;
    private boolean isLoading = false;

    public RecyclerRefreshLayout(Context context) {
        super(context);
    }

    public RecyclerRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Without setmRecyclerView the first RecyclerView child is the list.
        if (mRecyclerView == null) {
            // Runs on every layout pass until a list is found, and stops once one is set, so
            // auto-detection adds at most one scroll listener.
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child instanceof RecyclerView) {
                    setmRecyclerView((RecyclerView) child);
                    break;
                }
            }
        }
    }

    public void setmRecyclerView(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
        // Each call adds a new listener and keeps any earlier one on a previously set list.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (canLoad()) {
                    // The flag is set before onLoad, so a listener that scrolls the list
                    // synchronously cannot trigger a second load from inside the first.
                    setLoading(true);
                    mOnLoadListener.onLoad();
                }
            }
        });
    }

    private boolean canLoad() {
        if (mOnLoadListener == null || isLoading || isRefreshing()
                || mRecyclerView.getAdapter() == null || mRecyclerView.getAdapter().getItemCount() == 0) {
            return false;
        }
        // false means the list is at its bottom edge, e.g. the last item is fully shown after an
        // upward drag.
        return !mRecyclerView.canScrollVertically(1);
    }

    public void setOnLoadListener(OnLoadListener loadListener) {
        mOnLoadListener = loadListener;
    }

    public void setLoading(boolean loading) {
        isLoading = loading;
    }
}

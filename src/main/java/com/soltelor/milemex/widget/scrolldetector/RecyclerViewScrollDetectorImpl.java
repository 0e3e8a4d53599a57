/*
 * Scroll listener that reports the scroll direction to a ScrollDirectionListener when a vertical
 * step is larger than the threshold. It then hands every scroll and state-change call on to an
 * optional second OnScrollListener.
 */
package com.soltelor.milemex.widget.scrolldetector;

import android.support.v7.widget.RecyclerView;

/**
 * 列表滚动超过阈值时把滚动方向告诉ScrollDirectionListener，其余事件转给可选的OnScrollListener
 */
public class RecyclerViewScrollDetectorImpl extends RecyclerView.OnScrollListener {

    private ScrollDirectionListener scrollDirectionListener;
    private RecyclerView.OnScrollListener onScrollListener;
    private int scrollThreshold;

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // The threshold defaults to 0, so any nonzero dy counts. With a threshold of 10, dy=12
        // calls onScrollUp, dy=-15 calls onScrollDown, and dy=8 calls neither.
        if (scrollDirectionListener != null && Math.abs(dy) > scrollThreshold) {
            if (dy > 0) {
                scrollDirectionListener.onScrollUp();
            } else {
                scrollDirectionListener.onScrollDown();
            }
        }
        // Forwarding happens whether or not the step passed the threshold.
        if (onScrollListener != null) onScrollListener.onScrolled(recyclerView, dx, dy);
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (scrollDirectionListener != null) scrollDirectionListener.onScrollStateChanged(newState);
        if (onScrollListener != null) onScrollListener.onScrollStateChanged(recyclerView, newState);
    }

    public void setScrollDirectionListener(ScrollDirectionListener scrollDirectionListener) {
        this.scrollDirectionListener = scrollDirectionListener;
    }

    public void setOnScrollListener(RecyclerView.OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    public void setScrollThreshold(int scrollThreshold) {
        this.scrollThreshold = scrollThreshold;
    }
}

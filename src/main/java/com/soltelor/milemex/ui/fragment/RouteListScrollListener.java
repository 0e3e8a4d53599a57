package com.soltelor.milemex.ui.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.soltelor.milemex.event.BannerScrollEvent;
import com.soltelor.milemex.widget.wraprecyclerview.WrapLoadingRecyclerView;

import org.greenrobot.eventbus.EventBus;

/**
 * The home list's scrolling: pull-to-refresh only with the banner header in full view, the next
 * page of subjects at the bottom, and the scroll state to the banner, which pauses while dragged.
 */
public class RouteListScrollListener extends RecyclerView.OnScrollListener {

    private HomeFragment fragment;
    private LinearLayoutManager layoutManager;

    public RouteListScrollListener(HomeFragment fragment, LinearLayoutManager layoutManager) {
        this.fragment = fragment;
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        fragment.swipeToRefresh.setEnabled(layoutManager.findFirstCompletelyVisibleItemPosition() == 0);
        int totalItemCount = layoutManager.getItemCount();
        // Only while scrolling down with the last row in view, and one load at a time.
        if (totalItemCount > 0 && layoutManager.findLastVisibleItemPosition() >= totalItemCount - 1 && dy > 0
                && !fragment.isLoadingMore && !fragment.isRefreshing && fragment.currentPage <= fragment.MAX_PAGES) {
            fragment.isLoadingMore = true;
            ((WrapLoadingRecyclerView) recyclerView).addFootLoadingView();
            fragment.mPresenter.routeSubjectSearch(fragment.currentPage);
        }
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        EventBus.getDefault().post(new BannerScrollEvent(newState));
    }
}

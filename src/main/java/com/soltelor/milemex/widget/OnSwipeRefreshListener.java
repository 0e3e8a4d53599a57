package com.soltelor.milemex.widget;

import android.support.v4.widget.SwipeRefreshLayout;

/**
 * The pull-to-refresh callback of a CustomSwipeToRefresh.
 */
public interface OnSwipeRefreshListener extends SwipeRefreshLayout.OnRefreshListener {
}

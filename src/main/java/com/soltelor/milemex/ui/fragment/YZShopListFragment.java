/*
 * Declares fields for a shop list adapter, root view, RecyclerView and SwipeRefreshLayout, and
 * gives BaseFragment's lazyLoad an empty body.
 */
package com.soltelor.milemex.ui.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.soltelor.milemex.ui.shoplist.adapter.ShopListAdapter;

public class YZShopListFragment extends BaseFragment {

    private ShopListAdapter shopListAdapter;
    private View mRootView;
    private RecyclerView shopList;
    private SwipeRefreshLayout swipeRefreshLayout;

    @Override
    protected void lazyLoad() {

    }

}

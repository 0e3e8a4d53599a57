/*
 * Shows a paged list of shop items with pull-to-refresh and load-more on scroll. Requests go
 * through ShopFragmentPresenter, and each reply, success or failure, comes back as a
 * QueryShopListResponse event delivered on the main thread. The event handler clears the busy
 * flags, replaces the list for page 1 or appends later pages, and moves shortRequestPage forward.
 * The isRefreshing and isLoadingMore flags are shared by the refresh, scroll and event paths so a
 * new refresh or load-more waits for the pending reply. EventBus registration and presenter attach
 * happen in onCreate and are undone in onDestroy.
 */
package com.soltelor.milemex.ui.shoplist;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.soltelor.milemex.dialog.MileMexLoadingDialogUtil;
import com.soltelor.milemex.ui.R;
import com.soltelor.milemex.ui.fragment.BaseFragment;
import com.soltelor.milemex.ui.shoplist.adapter.ShopListAdapter;
import com.soltelor.milemex.ui.shoplist.presenter.ShopFragmentPresenter;
import com.soltelor.milemex.ui.shoplist.response.QueryShopListResponse;
import com.soltelor.milemex.widget.itemdecoration.SpacesItemDecoration;
import com.soltelor.milemex.widget.layoutmanager.MyLayoutManager;
import com.milemex.common.ScreenUtils;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ShopListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    private View mRootView;
    private RecyclerView shopList;
    private ShopListAdapter shopListAdapter;
    /**
     * Next page number to request: reset to 1 by refresh and onResume, and advanced only after a
     * successful, non-empty page, so a failed or empty page is asked for again on the next scroll
     * to the bottom.
     */
    private int shortRequestPage = 1;
    private boolean isRefreshing = false;
    private boolean isLoadingMore = false;
    /**
     * Load-more stops once the page counter passes 50; with pageNum of 5 that allows at most 250
     * items from scrolling.
     */
    private int MAX_PAGES = 50;
    /**
     * Page size sent to the presenter with every query.
     */
    private int pageNum = 5;
    private SwipeRefreshLayout swipeRefreshLayout;
    private LayoutInflater inflater;
    private ShopFragmentPresenter mPresenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must be registered before any query is sent, since results arrive only through
        // onEventMainThread.
        EventBus.getDefault().register(this);

        inflater = LayoutInflater.from(getContext());

        mPresenter = new ShopFragmentPresenter();
        mPresenter.attach(getContext());

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The root view is kept across onCreateView calls, so this setup runs once per fragment
        // instance and later calls return the same view and list state.
        if (mRootView == null) {
            mRootView = getLayoutInflater(savedInstanceState).inflate(R.layout.fragment_shop_list_layout, null);
            shopList = (RecyclerView) mRootView.findViewById(R.id.shop_list);
            swipeRefreshLayout = (SwipeRefreshLayout) mRootView.findViewById(R.id.swipe_layout);

            swipeRefreshLayout.setColorSchemeResources(R.color.primary);
            final MyLayoutManager layoutManager = new MyLayoutManager(getContext());
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            shopList.setLayoutManager(layoutManager);
            shopList.addItemDecoration(new SpacesItemDecoration(ScreenUtils.dip2px(getContext(),10),true));
            shopList.setHasFixedSize(false);
            shopListAdapter = new ShopListAdapter(null,getContext());
            shopList.setAdapter(shopListAdapter);
            shopList.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    int firstVisibleItem = layoutManager.findFirstCompletelyVisibleItemPosition();
                    int lastVisibleItem = layoutManager.findLastCompletelyVisibleItemPosition();
                    int totalItemCount = layoutManager.getItemCount();

                    // Pull-to-refresh works only while the first item is fully visible, so the
                    // swipe gesture does not fight with scrolling back up.
                    swipeRefreshLayout.setEnabled(firstVisibleItem == 0);

                    // Triggers when the last item is fully visible and the user scrolls down, e.g.
                    // with 10 items, last visible position 9 is at least 10 - 1.
                    if ( totalItemCount > 0 && lastVisibleItem >= totalItemCount - 1 && dy > 0) {
                        if (!isLoadingMore && !isRefreshing && shortRequestPage <= MAX_PAGES) {
                            isLoadingMore = true;
                            String token = null;
                            // If any step of the token lookup throws, it is logged and the query
                            // is still sent with a null token.
                            try {
                                token = mileMexApplication.getUser_2().getYzTokenModel().getShop_access_token();
                            } catch (Exception e) {
                                Log.e(ShopListFragment.class.getSimpleName(), String.valueOf(e.getMessage()));
                            }
                            mPresenter.queryShopList(shortRequestPage, pageNum, token );
                        }
                    }
                }
            });
            swipeRefreshLayout.setOnRefreshListener(this);
        }
        return mRootView;
    }

    @Override
    protected void lazyLoad() {

    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("FindScreen");
        // Page 1 is fetched only when the adapter is empty, so coming back to the screen keeps the
        // loaded list; any in-flight load-more is cancelled first so its reply cannot append to
        // the fresh list.
        if (shopListAdapter.getItemCount() == 0) {
            isRefreshing = true;
            mPresenter.cancelRequest();
            shortRequestPage = 1;
            String token = null;
            try {
                token = mileMexApplication.getUser_2().getYzTokenModel().getShop_access_token();
            } catch (Exception e) {
                Log.e(ShopListFragment.class.getSimpleName(), String.valueOf(e.getMessage()));
            }
            mPresenter.queryShopList(shortRequestPage, pageNum,
                    token );
        }
    }

    @Override
    public void onRefresh() {
        // A refresh started while another request is pending is dropped, and the spinner is
        // stopped here because no reply will arrive to stop it.
        if (!isLoadingMore && !isRefreshing) {
            isRefreshing = true;
            mPresenter.cancelRequest();
            shortRequestPage = 1;
            String token = null;
            try {
                token = mileMexApplication.getUser_2().getYzTokenModel().getShop_access_token();
            } catch (Exception e) {
                Log.e(ShopListFragment.class.getSimpleName(), String.valueOf(e.getMessage()));
            }
            mPresenter.queryShopList(shortRequestPage, pageNum,token);
        } else {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("FindScreen");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        mPresenter.detach();
        // When a ref watcher is available, the destroyed fragment is handed to it to be watched.
        if (mileMexApplication.getRefWatcher() != null) {
            mileMexApplication.getRefWatcher().watch(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(QueryShopListResponse response) {
        // Every reply clears both busy flags and the spinner, so a failed request does not block
        // later refreshes or load-more.
        MileMexLoadingDialogUtil.getInstance().dismiss();
        swipeRefreshLayout.setRefreshing(false);
        isRefreshing = false;
        isLoadingMore = false;
        if (response.getErrorCode() == 0) {
            if (response.getItems() != null && response.getItems().size() != 0) {
                // Page 1 replaces the whole list, as after a refresh; any other page is appended
                // at the end.
                if (response.getPageNo() == 1) {
                    shopListAdapter.setAll(response.getItems());
                } else {
                    shopListAdapter.addAll(response.getItems());
                }
                shortRequestPage++;
            } else {
                // An empty page leaves the page counter unchanged.
                Toast.makeText(getContext(), "没有找到商品信息", Toast.LENGTH_SHORT).show();
            }
        } else {
            // A non-zero error code includes the presenter's own network-failure response, whose
            // message is shown here.
            Toast.makeText(getContext(), response.getErrorMsg(), Toast.LENGTH_SHORT).show();
        }

    }
}

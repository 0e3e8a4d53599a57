/*
 * Shows a pull-to-refresh, paged list of route subjects under an auto-scrolling banner header. The
 * first banner and list content come from the application's prepared search info, which refreshUi
 * applies once each. Later pages are asked for through the presenter, and RouteSubjectListResponse
 * events are handled on the main thread. The isRefreshing and isLoadingMore flags allow only one
 * request at a time, and currentPage holds the next page to ask for. The event bus registration in
 * onCreate is paired with unregistration in onDestroy.
 */
package com.soltelor.milemex.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.soltelor.milemex.adapter.HomeBannerAdapter;
import com.soltelor.milemex.adapter.HomeRouteSubjectAdapter;
import com.soltelor.milemex.model.RouteBanner;
import com.soltelor.milemex.model.RouteSubject;
import com.soltelor.milemex.response.RouteSubjectListResponse;
import com.soltelor.milemex.ui.R;
import com.soltelor.milemex.ui.presenter.imp.HomeRouteSubjectPrersenter;
import com.soltelor.milemex.widget.CustomSwipeToRefresh;
import com.soltelor.milemex.widget.VecItemDecoration;
import com.soltelor.milemex.widget.flowview.CircleFlowIndicator;
import com.soltelor.milemex.widget.flowview.ViewFlow;
import com.soltelor.milemex.widget.wraprecyclerview.WrapLoadingRecyclerView;
import com.milemex.common.ScreenUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 专题列表页
 */

public class HomeRouteSubjectFragment extends BaseFragment implements CustomSwipeToRefresh.OnRefreshListener {

    private HomeRouteSubjectPrersenter mPresenter;

    /**
     * Caps loads started by scrolling: with currentPage starting at 2, scrolling can ask for pages
     * 2 to 10, and after that only a refresh resets the count.
     */
    private int MAX_PAGES = 10;
    /**
     * 请求的页数，从1开始
     */
    private int currentPage = 2;

    private View rootView;
    private CustomSwipeToRefresh swipeToRefresh;
    private WrapLoadingRecyclerView routeList;
    /**
     * 判断是否正在刷新,防止并发请求
     */
    private boolean isRefreshing = false;
    /**
     * 判断是否正在加载更多
     */
    private boolean isLoadingMore = false;

    private HomeRouteSubjectAdapter homeRouteSubjectAdapter;
    private View headView;
    private ViewFlow routeBannerView;
    private CircleFlowIndicator bannerIndicator;
    private HomeBannerAdapter bannerAdapter;
    /**
     * 屏幕的宽
     */
    private int screenWidth;
    /**
     * 屏幕的高
     */
    private int screenHeight;
    /**
     * 顶部banner的高
     */
    private int topBannerHeight;

    private RelativeLayout.LayoutParams topBannerParam;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        mPresenter = new HomeRouteSubjectPrersenter();
        mPresenter.attach(getContext());
        screenWidth = mileMexApplication.getScreenWidth();
        screenHeight = mileMexApplication.getScreenHeight(activity);
        // Banner height keeps a 720:500 ratio to screen width, for example 720 gives 500 and 1080
        // gives 750; multiplying before the integer division keeps the precision.
        topBannerHeight = screenWidth * 500 / 720;
        topBannerParam = new RelativeLayout.LayoutParams(screenWidth, topBannerHeight);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated once and cached, so initViews and its listeners run once per
        // fragment instance even when onCreateView is called again.
        if (rootView == null) {
            rootView = getLayoutInflater(savedInstanceState).inflate(R.layout.fragment_routesubject_list_layout, null);
            initViews();
        }

        return rootView;
    }


    private void initViews() {
        swipeToRefresh = (CustomSwipeToRefresh) rootView.findViewById(R.id.swipe_layout);
        routeList = (WrapLoadingRecyclerView) rootView.findViewById(R.id.route_list);
        swipeToRefresh.setColorSchemeResources(R.color.accent);
        swipeToRefresh.setOnRefreshListener(this);
        swipeToRefresh.setEnabled(true);
        headView = View.inflate(getContext(), R.layout.fragment_home_top_layout, null);
        initHeadViews();
        final LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        routeList.addHeaderView(headView);
        routeList.setLayoutManager(layoutManager);
        routeList.setItemAnimator(null);
        routeList.addItemDecoration(new VecItemDecoration(ScreenUtils.dip2px(getContext(), 10f), false));
        routeList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int firstVisibleItem = layoutManager.findFirstCompletelyVisibleItemPosition();
                int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                int totalItemCount = layoutManager.getItemCount();
                // Pull-to-refresh is allowed only while the item at position 0 is fully visible,
                // so the swipe gesture does not fight list scrolling further down.
                swipeToRefresh.setEnabled(firstVisibleItem == 0);
                // 滑动到底部自动加载
                if (totalItemCount > 0 && lastVisibleItem >= totalItemCount - 1) {
                    // Example: with 12 items, last visible position 11 meets 11 >= 11. The load
                    // fires only on a downward scroll, with no refresh or load pending, and while
                    // currentPage is at most 10. Setting isLoadingMore first stops later scroll
                    // events in the same gesture from sending it again.
                    if (dy > 0 && !isLoadingMore && !isRefreshing && currentPage <= MAX_PAGES) {
                        isLoadingMore = true;
                        mPresenter.routeSubjectSearch(currentPage);
                    }
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
        // Without prepared info the list gets no adapter here, and pulling to refresh builds one
        // from page 1.
        if (mileMexApplication.getPrepareProdSearchInfo() != null) {
            refreshUi();
        }
    }


    private void initHeadViews() {
        routeBannerView = (ViewFlow) headView.findViewById(R.id.route_banner);
        bannerIndicator = (CircleFlowIndicator) headView.findViewById(R.id.route_indic);
        // Uses the params built in onCreate, so onCreate must run before the views are set up.
        routeBannerView.setLayoutParams(topBannerParam);
    }

    private void refreshUi() {
        List<RouteBanner> routeBanners = mileMexApplication.getPrepareProdSearchInfo().getRouteBannerList();
        // The adapter checks make each setup run once. If the banner list is null or empty, the
        // banners are not set here; the subject adapter is set either way.
        if (bannerAdapter == null && routeBanners != null && routeBanners.size() > 0) {
            routeBannerView.setViewGroup(routeList);
            bannerAdapter = new HomeBannerAdapter(activity);
            bannerAdapter.setAll(mileMexApplication.getPrepareProdSearchInfo().getRouteBannerList());
            routeBannerView.setAdapter(bannerAdapter);
            routeBannerView.setSideBuffer(mileMexApplication.getPrepareProdSearchInfo().getRouteBannerList().size());// 实际图片张数
            routeBannerView.setFlowIndicator(bannerIndicator);
            routeBannerView.setTimeSpan(2400);
            routeBannerView.setSelection(1000); // 设置初始位置
            bannerIndicator.requestLayout();
            routeBannerView.startAutoFlowTimer();
        }
        if (homeRouteSubjectAdapter == null) {
            homeRouteSubjectAdapter = new HomeRouteSubjectAdapter(activity, mileMexApplication.getPrepareProdSearchInfo().getRouteSubjects());
            // The third argument scales with screen width, for example 720 * 19 / 180 = 76.
            routeList.setAdapter(homeRouteSubjectAdapter, true, screenWidth * 19 / 180);
        }
    }

    @Override
    public void onRefresh() {
        // A refresh is ignored while any request is pending, and the spinner is stopped at once so
        // it does not stay shown.
        if (!isRefreshing && !isLoadingMore) {
            isRefreshing = true;
            // Resetting to 1 makes the response replace the adapter, and a successful page 1 moves
            // currentPage to 2.
            currentPage = 1;
            mPresenter.routeSubjectSearch(currentPage);
        } else {
            swipeToRefresh.setRefreshing(false);
        }
    }

    @Override
    protected void lazyLoad() {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RouteSubjectListResponse response) {
        if (response.getErrorCode() == 0) {
            // The page is read back from the response's request params rather than from
            // currentPage, so replace or append follows what was actually requested. A missing or
            // non-numeric value throws NumberFormatException.
            int requestPage = Integer.valueOf(response.getRequestParams().get("requestPage"));
            List<RouteSubject> routeSubjects = response.getRouteSubjectlistInfo();
            if (routeSubjects != null && routeSubjects.size() != 0) {
                if (requestPage == 1) {
                    // Page 1 replaces the old list by setting a new adapter rather than clearing
                    // the old one.
                    homeRouteSubjectAdapter = new HomeRouteSubjectAdapter(activity, routeSubjects);
                    routeList.setAdapter(homeRouteSubjectAdapter, true, screenWidth * 19 / 180);
                } else {
                    homeRouteSubjectAdapter.addAll(routeSubjects);
                }
                // Advances only on a non-empty page, so after an empty result a later scroll asks
                // for the same page again.
                this.currentPage++;
            }
        } else {
            Toast.makeText(activity, response.getErrorMsg(), Toast.LENGTH_SHORT).show();
        }
        // This cleanup runs for success, empty and error responses alike, and clears both flags so
        // new requests can start.
        swipeToRefresh.setRefreshing(false);
        routeList.removeFootLoadingView();
        isRefreshing = false;
        isLoadingMore = false;
    }
}

/*
 * Shows a paged list of routes matching the city, trip length and route type passed in the
 * launching intent. onCreate reads those extras into request fields and a joined label, sets up
 * the list, and asks for page 1. Every request goes through appSearch, which cancels any pending
 * request before starting the next. Results arrive as an AppSearchResponse in the main-thread
 * EventBus subscriber, which replaces the list for page 1, appends for later pages and advances
 * currentRequestPage. Scrolling to the bottom loads the next page and pull-to-refresh restarts
 * from page 1; EventBus registration comes before the first request and is undone in onDestroy.
 */
package com.soltelor.milemex.ui;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.request.Request;
import com.soltelor.milemex.R;
import com.soltelor.milemex.adapter.RouteSearchAdapter;
import com.soltelor.milemex.dao.TouristRouteListDao;
import com.soltelor.milemex.dialog.MileMexLoadingDialogUtil;
import com.soltelor.milemex.model.Route;
import com.soltelor.milemex.model.prepareprodsearch.CityWheelInfo;
import com.soltelor.milemex.model.prepareprodsearch.CycleWheelInfo;
import com.soltelor.milemex.model.prepareprodsearch.RouteTypeWheelInfo;
import com.soltelor.milemex.response.AppSearchResponse;
import com.soltelor.milemex.util.MileMexToast;
import com.soltelor.milemex.widget.MileMexSearchLayout;
import com.soltelor.milemex.widget.wraprecyclerview.WrapLoadingRecyclerView;
import com.milemex.common.ScreenUtils;
import com.milemex.ioc.annotation.ContentView;
import com.milemex.ioc.annotation.ViewInject;
import com.milemex.ioc.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@ContentView(R.layout.activity_route_search_list)
public class RouteSearchResultActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    @ViewInject(R.id.search_layout)
    private MileMexSearchLayout searchLayout;

    @ViewInject(R.id.touristroad_list)
    private WrapLoadingRecyclerView touristRouteListView;

    @ViewInject(R.id.search_input)
    private TextView searchInput;

    private RouteSearchAdapter routeSearchListAdapter;
    private LayoutInflater inflater;
    /**
     * Nothing in this class changes it, so every search sends an empty keyWords parameter.
     */
    private String keyWords = "";
    private List<Route> touristRoutes = new LinkedList<Route>();
    /**
     * Next page to request. It starts at 1, goes up only after a successful non-empty response,
     * and pull-to-refresh resets it to 1.
     */
    private int currentRequestPage = 1;
    /**
     * Upper bound for load-more: scrolling fetches only while currentRequestPage is at most 20, so
     * once page 20 arrives with routes the counter reaches 21 and scrolling stops requesting.
     */
    private int MaxRequestPage = 20;

    /**
     * 是否处于加载更多状态
     */
    private boolean isLoadingMore = false;

    /**
     * Most recent search request, kept so that appSearch can cancel it before starting another.
     */
    private Request searchRequest;

    private CityWheelInfo cityInfo;
    private CycleWheelInfo cycleInfo;
    private RouteTypeWheelInfo routeTypeInfo;
    private String city;
    private String day;
    private String routeType;
    private String cityName;
    private String dayName;
    private String routeTypeName;


    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Blank header inflated from empty_head and added above the results.
     */
    private View emptyHeadView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflater = LayoutInflater.from(this);
        // Registration comes before appSearch, so this activity is already subscribed when an
        // AppSearchResponse is posted.
        EventBus.getDefault().register(this);
        // getIntentData fills the request fields that appSearch sends, so it must run before the
        // first search.
        getIntentData();
        initViews();
        // Requests the first page of 10 routes with the blocking loading dialog; later pages use
        // the list footer instead.
        appSearch(currentRequestPage, 10, true);
    }

    /**
     * Reads the three optional Serializable extras and turns each into a code sent with the
     * request and a display name. A missing extra or empty value becomes an empty string, so every
     * parameter value appSearch puts in the map is a non-null string.
     */
    private void getIntentData() {
        cityInfo = (CityWheelInfo) getIntent().getSerializableExtra("cityInfo");
        cycleInfo = (CycleWheelInfo) getIntent().getSerializableExtra("cycleInfo");
        routeTypeInfo = (RouteTypeWheelInfo) getIntent().getSerializableExtra("routeTypeInfo");
        if (cityInfo == null) {
            city = "";
            cityName = "";
        } else {
            city = TextUtils.isEmpty(cityInfo.getCity()) ? "" : cityInfo.getCity();
            cityName = TextUtils.isEmpty(cityInfo.getCityName()) ? "" : cityInfo.getCityName();
        }
        if (cycleInfo == null) {
            day = "";
            dayName = "";
        } else {
            day = TextUtils.isEmpty(cycleInfo.getDay()) ? "" : cycleInfo.getDay();
            dayName = TextUtils.isEmpty(cycleInfo.getDayName()) ? "" : cycleInfo.getDayName();
        }

        if (routeTypeInfo == null) {
            routeType = "";
            routeTypeName = "";
        } else {
            routeType = TextUtils.isEmpty(routeTypeInfo.getRouteType()) ? "" : routeTypeInfo.getRouteType();
            routeTypeName = TextUtils.isEmpty(routeTypeInfo.getRouteName()) ? "" : routeTypeInfo.getRouteName();
        }
        // Joins the non-empty names with a '·' after each one. For example, city name A, day name
        // 3 and no route type give A·3 Day·, and the trailing separator is then cut to show A·3
        // Day.
        StringBuffer searchKeysBuffer = new StringBuffer();
        if (!TextUtils.isEmpty(cityName)) {
            searchKeysBuffer.append(cityName).append("·");
        }
        if (!TextUtils.isEmpty(dayName))
            searchKeysBuffer.append(dayName).append(" Day").append("·");
        if (!TextUtils.isEmpty(routeTypeName)) {
            searchKeysBuffer.append(routeTypeName).append("·");
        }

        String searchKeys = searchKeysBuffer.toString();

        // The length check keeps substring from running on an empty label when all three names are
        // empty.
        if (searchKeys.length() > 0 && searchKeys.lastIndexOf("·") == searchKeys.length() - 1) {
            searchKeys = searchKeys.substring(0, searchKeys.length() - 1);
        }

        searchInput.setText(searchKeys);
    }

    private void initViews() {

        // On API 19 and above, the search bar's top margin is set to the status bar height so the
        // bar sits below the status bar.
        if (Build.VERSION.SDK_INT >= 19) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) searchLayout
                    .getLayoutParams();
            layoutParams.topMargin = ScreenUtils.getStatusHeight(this);
            searchLayout.setLayoutParams(layoutParams);
        }

        emptyHeadView = View.inflate(this, R.layout.empty_head, null);

        swipeRefreshLayout = (SwipeRefreshLayout) this.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeResources(R.color.accent);
        swipeRefreshLayout.setOnRefreshListener(this);

        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        touristRouteListView.addHeaderView(emptyHeadView);
        touristRouteListView.setLayoutManager(layoutManager);
        touristRouteListView.setItemAnimator(new DefaultItemAnimator());
        routeSearchListAdapter = new RouteSearchAdapter(this, touristRoutes);
        touristRouteListView.setAdapter(routeSearchListAdapter);
        touristRouteListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int lastVisibleItem = layoutManager.findLastCompletelyVisibleItemPosition(); //获取最后一个可见view的位置
                int firstCompletelyVisibleItem = layoutManager.findFirstCompletelyVisibleItemPosition();
                int totalItemCount = layoutManager.getItemCount(); //获取item的总数

                // Pull-to-refresh is enabled only while the first item is fully visible, so a
                // downward drag in the middle of the list scrolls instead of refreshing.
                swipeRefreshLayout.setEnabled(firstCompletelyVisibleItem == 0);

                // For example, with 11 items this fires once lastVisibleItem reaches 10. The dy >
                // 0 check keeps upward scrolls near the end from starting a load.
                if (totalItemCount > 0 && lastVisibleItem >= totalItemCount - 1 && dy > 0) { //判断是否滚动到底部
                    // isLoadingMore blocks repeat requests from further scroll callbacks until the
                    // response handler clears it. No request is made once currentRequestPage
                    // passes MaxRequestPage.
                    if (!isLoadingMore && currentRequestPage <= MaxRequestPage) {
                        touristRouteListView.addFootLoadingView();
                        appSearch(currentRequestPage, 10, false);
                        isLoadingMore = true;
                    }
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
        // Page tracking here is paired with onPageEnd in onPause under the same page name.
        MobclickAgent.onPageStart("RouteSearchScreen");
        MobclickAgent.onResume(this);
    }


    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("RouteSearchScreen");
        MobclickAgent.onPause(this);
    }

    @OnClick(R.id.fanhui_btn)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fanhui_btn:
                finish();
                break;
        }
    }


    /**
     * Builds the search parameters from the intent-derived fields and starts the request through
     * TouristRouteListDao, keeping the returned request. Any earlier request is cancelled first,
     * so a refresh during a pending load-more leaves only the newer request running. memberId is
     * added only when the application has a user. The page number travels in the params and is
     * read back from the response's request params.
     */
    private void appSearch(int requestPage, int capacityPage, boolean showLoadingDialog) {
        if (searchRequest != null) {
            searchRequest.cancel();
        }
        HashMap<String, String> params = new HashMap<>();
        if (mileMexApplication.getUser_2() != null) {
            params.put("memberId", String.valueOf(mileMexApplication.getUser_2().getMemberId()));
        }
        params.put("requestPage", String.valueOf(requestPage));
        params.put("capacityPage", String.valueOf(capacityPage));
        params.put("routeType", routeType);
        params.put("location", city);
        params.put("cycle", day);
        params.put("keyWords", keyWords);
        params.put("mainType", "1");
        params.put("isRandom", "1");

        if (showLoadingDialog)
            MileMexLoadingDialogUtil.getInstance().show(this);

        searchRequest = TouristRouteListDao.appSearch(this, params);
    }

    /**
     * Clears the dialog, the swipe spinner, the footer and isLoadingMore before looking at the
     * result, so a failed or empty response still ends every loading indicator and lets the next
     * scroll try again. Only a non-empty success advances currentRequestPage. For example, after
     * page 3 arrives with routes the next scroll asks for page 4, while an empty page 3 shows the
     * no-more toast and leaves the counter at 3.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AppSearchResponse response) {
        MileMexLoadingDialogUtil.getInstance().dismiss();
        swipeRefreshLayout.setRefreshing(false);
        touristRouteListView.removeFootLoadingView();
        isLoadingMore = false;
        if (response.getErrorCode() == 0) {
            int requestPage = Integer.valueOf(response.getRequestParams().get("requestPage"));
            if (response.getTouristRouteInfo() == null || response.getTouristRouteInfo().size() == 0) {
                if (requestPage == 1) {
                    MileMexToast.makeText(this, "没有找到相关路线", 400).show();
                } else {
                    MileMexToast.makeText(this, "没有更多路线了", 400).show();
                }
            } else {
                if (requestPage == 1) {
                    routeSearchListAdapter.setAll(response.getTouristRouteInfo());
                } else {
                    routeSearchListAdapter.addAll(response.getTouristRouteInfo());
                }
                currentRequestPage++;
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Uses no enter animation; the closing screen slides out toward the bottom.
        overridePendingTransition(0, R.anim.slide_out_bottom);
    }

    /**
     * Unregisters from EventBus, swaps in empty_view and drops references to the list, adapter and
     * layouts. It then hands the activity to the application's ref watcher when one is set.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        setContentView(R.layout.empty_view);
        routeSearchListAdapter = null;
        touristRoutes = null;
        touristRouteListView = null;
        swipeRefreshLayout = null;
        searchLayout = null;
        System.gc();
        if (mileMexApplication.getRefWatcher() != null) {
            mileMexApplication.getRefWatcher().watch(this);
        }
    }

    /**
     * Restarts from page 1, so the response handler replaces the list with setAll rather than
     * appending. The dialog is dismissed and not shown because the swipe spinner already indicates
     * loading.
     */
    @Override
    public void onRefresh() {
        MileMexLoadingDialogUtil.getInstance().dismiss();
        currentRequestPage = 1;
        appSearch(currentRequestPage, 10, false);
    }

    /**
     * Sets or clears the translucent status bar bit in the window flags; setAttributes then
     * applies the changed parameters to the window.
     */
    @TargetApi(19)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        if (on) {
            winParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        } else {
            winParams.flags &= ~WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        }
        win.setAttributes(winParams);
    }
}

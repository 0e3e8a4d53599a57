/*
 * Shows a paged list of recommended tourist routes under a swiping banner header, and opens a
 * route's detail screen when a row is tapped. Requests are sent through TouristRouteListDao.
 * Results come back later as a RouteRecommendResponse on the event bus, so registration in
 * onCreate must come before lazyLoad, a scroll or onRefresh sends a request. The response handler
 * builds the list and banner adapters on the first successful reply, then replaces the rows for
 * page 1 or appends them for later pages, keeping currentRequestPage in step. isLoadingMore is set
 * when a scroll reaches the bottom and cleared by the handler, so each trip to the bottom sends
 * one request.
 */
package com.soltelor.milemex.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.request.Request;
import com.soltelor.milemex.adapter.RouteRecommonBannerAdapter;
import com.soltelor.milemex.adapter.viewholder.RouteRecommondVH;
import com.soltelor.milemex.dao.TouristRouteListDao;
import com.soltelor.milemex.model.Route;
import com.soltelor.milemex.model.RouteBanner;
import com.soltelor.milemex.response.RouteRecommendResponse;
import com.soltelor.milemex.ui.MileMexDetailActivity;
import com.soltelor.milemex.ui.R;
import com.soltelor.milemex.widget.flowview.FlowIndicator;
import com.soltelor.milemex.widget.flowview.ViewFlow;
import com.soltelor.milemex.widget.parallaxrecyclerview.ParallaxRecyclerAdapter;
import com.milemex.common.FileUtil;
import com.milemex.ioc.FragmentViewUtil;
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

@ContentView(R.layout.fragment_route_recommend_list_layout)
public class RouteRecommondFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {


    /**
     * Filled by FragmentViewUtil.inject, so it is null until onCreateView runs; initViews and the
     * response handler both depend on it.
     */
    @ViewInject(R.id.tourisroute_list)
    private RecyclerView tourisrouteList;
    /**
     * Holds the latest search so the next search can cancel it first, which leaves at most one
     * request from this fragment pending.
     */
    private Request routeRecommondSearchRequest;
    /**
     * Stays null until the first response with errorCode 0 arrives; the handler checks for null
     * before it removes the footer.
     */
    private ParallaxRecyclerAdapter routeListAdapter = null;

    private boolean isSendingData = false;
    /**
     * Set when a bottom scroll sends the next-page request and cleared in onEventMainThread for
     * any response, so further scroll events do not send duplicate requests.
     */
    private boolean isLoadingMore = false;


    /**
     * Given to the adapter when the adapter is built and read directly by getItemCount; lazyLoad
     * only fetches while it is empty.
     */
    private List<Route> routes = new LinkedList<Route>();

    /**
     * Cached so a recreated view hierarchy reuses the same root, which makes initViews run only
     * once per fragment instance.
     */
    private View rootView;

    /**
     * Last page loaded, 0 before any load; requests ask for this value plus 1. After page 1 loads
     * it is 1, so the next bottom scroll asks for page 2.
     */
    private int currentRequestPage = 0;
    private int maxRequestPage = 10;

    /**
     * Header inflated by initViews, holding the banner, its indicator and the cycle-day text; it
     * becomes the parallax header once banner data arrives.
     */
    private View headView;


    private RouteRecommonBannerAdapter bannerAdapter;

    private ViewFlow topBanner;
    private FlowIndicator bannerIndicator;
    private TextView routeCycleDayView;

    /**
     * Full screen width by width*705/750 in integer division; a 1080 px screen gives 761400/750 =
     * 1015 px height.
     */
    private FrameLayout.LayoutParams topBannerParam;

    /**
     * Kept as a field so the scroll listener can ask it for visible positions and the item count.
     */
    private LinearLayoutManager layoutManagerFixed;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy; without it RouteRecommendResponse events would
        // never reach onEventMainThread.
        EventBus.getDefault().register(this);
        // Computed here because onCreate runs before onCreateView, where initViews applies it to
        // the banner.
        topBannerParam = new FrameLayout.LayoutParams(mileMexApplication.getScreenWidth(), mileMexApplication.getScreenWidth() * 705 / 750);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // A second onCreateView on the same instance returns the cached view and skips injecting
        // and initViews.
        if (rootView == null) {
            rootView = FragmentViewUtil.inject(this, inflater, container);
            initViews();
        }

        return rootView;
    }

    /**
     * Wires the header and the list's layout and scrolling; the list adapter is attached later, in
     * the response handler.
     */
    private void initViews() {
        // 创建头部视图
        headView = LayoutInflater.from(activity).inflate(
                R.layout.fragment_route_recommond_topbanner_layout, null, false);
        topBanner = (ViewFlow) headView.findViewById(R.id.route_banner);
        bannerIndicator = (FlowIndicator) headView.findViewById(R.id.route_indic);
        routeCycleDayView = (TextView) headView.findViewById(R.id.route_cycle_day);
        topBanner.setLayoutParams(topBannerParam);
        topBanner.setOnViewSwitchListener(new ViewFlow.ViewSwitchListener() {
            @Override
            public void onSwitched(View view, int position) {
                RouteBanner routeBanner = bannerAdapter.getData(position);
                // A null or empty cycle is shown as "0", so the format string always gets a value;
                // the item-selected listener below repeats this so both switch paths keep the
                // label in step.
                String dayCycle = TextUtils.isEmpty(routeBanner.getBannerRecommendCycle()) ? "0" : routeBanner.getBannerRecommendCycle();
                routeCycleDayView.setText(String.format(getResources().getString(R.string.route_cycle_day), dayCycle));
            }

        });
        topBanner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                RouteBanner routeBanner = bannerAdapter.getData(position);
                String dayCycle = TextUtils.isEmpty(routeBanner.getBannerRecommendCycle()) ? "0" : routeBanner.getBannerRecommendCycle();
                routeCycleDayView.setText(String.format(getResources().getString(R.string.route_cycle_day), dayCycle));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // The same list is passed again when the banner adapter is first set in the response
        // handler.
        topBanner.setViewGroup(tourisrouteList);
        layoutManagerFixed = new LinearLayoutManager(activity);
        layoutManagerFixed.setOrientation(LinearLayoutManager.VERTICAL);
        tourisrouteList.setLayoutManager(layoutManagerFixed);

        tourisrouteList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // 判断显示加载更多状态
                int lastVisibleItem = layoutManagerFixed.findLastCompletelyVisibleItemPosition();
                int firstVisibleItem = layoutManagerFixed.findFirstCompletelyVisibleItemPosition();
                int totalItemCount = layoutManagerFixed.getItemCount();

                // Example: with 5 items, a last fully visible position of 4 (>= 5 - 1) and a
                // downward dy of 12, page currentRequestPage+1 is fetched; scrolling up (dy <= 0)
                // or an empty list never triggers it.
                if (totalItemCount > 0 && lastVisibleItem >= totalItemCount - 1 && dy > 0
                        && !isLoadingMore) {//加载更多
                    // The footer shows loading until the response handler removes it, whatever the
                    // error code.
                    routeListAdapter.addFootLoadingView();
                    routeRecommondSearch(currentRequestPage + 1, false);
                    // Set so further scroll events skip the request until the handler clears it.
                    isLoadingMore = true;
                }
            }
        });
    }

    @OnClick({R.id.bar_left_btn})
    public void onClick(View v) {
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page name must match the one passed to onPageEnd in onPause so start and end pair
        // up.
        MobclickAgent.onPageStart("RecommondScreen"); //统计页面

    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("RecommondScreen"); //统计页面
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    /**
     * Fetches only when no routes are held, so a repeat call after data has loaded does nothing;
     * at first this asks for page 1 with the loading view.
     */
    @Override
    protected void lazyLoad() {

        Log.d(RouteRecommondFragment.class.getSimpleName(), "lazyLoad()");
        if (routes.size() == 0) {
            Log.d(RouteRecommondFragment.class.getSimpleName(), "lazyLoad()------routeRecommondSearch()");
            routeRecommondSearch(currentRequestPage + 1, true);
        }
    }

    /**
     * Sends one page request with a fixed page size of 5 and, when a user is present, that user's
     * memberId. The handler later reads requestPage back from the response's request params, so
     * that key must be set here.
     */
    private void routeRecommondSearch(int requestPage, boolean showLoadingDialog) {
        isSendingData = true;
        if (showLoadingDialog) {
            showLoadingView();
        }
        if (this.routeRecommondSearchRequest != null) {
            this.routeRecommondSearchRequest.cancel();
        }

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("requestPage", String.valueOf(requestPage));
        params.put("capacityPage", "5");
        if (mileMexApplication.getUser_2() != null) {
            params.put("memberId", String.valueOf(mileMexApplication.getUser_2().getMemberId()));
        }
        // The returned Request is kept only for cancelling; the data arrives as a
        // RouteRecommendResponse event.
        this.routeRecommondSearchRequest = TouristRouteListDao.tourisRouteSearch(activity, params);
    }

    /**
     * Runs on the main thread. The loading view, footer and flags are reset first for every
     * response; a non-zero errorCode changes nothing else and shows nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RouteRecommendResponse recommendResponse) {
        dismissLoadingView();
        if (routeListAdapter != null) {
            routeListAdapter.removeFootLoadingView();
        }
        isSendingData = false;
        isLoadingMore = false;
        if (recommendResponse.getErrorCode() == 0) {

            // Built once; later responses reuse it and only change its data.
            if (routeListAdapter == null) {
                routeListAdapter = new ParallaxRecyclerAdapter<Route>(activity, routes);

                routeListAdapter.implementRecyclerAdapterMethods(new ParallaxRecyclerAdapter.RecyclerAdapterMethods() {

                    @Override
                    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
                        // The cast to RouteRecommondVH holds because onCreateViewHolder below
                        // creates only that holder.
                        Route route = (Route) routeListAdapter.getData(position);
                        // The server base path is joined with the route's list image path to form
                        // the image URI.
                        Uri imgUri = Uri
                                .parse(FileUtil.connectFilePath(
                                        "http://app-server.example",
                                        route.getListImage()));
                        ((RouteRecommondVH) viewHolder).imgView.setImageURI(imgUri);
                        ((RouteRecommondVH) viewHolder).desView.setText(route.getRouteName());
                        ((RouteRecommondVH) viewHolder).routeCycleDayView.setText(String.format(activity.getString(R.string.route_cycle_day), route.getRouteCycle()));
                    }

                    @Override
                    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

                        View itemView = LayoutInflater.from(activity).inflate(R.layout.fragment_route_recommond_listitem, viewGroup, false);
                        return new RouteRecommondVH(itemView);
                    }

                    @Override
                    public int getItemCount() {
                        return routes == null ? 0 : routes.size();
                    }
                });

                // Passes the route's id (as a String), name, description and list image path to
                // the detail screen.
                routeListAdapter.setOnClickEvent(new ParallaxRecyclerAdapter.OnClickEvent() {

                    @Override
                    public void onClick(View v, int position) {
                        Route route = (Route) routeListAdapter.getData(position);
                        Intent detailIntent = new Intent(RouteRecommondFragment.this.activity, MileMexDetailActivity.class);
                        detailIntent.putExtra("routeId", String.valueOf(route.getRouteId()));
                        detailIntent.putExtra("routeName", route.getRouteName());
                        detailIntent.putExtra("routeDesc", route.getRouteDesc());
                        detailIntent.putExtra("detailBgUrl", route.getListImage());
                        startActivity(detailIntent);

                    }
                });
            }


            // Read from the params routeRecommondSearch put in; this tells a first-page reply from
            // a later one.
            int requestPage = Integer.valueOf(recommendResponse.getRequestParam().get("requestPage"));
            // On an empty page currentRequestPage stays the same. For example, at 3 with page 4
            // empty it remains 3, so the next bottom scroll asks for page 4 again.
            if (recommendResponse.getTouristRouteInfo() == null || recommendResponse.getTouristRouteInfo().size() == 0) {
                if (requestPage == 1) {
                    Toast.makeText(activity, "没有搜索线路！", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(activity, "没有更多线路了！", Toast.LENGTH_SHORT).show();
                }

            } else {
                // Page 1 (from lazyLoad or onRefresh) resets the counter and replaces the rows;
                // any other page increments it and appends. For example, at 2 with page 3
                // returned, it becomes 3.
                if (requestPage == 1) {
                    currentRequestPage = 1;
                    routeListAdapter.setData(recommendResponse.getTouristRouteInfo());
                } else {
                    currentRequestPage++;
                    routeListAdapter.addData(recommendResponse.getTouristRouteInfo());
                }

            }

            // Banner handling is skipped when banner info is null or empty, so without banners no
            // header is attached.
            if (recommendResponse.getRouteBannerInfo() != null && recommendResponse.getRouteBannerInfo().size() > 0) {
                if (bannerAdapter == null) {
                    bannerAdapter = new RouteRecommonBannerAdapter(activity);
                    bannerAdapter.setAll(recommendResponse.getRouteBannerInfo());
                    topBanner.setAdapter(bannerAdapter);
                    topBanner.setFlowIndicator(bannerIndicator);
                    topBanner.setSideBuffer(recommendResponse.getRouteBannerInfo().size());
                    // Starts at 1073741823, a middle position far from both ends, so the banner
                    // can be swiped either way.
                    topBanner.setSelection(Integer.MAX_VALUE / 2);

                    topBanner.setViewGroup(tourisrouteList);
                    // The header is only attached here, so it appears from the first response that
                    // carries banners.
                    routeListAdapter.setParallaxHeader(headView, tourisrouteList);
                } else {
                    // Later banner data replaces the old set and refreshes row 0 only if its
                    // holder is currently bound.
                    bannerAdapter.setAll(recommendResponse.getRouteBannerInfo());
                    topBanner.setSideBuffer(recommendResponse.getRouteBannerInfo().size());
                    if (tourisrouteList.findViewHolderForAdapterPosition(0) != null) {
                        routeListAdapter.notifyItemChanged(0);
                    }
                }
            }

            // The RecyclerView gets its adapter on the first successful response and keeps it
            // afterwards.
            if (tourisrouteList.getAdapter() == null) {
                tourisrouteList.setAdapter(routeListAdapter);
            }

        }
    }


    /**
     * Pull to refresh asks for page 1 without the loading view; the handler then resets the
     * counter to 1 and replaces the rows.
     */
    @Override
    public void onRefresh() {
        routeRecommondSearch(1, false);
    }

}

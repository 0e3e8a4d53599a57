/*
 * Runs the home screen: a pull-to-refresh route list whose header shows an auto-flowing banner and
 * the current location, plus an overlay with three cyclic wheels (city, route type, day cycle)
 * that can be spun at random or used to open a search. Most data arrives through EventBus
 * subscribers on the main thread: wheel data, location, banner touch actions, and presenter
 * responses for recommended routes, route subjects and the virtual search. onCreate registers with
 * the bus and computes sizes before onCreateView injects views, because initViews and
 * initHeadViews read screenWidth and topBannerParam. Shared flags track wheel scrolling, overlay
 * animation state and list paging.
 */
package com.soltelor.milemex.ui.fragment;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.soltelor.milemex.R;
import com.soltelor.milemex.adapter.HomeBannerAdapter;
import com.soltelor.milemex.adapter.CityWheelAdapter;
import com.soltelor.milemex.adapter.CycleWheelAdapter;
import com.soltelor.milemex.adapter.HomeRecommondListAdapter;
import com.soltelor.milemex.adapter.HomeRouteSubjectAdapter;
import com.soltelor.milemex.adapter.RouteTypeWheelAdapter;
import com.soltelor.milemex.dialog.RecommondRouteDialogUtil;
import com.soltelor.milemex.event.BannerScrollEvent;
import com.soltelor.milemex.event.LaohujiDetailEvent;
import com.soltelor.milemex.event.LocationEvent;
import com.soltelor.milemex.event.PlayWheelsEvent;
import com.soltelor.milemex.event.WheelDataEvent;
import com.soltelor.milemex.model.Route;
import com.soltelor.milemex.model.RouteBanner;
import com.soltelor.milemex.model.RouteSubject;
import com.soltelor.milemex.model.prepareprodsearch.CityWheelInfo;
import com.soltelor.milemex.model.prepareprodsearch.CycleWheelInfo;
import com.soltelor.milemex.model.prepareprodsearch.RouteTypeWheelInfo;
import com.soltelor.milemex.response.AppVirtualSearchResponse;
import com.soltelor.milemex.response.RouteRecommendResponse;
import com.soltelor.milemex.response.RouteSubjectListResponse;
import com.soltelor.milemex.ui.HomeActivity;
import com.soltelor.milemex.ui.RouteSearchResultActivity;
import com.soltelor.milemex.ui.presenter.imp.HomeFragmentPresenter;
import com.soltelor.milemex.widget.MileMexSearchLayout;
import com.soltelor.milemex.ui.widget.RelativeLayoutUnderTouch;
import com.soltelor.milemex.widget.itemdecoration.DividerItemDecoration;
import com.soltelor.milemex.widget.flowview.CircleFlowIndicator;
import com.soltelor.milemex.widget.flowview.ViewFlow;
import com.soltelor.milemex.widget.wheel.OnWheelScrollListener;
import com.soltelor.milemex.widget.wheel.WheelView;
import com.soltelor.milemex.widget.CustomSwipeToRefresh;
import com.soltelor.milemex.widget.OnSwipeRefreshListener;
import com.soltelor.milemex.widget.wraprecyclerview.WrapLoadingRecyclerView;
import com.milemex.ioc.FragmentViewUtil;
import com.milemex.ioc.annotation.ContentView;
import com.milemex.ioc.annotation.ViewInject;
import com.milemex.ioc.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@ContentView(R.layout.fragment_home)
public class HomeFragment extends BaseFragment implements OnWheelScrollListener, OnSwipeRefreshListener, Animator.AnimatorListener {

    private LayoutInflater inflater;
    private ViewFlow routeBannerView;
    private HomeBannerAdapter bannerAdapter;
    private TextView locationInfo;
    private CircleFlowIndicator bannerIndicator;
    /**
     * Banner height in pixels, kept at 614/720 of the screen width.
     */
    private int topBannerHeight;
    private HomeRecommondListAdapter routeListAdapter;
    private HomeRouteSubjectAdapter homeRouteSubjectAdapter;

    @ViewInject(R.id.home_route_list)
    private WrapLoadingRecyclerView routeList;

    @ViewInject(R.id.switch_layout)
    MileMexSearchLayout switchLayout;

    @ViewInject(R.id.swipe_refresh_layout)
    CustomSwipeToRefresh swipeToRefresh;
    @ViewInject(R.id.city_list)
    private WheelView cityWheel;
    @ViewInject(R.id.route_type_list)
    private WheelView routeTypeWheel;
    @ViewInject(R.id.days_list)
    private WheelView cycleTypeWheel;
    @ViewInject(R.id.wheel_layout)
    private LinearLayout wheelLayout;
    @ViewInject(R.id.laohuji_content)
    private RelativeLayout laohujiContent;
    @ViewInject(R.id.laohuji_detail)
    RelativeLayout laohujiDetailView;
    @ViewInject(R.id.laohuji)
    RelativeLayoutUnderTouch laohujilayout;
    @ViewInject(R.id.home_switch_btn)
    private ImageView homeSwitchBtn;
    /**
     * The three wheel adapters stay null until refreshWheels runs; playWheels and the try_go click
     * do nothing while any of them is null.
     */
    private CityWheelAdapter cityWheelAdapter = null;
    private RouteTypeWheelAdapter routeTypeWheelAdapter = null;
    private CycleWheelAdapter cycleWheelAdapter = null;
    /**
     * Started by LaohujiDetailEvent to show or hide the detail view.
     */
    ObjectAnimator laohujiDetailShowAnimator, laohujiDetailHideAnimator;
    /**
     * Started by the switch button and closeLaohuji; onAnimationEnd compares by identity against
     * hideLaohujiAnimationSet to tell the two apart.
     */
    AnimatorSet showLaohujiAnimationSet, hideLaohujiAnimationSet;

    /**
     * Each flag is true between onScrollingStarted and onScrollingFinished for its wheel; a spin
     * counts as running while any of the three is true.
     */
    private boolean cycleTypeWheelIsRunning = false;
    private boolean cityWheelIsRunning;
    private boolean routeTypeWheelIsRunning;

    /**
     * Scroll duration for every wheel spin, read from resources in onCreate.
     */
    private int wheelRunTime;
    /**
     * Passed to the recommend dialog when play_wheel is pressed.
     */
    private int recommonddialogDelay;

    /**
     * Cached so that a recreated fragment view returns the same tree and injection plus initViews
     * run only once.
     */
    private View rootView;
    /**
     * Becomes true when a non-hide animation ends and false when the hide set ends.
     */
    private boolean isOpen = false;
    private boolean animatorIsRunning = false;
    private int screenWidth;
    private int screenHeight;

    @Override
    protected void lazyLoad() {

    }

    @ViewInject(R.id.title_right_btn)
    private ImageView titleRightBtn;
    @ViewInject(R.id.title_left_btn)
    private ImageView titleLeftBtn;
    private TextView routeColelctView;
    private ImageView routeCollectStateView;
    private RelativeLayout.LayoutParams topBannerParam;
    private View headView;

    /**
     * Reuses rootView when it exists, so later calls skip injection and setup and return the views
     * already built.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        if (rootView == null) {
            rootView = FragmentViewUtil.inject(this, inflater, container);
            initViews();
        }
        return rootView;
    }

    /**
     * Runs before onCreateView, so the sizes set here are ready for initViews. With a
     * 720-pixel-wide screen, topBannerHeight is 720 * 614 / 720 = 614; at 1080 it is 663120 / 720
     * = 921.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        mPresenter = new HomeFragmentPresenter();
        mPresenter.attach(getContext());
        screenWidth = mileMexApplication.getScreenWidth();
        screenHeight = mileMexApplication.getScreenHeight(activity);
        topBannerHeight = screenWidth * 614 / 720;
        topBannerParam = new RelativeLayout.LayoutParams(screenWidth, topBannerHeight);
        wheelRunTime = activity.getResources().getInteger(R.integer.wheel_runtime);
        recommonddialogDelay = activity.getResources().getInteger(R.integer.try_dialog_show_time_interval);
    }

    /**
     * Sizes the overlay from screenWidth. At 720 pixels the content height is 720 * 161 / 180 =
     * 644, the wheel area is 450 by 270 and its bottom margin is 720 * 35 / 360 = 70.
     */
    private void initViews() {
        swipeToRefresh.setColorSchemeResources(R.color.red);
        swipeToRefresh.setOnRefreshListener(this);
        swipeToRefresh.setEnabled(true);
        // The header must be inflated and its views found before it is added to the list.
        headView = View.inflate(activity, R.layout.layout_home_top, null);
        initHeadViews();
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        routeList.addHeaderView(headView);
        routeList.setLayoutManager(layoutManager);
        routeList.setItemAnimator(null);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(activity, 1, R.drawable.list_divider);
        routeList.addItemDecoration(dividerItemDecoration);
        routeList.addOnScrollListener(new RouteListScrollListener(this, layoutManager));

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) laohujiContent.getLayoutParams();
        params.height = screenWidth * 161 / 180;
        laohujiContent.setLayoutParams(params);
        int margin = screenWidth * 35 / 360;
        RelativeLayout.LayoutParams wheelLayoutParam = (RelativeLayout.LayoutParams) wheelLayout.getLayoutParams();

        wheelLayoutParam.width = screenWidth * 5 / 8;
        wheelLayoutParam.height = screenWidth * 3 / 8;

        wheelLayoutParam.bottomMargin = margin;
        wheelLayout.setLayoutParams(wheelLayoutParam);

        switchLayout.setDefaultDirection(2);

        switchLayout.attachToRecyclerView(routeList);

        switchLayout.getViewTreeObserver().addOnPreDrawListener(new SwitchLayoutPreDrawListener(this));
        cityWheel.addScrollingListener(this);
        routeTypeWheel.addScrollingListener(this);
        cycleTypeWheel.addScrollingListener(this);
        // Cyclic wheels let playWheels scroll a hundred or more items backwards without running
        // off the start.
        cityWheel.setCyclic(true);
        routeTypeWheel.setCyclic(true);
        cycleTypeWheel.setCyclic(true);
        // Home data may already be loaded; otherwise the banner and subject list stay empty until
        // refreshUi runs.
        if (mileMexApplication.getHomeData() != null) {
            refreshUi();
        }

    }

    /**
     * Looks up views inside headView, so it must run after headView is inflated; topBannerParam
     * comes from onCreate.
     */
    private void initHeadViews() {
        routeBannerView = (ViewFlow) headView.findViewById(R.id.home_route_recommend);
        routeColelctView = (TextView)headView.findViewById(R.id.title_collect_btn);
        routeCollectStateView = (ImageView) headView.findViewById(R.id.title_collect_state_view);
        locationInfo = (TextView) headView.findViewById(R.id.location_address);
        bannerIndicator = (CircleFlowIndicator) headView.findViewById(R.id.indicator_home_route_recommend);

        routeBannerView.setLayoutParams(topBannerParam);
    }

    /**
     * Unregisters from the bus registered in onCreate and dismisses the shared recommend dialog so
     * it does not outlive the fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        RecommondRouteDialogUtil.getInstance().dismiss();
        if (mileMexApplication.getLocationService() != null) {
            mileMexApplication.getLocationService().removeLocationListener(this);
        }
    }

    /**
     * Rebuilds all three wheel adapters from the latest home data.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(WheelDataEvent event) {
        refreshWheels();
    }

    /**
     * Action 1 stops the banner's auto-flow timer; any other action restarts it. The check skips
     * the event until refreshUi has set a banner adapter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BannerScrollEvent event) {
        if (routeBannerView != null && routeBannerView.getAdapter() != null) {
            if (event.getAction() == 1)
                routeBannerView.stopAutoFlowTimer();
            else
                routeBannerView.startAutoFlowTimer();
        }
    }

    /**
     * An empty address shows the app name; otherwise the home_location format is filled with the
     * city and then the address.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LocationEvent event) {
        if (TextUtils.isEmpty(event.getAddress())) {
            locationInfo.setText(R.string.app_name);
        } else {
            locationInfo.setText(String.format(getString(R.string.home_location), event.getCity(), event.getAddress()));
        }

    }

    /**
     * Marks an animation in progress so outside callers can read isAnimatorIsRunning.
     */
    @Override
    public void onAnimationStart(Animator animation) {
        animatorIsRunning = true;
    }

    /**
     * The hide set closes the overlay and removes it from layout here, after it finishes, rather
     * than in closeLaohuji; any other animation reporting here marks the overlay open.
     */
    @Override
    public void onAnimationEnd(Animator animation) {
        animatorIsRunning = false;
        if (animation == hideLaohujiAnimationSet) {
            isOpen = false;
            laohujilayout.setVisibility(View.GONE);
        } else {
            isOpen = true;
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }

    /**
     * Shows or hides the detail view by starting the matching animator.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LaohujiDetailEvent event) {
        if (event.isShow())
            laohujiDetailShowAnimator.start();
        else
            laohujiDetailHideAnimator.start();
    }

    /**
     * Created and attached in onCreate, detached in onDetach; it issues the network requests whose
     * responses arrive as events.
     */
    HomeFragmentPresenter mPresenter;

    /**
     * Does the same as a play_wheel click but passes 1000L to the dialog instead of
     * recommonddialogDelay; during a spin, playWheels(false) returns at once, so nothing happens.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PlayWheelsEvent event) {
        if (!cityWheelIsRunning && !routeTypeWheelIsRunning && !cycleTypeWheelIsRunning) {
            RecommondRouteDialogUtil.getInstance().show(activity, 1000L);
            playWheels(true);
        } else {
            playWheels(false);
        }

    }


    /**
     * Only a zero error code with at least one route opens the dialog, and only the first route is
     * shown; errors and empty lists are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AppVirtualSearchResponse data) {
        if (data.getErrorCode() == 0) {
            List<Route> routes = data.getTouristRouteInfo();
            if (routes != null && routes.size() > 0) {
                Route route = routes.get(0);
                RecommondRouteDialogUtil.getInstance().show(route);
            }
        }

    }

    /**
     * The page number is read back from the request's "requestPage" parameter. currentPage grows
     * only for non-empty pages, so after a refresh of page 1 it becomes 2.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RouteRecommendResponse data) {
        if (data.getErrorCode() == 0) {
            int page = Integer.valueOf(data.getRequestParam().get("requestPage"));
            List<Route> routes = data.getTouristRouteInfo();
            if (routes != null && routes.size() != 0) {
                // Page 1 swaps in a new adapter. Later pages go through addAll on the adapter
                // built for page 1, so page 1 must have succeeded before any later page arrives.
                if (page == 1) {
                    routeListAdapter = new HomeRecommondListAdapter(activity, routes);
                    routeList.setAdapter(routeListAdapter, true, screenWidth * 19 / 180);
                } else {
                    routeListAdapter.addAll(routes);
                }
                currentPage++;
            }
        } else {
            // Failures show the server message, but the cleanup below still runs so the spinner
            // and footer are removed and the busy flags reset.
            Toast.makeText(activity, data.getErrorMsg(), Toast.LENGTH_SHORT).show();
        }
        swipeToRefresh.setRefreshing(false);
        routeList.removeFootLoadingView();
        isRefreshing = false;
        isLoadingMore = false;
    }

    /**
     * Same paging flow as the recommend handler, but for subject lists. Both handlers share
     * currentPage and install their adapters on routeList, so the response that arrives last
     * decides what the list shows.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RouteSubjectListResponse data) {
        if (data.getErrorCode() == 0) {
            int page = Integer.valueOf(data.getRequestParams().get("requestPage"));
            List<RouteSubject> routes = data.getRouteSubjectlistInfo();
            if (routes != null && routes.size() != 0) {
                if (page == 1) {
                    homeRouteSubjectAdapter = new HomeRouteSubjectAdapter(activity,routes);
                    routeList.setAdapter(homeRouteSubjectAdapter, true, screenWidth * 19 / 180);
                } else {
                    homeRouteSubjectAdapter.addAll(routes);
                }
                currentPage++;
            }
        } else {
            Toast.makeText(activity, data.getErrorMsg(), Toast.LENGTH_SHORT).show();
        }
        swipeToRefresh.setRefreshing(false);
        routeList.removeFootLoadingView();
        isRefreshing = false;
        isLoadingMore = false;
    }

    /**
     * Dispatches by view id. Both wheel buttons play the press animation first.
     */
    @OnClick({R.id.try_go, R.id.title_left_btn, R.id.title_right_btn, R.id.home_switch_btn, R.id.home_switch, R.id.play_wheel})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.try_go:
                clickAnima(view);
                // Ignores try_go while any wheel is still scrolling, so the search uses the items
                // where the wheels stopped.
                if (isCityWheelIsRunning())
                    return;
                if (cityWheelAdapter != null && cycleWheelAdapter != null && routeTypeWheelAdapter != null) {
                    // Each wheel's current item indexes the matching home data list; the three
                    // selections go to the results screen as extras and to analytics by name.
                    RouteTypeWheelInfo routeTypeInfo = mileMexApplication.getHomeData().getRouteTypeListInfo().get(routeTypeWheel.getCurrentItem());
                    CityWheelInfo cityInfo = mileMexApplication.getHomeData().getCityListInfo().get(cityWheel.getCurrentItem());
                    CycleWheelInfo cycleInfo = mileMexApplication.getHomeData().getCycleListInfo().get(cycleTypeWheel.getCurrentItem());
                    Intent intent = new Intent(activity, RouteSearchResultActivity.class);
                    intent.putExtra("cityInfo", cityInfo);
                    intent.putExtra("cycleInfo", cycleInfo);
                    intent.putExtra("routeTypeInfo", routeTypeInfo);
                    startActivity(intent);
                    activity.overridePendingTransition(R.anim.anim_slide_right_in, 0);

                    Map<String, String> tipValues = new HashMap<String, String>();
                    tipValues.put("cityInfo", cityInfo.getCityName());
                    tipValues.put("cycleInfo", cycleInfo.getDayName());
                    tipValues.put("routeTypeInfo", routeTypeInfo.getRouteName());
                    MobclickAgent.onEvent(activity, "go_btn_event", tipValues);
                }
                break;
            case R.id.title_left_btn:
                ((HomeActivity) activity).setSelectFragment(0);
                break;
            // Shows the overlay before starting its show set and hides the search switch;
            // closeLaohuji does the reverse.
            case R.id.home_switch_btn:
                laohujilayout.setVisibility(View.VISIBLE);
                showLaohujiAnimationSet.start();
                switchLayout.hide();
                break;
            case R.id.title_right_btn:
                ((HomeActivity) activity).setSelectFragment(2);
                break;
            case R.id.home_switch:
                closeLaohuji();
                break;
            // A press during a spin calls playWheels(false), which returns immediately, so only
            // the press animation plays.
            case R.id.play_wheel:
                clickAnima(view);
                if (cityWheelIsRunning || routeTypeWheelIsRunning || cycleTypeWheelIsRunning) {
                    playWheels(false);
                    return;
                } else {
                    RecommondRouteDialogUtil.getInstance().show(activity, recommonddialogDelay);
                    playWheels(true);
                }
                break;
        }
    }

    /**
     * Restores the switch layout at once; the overlay is set to GONE only when the hide set ends
     * in onAnimationEnd.
     */
    public void closeLaohuji() {
        switchLayout.show();
        hideLaohujiAnimationSet.start();

    }

    /**
     * Shrinks the view from full size to 80 percent over 400 ms, pivoting on its top-left corner.
     */
    private void clickAnima(View view) {

        ScaleAnimation scaleAnimation = new ScaleAnimation(1, 0.8f, 1, 0.8f);
        scaleAnimation.setDuration(400);
        view.startAnimation(scaleAnimation);
    }

    /**
     * True while any one of the three wheels is scrolling.
     */
    private boolean isCityWheelIsRunning() {
        return cityWheelIsRunning || routeTypeWheelIsRunning || cycleTypeWheelIsRunning;
    }


    /**
     * Plays only when playSound is true and all three adapters exist. It spins every wheel, counts
     * the attempt in analytics, may play a sound, and sends the virtual search.
     */
    private void playWheels(boolean playSound) {
        if (!playSound)
            return;
        if (cityWheelAdapter == null || cycleWheelAdapter == null || routeTypeWheelAdapter == null)
            return;
        // Java's % keeps the sign of the dividend, so negative current items are moved into range
        // below. For example, current item -7 on a 5-item wheel gives -2, then 3.
        int curCityItem = cityWheel.getCurrentItem() % cityWheelAdapter.getItems().size();
        int curRouteTypeItem = routeTypeWheel.getCurrentItem() % routeTypeWheelAdapter.getItems().size();
        int curCycleItem = cycleTypeWheel.getCurrentItem() % cycleWheelAdapter.getItems().size();
        curCityItem = curCityItem < 0 ? curCityItem + cityWheelAdapter.getItems().size() : curCityItem;
        curRouteTypeItem = curRouteTypeItem < 0 ? curRouteTypeItem + routeTypeWheelAdapter.getItems().size() : curRouteTypeItem;
        curCycleItem = curCycleItem < 0 ? curCycleItem + cycleWheelAdapter.getItems().size() : curCycleItem;
        // Math.random() * 50 - 150 lies in [-150, -100); the int cast truncates toward zero,
        // giving targets from -150 to -100. With 5 items, -137 % 5 is -2, so the target becomes
        // -135.
        int randomCityItem = (int) ((Math.random() * 50.0 + -150));
        int randomRouteTypeItem = (int) ((Math.random() * 50.0 + -150));
        int randomCycleItem = (int) ((Math.random() * 50.0 + -150));

        // Spin each wheel backwards by whole turns, ending on its first item
        randomCityItem -= randomCityItem % cityWheelAdapter.getItems().size();
        randomRouteTypeItem -= randomRouteTypeItem % routeTypeWheelAdapter.getItems().size();
        randomCycleItem -= randomCycleItem % cycleWheelAdapter.getItems().size();

        MobclickAgent.onEvent(activity, "try_btn_event");

        // The sound plays only when the sound setting is 0.
        if (mileMexApplication.getSoundSetting(activity) == 0)
            ((HomeActivity) activity).playSound(0);

        // The scroll distance is the whole-turn target minus the normalized index. For example,
        // randomCityItem = -120 and curCityItem = 2 give -122, which moves the wheel from index 2
        // to an index that is a multiple of the wheel size.
        cityWheel.scroll(randomCityItem - curCityItem, wheelRunTime);
        routeTypeWheel.scroll(randomRouteTypeItem - curRouteTypeItem, wheelRunTime);
        cycleTypeWheel.scroll(randomCycleItem - curCycleItem, wheelRunTime);
        // The search is sent as soon as the scrolls start and reads each wheel's current item at
        // that moment.
        virtualAppSearch();
    }

    /**
     * Sets up the banner and the initial subject list only once, when bannerAdapter is still null
     * and banners exist. It then starts compareWheelImgsR on a new thread every time it is called.
     */
    private void refreshUi() {

        List<RouteBanner> banners = mileMexApplication.getHomeData().getRouteBannerList();
        if (bannerAdapter == null && banners != null && banners.size() > 0) {
            routeBannerView.setViewGroup(routeList);
            bannerAdapter = new HomeBannerAdapter(activity);
            bannerAdapter.setAll(mileMexApplication.getHomeData().getRouteBannerList());
            routeBannerView.setAdapter(bannerAdapter);
            // The side buffer is set to the number of banners, and the banner advances every 2400
            // ms once the timer starts.
            routeBannerView.setSideBuffer(mileMexApplication.getHomeData().getRouteBannerList().size());
            routeBannerView.setFlowIndicator(bannerIndicator);
            routeBannerView.setTimeSpan(2400L);
            routeBannerView.setSelection(1000);
            bannerIndicator.requestLayout();
            routeBannerView.startAutoFlowTimer();
            // Loads the subject list from home data, replacing any adapter the list had.
            homeRouteSubjectAdapter = new HomeRouteSubjectAdapter(activity,mileMexApplication.getHomeData().getRouteSubjects());
            routeList.setAdapter(homeRouteSubjectAdapter, true, screenWidth * 19 / 180);
        }
        new Thread(compareWheelImgsR).start();
    }

    /**
     * Builds new adapters on each call; once they exist, the wheels can be spun and searched.
     */
    private void refreshWheels() {
        cityWheelAdapter = new CityWheelAdapter(activity, mileMexApplication.getHomeData().getCityListInfo(), screenWidth);
        routeTypeWheelAdapter = new RouteTypeWheelAdapter(activity, mileMexApplication.getHomeData().getRouteTypeListInfo(), screenWidth);
        cycleWheelAdapter = new CycleWheelAdapter(activity, mileMexApplication.getHomeData().getCycleListInfo(), screenWidth);
        cityWheel.setViewAdapter(cityWheelAdapter);
        routeTypeWheel.setViewAdapter(routeTypeWheelAdapter);
        cycleTypeWheel.setViewAdapter(cycleWheelAdapter);

    }

    /**
     * Uses each wheel's raw current item as the index, without the modulo playWheels applies. The
     * presenter's answer comes back as an AppVirtualSearchResponse event.
     */
    private void virtualAppSearch() {
        String routeTypeId = mileMexApplication.getHomeData().getRouteTypeListInfo().get(routeTypeWheel.getCurrentItem()).getRouteType();
        String departCityId = mileMexApplication.getHomeData().getCityListInfo().get(cityWheel.getCurrentItem()).getCity();
        String totalDays = mileMexApplication.getHomeData().getCycleListInfo().get(cycleTypeWheel.getCurrentItem()).getDay();
        mPresenter.virtualAppSearch(routeTypeId, departCityId, totalDays);
    }

    /**
     * Each wheel is matched by view id; scroll events from other ids change no flag.
     */
    @Override
    public void onScrollingStarted(WheelView wheel) {

        switch (wheel.getId()) {
            case R.id.city_list:
                cityWheelIsRunning = true;
                break;
            case R.id.route_type_list:
                routeTypeWheelIsRunning = true;
                break;
            case R.id.days_list:
                cycleTypeWheelIsRunning = true;
                break;
        }
    }

    /**
     * Clears the running flag for the wheel that stopped, which lets try_go and play_wheel act
     * again.
     */
    @Override
    public void onScrollingFinished(WheelView wheel) {
        switch (wheel.getId()) {
            case R.id.city_list:
                cityWheelIsRunning = false;
                break;
            case R.id.route_type_list:
                routeTypeWheelIsRunning = false;
                break;
            case R.id.days_list:
                cycleTypeWheelIsRunning = false;
                break;
        }
    }

    /**
     * Built with a reference to this fragment and started on a new background thread by refreshUi.
     */
    Runnable compareWheelImgsR = new CompareWheelImgsRunnable(this);

    /**
     * Reports the state that onAnimationEnd keeps; the setters below let callers outside the class
     * change it.
     */
    public boolean isOpen() {
        return isOpen;
    }

    public boolean isAnimatorIsRunning() {
        return animatorIsRunning;
    }

    public void setAnimatorIsRunning(boolean animatorIsRunning) {
        this.animatorIsRunning = animatorIsRunning;
    }

    public void setIsOpen(boolean isOpen) {
        this.isOpen = isOpen;
    }


    /**
     * Paging state for the list. The two busy flags keep a refresh from starting during another
     * load, and both are cleared by either response handler.
     */
    boolean isRefreshing = false;
    boolean isLoadingMore = false;
    int MAX_PAGES = 10;
    /**
     * Starts at 2, is reset to 1 by onRefresh and grows by one for each non-empty response.
     */
    int currentPage = 2;

    /**
     * While a refresh or load-more is running, a new pull only hides the spinner. Otherwise it
     * requests page 1 of the recommended routes.
     */
    @Override
    public void onRefresh() {
        if (isRefreshing || isLoadingMore) {
            swipeToRefresh.setRefreshing(false);
            return;
        }
        isRefreshing = true;
        currentPage = 1;
        mPresenter.loadRouteRecommend(currentPage);
    }

    /**
     * Starts the analytics page timing that onPause ends.
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("HomeScreen");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("HomeScreen");
    }

    /**
     * Detaches the presenter attached in onCreate; the null check covers the case where onCreate
     * never created one.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        if (mPresenter != null)
            mPresenter.detach();
    }
}

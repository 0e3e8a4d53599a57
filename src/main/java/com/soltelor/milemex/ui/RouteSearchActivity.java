/*
 * Shows a slot-machine picker of three cyclic wheels for city, route type and cycle, and turns
 * their selection into a route search or a result screen. onCreate reads the screen width and
 * durations, then setupLayout sizes the panels from the width, makes this activity the scroll
 * listener of every wheel and starts a background load task. The wheel adapters are built only
 * when a WheelDataEvent arrives, and until then spin and search do nothing. Each wheel's start and
 * finish callbacks set its scrolling flag, and spins and searches are accepted only when all three
 * flags are clear. A spin shows the recommendation dialog, scrolls each wheel to a random far
 * target and asks the presenter for a search; an AppVirtualSearchResponse event with routes then
 * fills the dialog with its first route.
 */
package com.soltelor.milemex.ui;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.animation.ScaleAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.soltelor.milemex.R;
import com.soltelor.milemex.adapter.CityWheelAdapter;
import com.soltelor.milemex.adapter.CycleWheelAdapter;
import com.soltelor.milemex.adapter.RouteTypeWheelAdapter;
import com.soltelor.milemex.event.LaohujiDetailEvent;
import com.soltelor.milemex.event.PlayWheelsEvent;
import com.soltelor.milemex.event.WheelDataEvent;
import com.soltelor.milemex.dialog.RecommondRouteDialogUtil;
import com.soltelor.milemex.util.SoundPoolUtil;
import com.soltelor.milemex.model.Route;
import com.soltelor.milemex.model.prepareprodsearch.CityWheelInfo;
import com.soltelor.milemex.model.prepareprodsearch.CycleWheelInfo;
import com.soltelor.milemex.model.prepareprodsearch.RouteTypeWheelInfo;
import com.soltelor.milemex.response.AppVirtualSearchResponse;
import com.soltelor.milemex.ui.presenter.imp.RouteSearchActivityPresenter;
import com.soltelor.milemex.widget.wheel.OnWheelScrollListener;
import com.soltelor.milemex.widget.wheel.WheelView;
import com.milemex.common.ScreenUtils;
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

/**
 * 行程的搜索类（老虎机选择）配置界面
 */
@ContentView(R.layout.activity_route_search)
public class RouteSearchActivity extends BaseActivity implements OnWheelScrollListener {

    // 主要用来设置适配状态栏的空间
    @ViewInject(R.id.top_bar_layout)
    private RelativeLayout topBarLayout;

    /**
     * Its pre-draw listener is attached in setupLayout.
     */
    @ViewInject(R.id.root_layout)
    RelativeLayout rootLayout;

    // 老虎机的布局
    @ViewInject(R.id.wheel_panel)
    private RelativeLayout wheelPanel;
    @ViewInject(R.id.picker_layout)
    private LinearLayout pickerLayout;

    @ViewInject(R.id.city_wheel)
    private WheelView cityWheel;
    @ViewInject(R.id.route_type_wheel)
    private WheelView routeTypeWheel;
    @ViewInject(R.id.cycle_wheel)
    private WheelView cycleWheel;

    /**
     * Created in onCreate with this activity; searchRoute hands it the three selected values.
     */
    RouteSearchActivityPresenter searchPresenter;

    /**
     * Started by the LaohujiDetailEvent subscriber: showAnimator when the event says show,
     * hideAnimator otherwise.
     */
    ObjectAnimator showAnimator;
    ObjectAnimator hideAnimator;

    /**
     * Stay null until a WheelDataEvent runs setupAdapters; spinWheels and the search click check
     * all three for null before reading items.
     */
    private CityWheelAdapter cityAdapter = null;
    private RouteTypeWheelAdapter routeTypeAdapter = null;
    private CycleWheelAdapter cycleAdapter = null;

    /**
     * Set and cleared per wheel id by onScrollingStarted and onScrollingFinished; isScrolling is
     * true while any one of them is set.
     */
    private boolean cityScrolling;
    private boolean cycleScrolling = false;
    private boolean routeTypeScrolling;

    private int scrollDuration; // 老虎机的滚动时长

    private int dialogDuration; // Dialog停留的时间

    private int screenWidth; // 屏幕的宽度

    /**
     * Started on a new thread at the end of setupLayout; it receives this activity.
     */
    Runnable loadDataTask = new LoadDataTask(this);

    private void setupLayout() {
        // 把状态栏的高度设置为顶部区域的topMargin
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // The cast requires topBarLayout to sit inside a LinearLayout; its top margin becomes
            // the status bar height so the bar starts below the status bar.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) topBarLayout.getLayoutParams();
            layoutParams.topMargin = ScreenUtils.getStatusBarHeight(this);
            topBarLayout.setLayoutParams(layoutParams);
        }

        // 老虎机面板的高宽比例为 161 : 180
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) wheelPanel.getLayoutParams();
        // Multiplying before dividing keeps integer precision: a 1080-pixel-wide screen gives a
        // panel height of 161 * 1080 / 180 = 966.
        layoutParams.height = 161 * screenWidth / 180;
        wheelPanel.setLayoutParams(layoutParams);

        // For the same 1080 width: bottom margin 35 * 1080 / 360 = 105, picker width 675 and
        // picker height 405.
        int bottomMargin = 35 * screenWidth / 360;
        RelativeLayout.LayoutParams pickerLayoutParam = (RelativeLayout.LayoutParams) pickerLayout.getLayoutParams();
        pickerLayoutParam.width = 5 * screenWidth / 8;
        pickerLayoutParam.height = 3 * screenWidth / 8;
        pickerLayoutParam.bottomMargin = bottomMargin;
        pickerLayout.setLayoutParams(pickerLayoutParam);

        // WheelView初始化
        cityWheel.addScrollingListener(this);
        // Registering this activity on every wheel keeps the three scrolling flags in step with
        // the wheels.
        routeTypeWheel.addScrollingListener(this);
        cycleWheel.addScrollingListener(this);
        cityWheel.setCyclic(true);
        routeTypeWheel.setCyclic(true);
        cycleWheel.setCyclic(true);

        // onCreate registers with EventBus before calling this method, so the subscribers are
        // active by the time the load task starts.
        rootLayout.getViewTreeObserver().addOnPreDrawListener(new PreDrawListener(this));
        new Thread(loadDataTask).start();
    }

    private void playScaleAnimation(View view) {
        // Shrinks the view from full size to 80% on both axes over 400 ms; with no fill-after set,
        // the view returns to full size when the animation ends.
        ScaleAnimation scaleAnim = new ScaleAnimation(1.0f, 0.8f, 1.0f, 0.8f);
        scaleAnim.setDuration(400);
        view.startAnimation(scaleAnim);
    }

    /**
     * Does nothing when fast is false or when any adapter is still null.
     */
    private void spinWheels(boolean fast) {
        if (fast && cityAdapter != null && cycleAdapter != null && routeTypeAdapter != null) {
            // Java's remainder keeps the sign of getCurrentItem, so a negative result has the size
            // added once below: with 5 items, -7 % 5 = -2, which becomes 3.
            int curCityItem = cityWheel.getCurrentItem() % cityAdapter.getItems().size();
            int curRouteTypeItem = routeTypeWheel.getCurrentItem() % routeTypeAdapter.getItems().size();
            int curCycleItem = cycleWheel.getCurrentItem() % cycleAdapter.getItems().size();
            if (curCityItem < 0) {
                curCityItem += cityAdapter.getItems().size();
            }
            if (curRouteTypeItem < 0) {
                curRouteTypeItem += routeTypeAdapter.getItems().size();
            }
            if (curCycleItem < 0) {
                curCycleItem += cycleAdapter.getItems().size();
            }
            // 随机滚动的位置，范围为[-150, -100)
            int randomCityItem = (int) (Math.random() * 50.0 + -150.0);
            // The cast truncates toward zero, so a draw of -100.4 becomes -100.
            int randomRouteTypeItem = (int) (Math.random() * 50.0 + -150.0);
            int randomCycleItem = (int) (Math.random() * 50.0 + -150.0);
            // Subtracting the remainder rounds each target toward zero to a multiple of its item
            // count: -123 with 5 items gives -123 - (-3) = -120.
            randomCityItem -= randomCityItem % cityAdapter.getItems().size();
            randomRouteTypeItem -= randomRouteTypeItem % routeTypeAdapter.getItems().size();
            randomCycleItem -= randomCycleItem % cycleAdapter.getItems().size();

            MobclickAgent.onEvent(this, "try_btn_event");
            // The sound plays only when the stored sound setting is 0.
            if (mileMexApplication.getSoundSetting((Context) this) == 0) {
                SoundPoolUtil.getInstance(mileMexApplication).play(0);
            }
            // Each wheel scrolls by the distance from its normalized current item to its target,
            // for example -120 - 3 = -123 items, over the scrollDuration read from resources.
            cityWheel.scroll(randomCityItem - curCityItem, scrollDuration);
            routeTypeWheel.scroll(randomRouteTypeItem - curRouteTypeItem, scrollDuration);
            cycleWheel.scroll(randomCycleItem - curCycleItem, scrollDuration);

            // 查询行程记录
            searchRoute();
        }
    }

    private void setupAdapters() {
        cityAdapter = new CityWheelAdapter(this, mileMexApplication.getPrepareSearchDataManager().getCityListInfo(), screenWidth);
        routeTypeAdapter = new RouteTypeWheelAdapter(this, mileMexApplication.getPrepareSearchDataManager().getRouteTypeListInfo(), screenWidth);
        cycleAdapter = new CycleWheelAdapter(this, mileMexApplication.getPrepareSearchDataManager().getCycleListInfo(), screenWidth);
        cityWheel.setViewAdapter(cityAdapter);
        routeTypeWheel.setViewAdapter(routeTypeAdapter);
        cycleWheel.setViewAdapter(cycleAdapter);
    }

    private boolean isScrolling() {
        return cityScrolling || (cycleScrolling || routeTypeScrolling);
    }

    private void searchRoute() {
        // Runs right after the scroll calls in spinWheels, so each getCurrentItem is read at that
        // moment and used as an index into the data manager's lists.
        final String routeType = mileMexApplication.getPrepareSearchDataManager().getRouteTypeListInfo().get(routeTypeWheel.getCurrentItem()).getRouteType();
        final String city = mileMexApplication.getPrepareSearchDataManager().getCityListInfo().get(cityWheel.getCurrentItem()).getCity();
        final String day = mileMexApplication.getPrepareSearchDataManager().getCycleListInfo().get(cycleWheel.getCurrentItem()).getDay();

        searchPresenter.virtualAppSearch(routeType, city, day);
    }

    // ---------------------------------------------------------------------------------------------
    //
    // 事件监听函数
    //
    // ---------------------------------------------------------------------------------------------

    @OnClick({R.id.back, R.id.search_route, R.id.spin_btn})
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            // A spin click while any wheel still moves reaches spinWheels(false), which changes
            // nothing.
            case R.id.spin_btn:
                // 只有当滚轮完全没有滚动以后，才能点击button按钮
                if (!isScrolling()) {
                    // The dialog is shown with dialogDuration before the wheels are spun.
                    RecommondRouteDialogUtil.getInstance().show(RouteSearchActivity.this, dialogDuration);
                    spinWheels(true);
                } else {
                    spinWheels(false);
                }
                break;
            case R.id.search_route:
                // 要求：必须是滚轮滚动停止之后，并且搜索adapter != null才可以点击操作
                playScaleAnimation(view);
                // The press animation above plays even when this check rejects the click.
                if (!isScrolling() && cityAdapter != null && cycleAdapter != null && routeTypeAdapter != null) {
                    final RouteTypeWheelInfo routeTypeWheelInfo = mileMexApplication.getPrepareSearchDataManager().getRouteTypeListInfo().get(routeTypeWheel.getCurrentItem());
                    final CityWheelInfo cityWheelInfo = mileMexApplication.getPrepareSearchDataManager().getCityListInfo().get(cityWheel.getCurrentItem());
                    final CycleWheelInfo cycleWheelInfo = mileMexApplication.getPrepareSearchDataManager().getCycleListInfo().get(cycleWheel.getCurrentItem());
                    // The three info objects go in as extras, so their types must be Serializable
                    // or Parcelable for these putExtra calls to compile.
                    Intent intent = new Intent(RouteSearchActivity.this, RouteSearchResultActivity.class);
                    intent.putExtra("cityInfo", cityWheelInfo);
                    intent.putExtra("cycleInfo", cycleWheelInfo);
                    intent.putExtra("routeTypeInfo", routeTypeWheelInfo);
                    startActivity(intent);
                    // Uses R.anim.alpha_in for the entering screen; 0 means no exit animation for
                    // this one.
                    overridePendingTransition(R.anim.alpha_in, 0);

                    // The analytics event records the display names of the three chosen entries.
                    Map<String, String> map = new HashMap<>();
                    map.put("cityInfo", cityWheelInfo.getCityName());
                    map.put("cycleInfo", cycleWheelInfo.getDayName());
                    map.put("routeTypeInfo", routeTypeWheelInfo.getRouteName());
                    MobclickAgent.onEvent(this, "go_btn_event", map);
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        // Created before setupLayout, so the presenter exists before any spin can call
        // searchRoute.
        searchPresenter = new RouteSearchActivityPresenter(this);

        // 初始化
        screenWidth = mileMexApplication.getScreenWidth();
        // These durations and the screenWidth read above have to be set before setupLayout, whose
        // sizes come from screenWidth, and before the first spin uses the durations.
        scrollDuration = getResources().getInteger(R.integer.scroll_duration);
        dialogDuration = getResources().getInteger(R.integer.dialog_duration);

        // 设置界面
        setupLayout();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // The singleton dialog is shown with this activity, so it is dismissed here as the
        // activity goes away.
        RecommondRouteDialogUtil.getInstance().dismiss();

        if (mileMexApplication.getActivityManager() != null) {
            mileMexApplication.getActivityManager().removeActivity(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(WheelDataEvent event) {
        // Builds all three adapters from the data manager's lists and attaches them, which is what
        // lets spin and search proceed.
        setupAdapters();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LaohujiDetailEvent event) {
        if (event.isShow()) {
            showAnimator.start();
        } else {
            hideAnimator.start();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PlayWheelsEvent event) {
        // 只有当滚轮完全没有滚动以后，才能触发事件
        if (!cityScrolling && (!routeTypeScrolling && !cycleScrolling)) {
            // Same flow as the spin button, except that the dialog is shown with a fixed 1000
            // instead of dialogDuration.
            RecommondRouteDialogUtil.getInstance().show(RouteSearchActivity.this, 1000L);
            spinWheels(true);
        } else {
            spinWheels(false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AppVirtualSearchResponse appVirtualSearch) {
        // Only an error code of 0 with a non-empty route list updates the dialog; other responses
        // are ignored.
        if (appVirtualSearch.getErrorCode() == 0) {
            List<Route> routes = appVirtualSearch.getTouristRouteInfo();
            if (routes != null && routes.size() > 0) {
                RecommondRouteDialogUtil.getInstance().show(routes.get(0));
            }
        }
    }

    /**
     * Callback method to be invoked when scrolling started.
     *
     * @param wheel wheel view whose scrolling was started
     */
    @Override
    public void onScrollingStarted(WheelView wheel) {
        // Ids other than the three wheels leave every flag unchanged.
        switch (wheel.getId()) {
            case R.id.city_wheel:
                cityScrolling = true;
                break;
            case R.id.route_type_wheel:
                routeTypeScrolling = true;
                break;
            case R.id.cycle_wheel:
                cycleScrolling = true;
                break;
        }

    }

    /**
     * Callback method to be invoked when scrolling ended.
     *
     * @param wheel wheel view whose scrolling was ended
     */
    @Override
    public void onScrollingFinished(WheelView wheel) {
        switch (wheel.getId()) {
            case R.id.city_wheel:
                cityScrolling = false;
                break;
            case R.id.route_type_wheel:
                routeTypeScrolling = false;
                break;
            case R.id.cycle_wheel:
                cycleScrolling = false;
                break;
        }
    }
}

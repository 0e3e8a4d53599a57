/*
 * Lets the user choose a city, route type and cycle on three horizontal image wheels, then opens
 * search results for that choice, or shows a lucky-pan dialog built from the same items. The wheel
 * adapters need the measured wheel height, so a one-shot pre-draw listener records it and then
 * starts the presenter's image comparison on a background thread. The wheels and the pan are
 * filled only when a CompareWheelImgEvent arrives on the main thread, and until then the go and
 * try buttons do nothing. All wheel data is read from the application's prepared search info.
 */
package com.soltelor.milemex.ui;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.soltelor.milemex.adapter.MileMexLuckyPanAdapter;
import com.soltelor.milemex.adapter.wheel.CityWheelAdapter;
import com.soltelor.milemex.adapter.wheel.CycleWheelAdapter;
import com.soltelor.milemex.adapter.wheel.RouteTypeWheelAdapter;
import com.soltelor.milemex.dialog.LuckyPanDialog;
import com.soltelor.milemex.dialog.LuckyPanDialogUtil;
import com.soltelor.milemex.event.CompareWheelImgEvent;
import com.soltelor.milemex.model.MileMexLuckyPanItem;
import com.soltelor.milemex.model.prepareprodsearch.CityWheelInfo;
import com.soltelor.milemex.model.prepareprodsearch.CycleWheelInfo;
import com.soltelor.milemex.model.prepareprodsearch.RouteTypeWheelInfo;
import com.soltelor.milemex.ui.presenter.imp.RouteSearchActivityPresenter;
import com.soltelor.milemex.widget.wheelpicker.core.AbstractImageWheelPicker;
import com.soltelor.milemex.widget.wheelpicker.core.ImageWheelAdapter;
import com.soltelor.milemex.widget.wheelpicker.model.WheelImageModel;
import com.soltelor.milemex.widget.wheelpicker.view.ImageWheelCurvedPicker;
import com.milemex.common.FileUtil;
import com.milemex.common.ScreenUtils;
import com.milemex.ioc.annotation.ContentView;
import com.milemex.ioc.annotation.ViewInject;
import com.milemex.ioc.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@ContentView(R.layout.activity_route_search_layout_new)
public class RouteSearchActivityNew extends BaseActivity implements AbstractImageWheelPicker.OnWheelChangeListener, LuckyPanDialog.LuckyPanOnClickListener {

    @ViewInject(R.id.city_wheel)
    private ImageWheelCurvedPicker cityWheel;
    @ViewInject(R.id.routetype_wheel)
    private ImageWheelCurvedPicker routeTypeWheel;
    @ViewInject(R.id.cycletype_wheel)
    private ImageWheelCurvedPicker cycleTypeWheel;

    @ViewInject(R.id.wheel_layout)
    private View wheelLayout;

    @ViewInject(R.id.title_layout)
    private View titleLayout;

    @ViewInject(R.id.go_btn)
    private View goView;

    @ViewInject(R.id.try_btn)
    private View tryView;

    /**
     * Null until refreshWheels runs; onClick checks all three before touching the wheels or the
     * pan.
     */
    private ImageWheelAdapter cityWheelAdapter;
    private ImageWheelAdapter routeTypeWheelAdapter;
    private ImageWheelAdapter cycleWheelAdapter;

    private RouteSearchActivityPresenter mPresenter;

    private int recommonddialogDelay;
    private int wheelRunTime;
    /**
     * Height of the city wheel captured on first pre-draw and passed to every wheel adapter; 0
     * until then.
     */
    private int wheelHeight;

    /**
     * Built in refreshWheels: city items first, then route types, then cycles.
     */
    private List<MileMexLuckyPanItem> luckyPanItems;
    private MileMexLuckyPanAdapter luckyPanAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before any wheel work starts so the CompareWheelImgEvent subscriber is in
        // place; unregistered in onDestroy.
        EventBus.getDefault().register(this);
        mPresenter = new RouteSearchActivityPresenter(this);
        wheelRunTime = getResources().getInteger(R.integer.wheel_run_time);
        recommonddialogDelay = getResources().getInteger(R.integer.recommend_dialog_delay);
        initViews();
    }

    private void initViews() {
        if (Build.VERSION.SDK_INT >= 19) {
            // The cast requires the title layout's parent to be a RelativeLayout; the title is
            // pushed down by the status bar height on SDK 19 and up.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) titleLayout.getLayoutParams();
            layoutParams.topMargin = ScreenUtils.getStatusHeight(this);
            titleLayout.setLayoutParams(layoutParams);
        }
        cityWheel.setOrientation(LinearLayout.HORIZONTAL);
        routeTypeWheel.setOrientation(LinearLayout.HORIZONTAL);
        cycleTypeWheel.setOrientation(LinearLayout.HORIZONTAL);

        // Each wheel shows 9 items with 30 dp between them, converted to pixels for the screen's
        // density.
        cityWheel.setItemCount(9);
        routeTypeWheel.setItemCount(9);
        cycleTypeWheel.setItemCount(9);
        cityWheel.setItemSpace(ScreenUtils.dip2px(this, 30));
        routeTypeWheel.setItemSpace(ScreenUtils.dip2px(this, 30));
        cycleTypeWheel.setItemSpace(ScreenUtils.dip2px(this, 30));


        // A view's height is only valid after layout, so measuring waits for the city wheel's
        // first pre-draw.
        ViewTreeObserver preDrawListener = cityWheel.getViewTreeObserver();
        preDrawListener.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Removing the listener first makes this run once; returning true lets the pending
                // draw go ahead.
                cityWheel.getViewTreeObserver().removeOnPreDrawListener(this);
                wheelHeight = cityWheel.getHeight();
                // The image size is set before the comparison thread starts.
                mPresenter.setWheelImgSize(200);
                // The comparison runs off the main thread; its results reach the wheels only
                // through the event handler below.
                new Thread(compareWheelImgsR).start();
                return true;
            }
        });

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CompareWheelImgEvent event) {
        // Delivered on the main thread, so the adapters can be set on the wheel views directly.
        refreshWheels();
    }

    private void refreshWheels() {
        // Each adapter gets its list from the application plus the measured height; the same three
        // lists feed the pan below, so the pan holds the same entries as the wheels.
        cityWheelAdapter =
                new CityWheelAdapter(this,
                        mileMexApplication.getPrepareProdSearchInfo().getCityListInfo(), wheelHeight);
        routeTypeWheelAdapter =
                new RouteTypeWheelAdapter(this,
                        mileMexApplication.getPrepareProdSearchInfo().getRouteTypeListInfo(), wheelHeight);
        cycleWheelAdapter =
                new CycleWheelAdapter(this,
                        mileMexApplication.getPrepareProdSearchInfo().getCycleListInfo(), wheelHeight);
        cityWheel.setAdapter(cityWheelAdapter);
        routeTypeWheel.setAdapter(routeTypeWheelAdapter);
        cycleTypeWheel.setAdapter(cycleWheelAdapter);
        // The lucky pan has a segment for each wheel item, drawn with the image the wheels cache
        // under the same name.
        luckyPanItems = new ArrayList<>();
        for (CityWheelInfo info : mileMexApplication.getPrepareProdSearchInfo().getCityListInfo()) {
            addLuckyPanItem(info.getImageName(), info.getCityImage());
        }
        for (RouteTypeWheelInfo info : mileMexApplication.getPrepareProdSearchInfo().getRouteTypeListInfo()) {
            addLuckyPanItem(info.getImageName(), info.getTypeImage());
        }
        for (CycleWheelInfo info : mileMexApplication.getPrepareProdSearchInfo().getCycleListInfo()) {
            addLuckyPanItem(info.getImageName(), info.getImage());
        }
        luckyPanAdapter = new MileMexLuckyPanAdapter(luckyPanItems);
    }

    /**
     * The asset path is where the bundled wheel images lie ("WheelImg/" and the image's file name).
     */
    private void addLuckyPanItem(String imageName, String imagePath) {
        MileMexLuckyPanItem item = new MileMexLuckyPanItem();
        item.setItemName(imageName);
        // Only the file name after the last "/" is kept, so "a/b/c.png" becomes "c.png" joined
        // under "WheelImg"; a path with no "/" is used whole because lastIndexOf gives -1 and -1 +
        // 1 = 0.
        item.setImgAssetPath(FileUtil.connectFilePath("WheelImg", imagePath.substring(imagePath.lastIndexOf("/") + 1)));
        luckyPanItems.add(item);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // The watcher is optional; nothing is watched when the application returns none.
        if (mileMexApplication.getRefWatcher() != null) {
            mileMexApplication.getRefWatcher().watch(this);
        }
    }

    @OnClick({R.id.title_left_btn, R.id.go_btn, R.id.try_btn})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_btn:
                finish();
                break;
            case R.id.go_btn:
                // Does nothing until refreshWheels has built all three adapters.
                if (cityWheelAdapter!=null&&routeTypeWheelAdapter!=null&&cycleWheelAdapter!=null) {
                    // Each wheel's current selection carries its info object as extra info; the
                    // casts assume each wheel holds the items of its matching adapter.
                    CityWheelInfo cityWheelInfo = (CityWheelInfo) cityWheel.getCurrentSelected().getExtraInfo();
                    CycleWheelInfo cycleWheelInfo = (CycleWheelInfo) cycleTypeWheel.getCurrentSelected().getExtraInfo();
                    RouteTypeWheelInfo routeTypeWheelInfo = (RouteTypeWheelInfo) routeTypeWheel.getCurrentSelected().getExtraInfo();
                    Log.d(RouteSearchActivityNew.class.getSimpleName(), "选取的滚轮选项是：" + cityWheelInfo.getCityName() + cycleWheelInfo.getDayName() + routeTypeWheelInfo.getRouteName());
                    // The results screen receives the three info objects under the keys cityInfo,
                    // cycleInfo and routeTypeInfo, and it slides in from the bottom while this
                    // screen has no exit animation.
                    Intent intent = new Intent(this, RouteSearchResultActivity.class);
                    intent.putExtra("cityInfo", cityWheelInfo);
                    intent.putExtra("cycleInfo", cycleWheelInfo);
                    intent.putExtra("routeTypeInfo", routeTypeWheelInfo);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_bottom, 0);
                }
                break;
            case R.id.try_btn:
                if (cityWheelAdapter!=null&&routeTypeWheelAdapter!=null&&cycleWheelAdapter!=null) {
                    // This activity is the pan's click listener, so a click on the pan comes back
                    // to onLuckyPanClick.
                    LuckyPanDialogUtil.getInstance().showLuckyPan(this, luckyPanAdapter, this);
                }
                break;
        }
    }

    /**
     * Required by the wheel listener interface; left empty here.
     */
    @Override
    public void onWheelScrolling(AbstractImageWheelPicker wheelPicker, float deltaX, float deltaY) {

    }

    @Override
    public void onWheelSelected(AbstractImageWheelPicker wheelPicker, int wheelItemIndex, WheelImageModel wheelImageModel) {

    }

    @Override
    public void onWheelScrollStateChanged(AbstractImageWheelPicker wheelPicker, int state) {

    }

    /**
     * Lets onPreDraw start the presenter's comparison on its own Thread.
     */
    Runnable compareWheelImgsR = new Runnable() {
        @Override
        public void run() {
            mPresenter.compareWheelImgs();
        }
    };

    @Override
    public void onLuckyPanClick() {
        virtualAppSearch();
    }

    /**
     * Searches with the first entry of each list, whatever the wheels show; every list must be
     * non-empty or get(0) throws IndexOutOfBoundsException.
     */
    private void virtualAppSearch() {
        String routeType = mileMexApplication.getPrepareProdSearchInfo().getRouteTypeListInfo().get(0).getRouteType();
        String location = mileMexApplication.getPrepareProdSearchInfo().getCityListInfo().get(0).getCity();
        String cycle = mileMexApplication.getPrepareProdSearchInfo().getCycleListInfo().get(0).getDay();
        mPresenter.virtualAppSearch(routeType, location, cycle);

    }

}

/*
 * Shows the routes identified by the relationRouteIds intent extra in a vertical pull-to-refresh
 * list. onCreate turns on the spinner and sends the request through the presenter. The reply
 * arrives as a MultiRouteListResponse event on the main thread, which turns off the spinner and
 * hands the routes to the adapter. A pull on the list repeats the same request with the same ids.
 */
package com.soltelor.milemex.ui;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.soltelor.milemex.adapter.MultiRouteListNewAdapter;
import com.soltelor.milemex.response.MultiRouteListResponse;
import com.soltelor.milemex.ui.presenter.imp.MultiRouteListPresenter;
import com.soltelor.milemex.util.MileMexToast;
import com.soltelor.milemex.widget.CustomSwipeToRefresh;
import com.soltelor.milemex.widget.VecItemDecoration;
import com.milemex.common.ScreenUtils;
import com.milemex.ioc.annotation.ContentView;
import com.milemex.ioc.annotation.ViewInject;
import com.milemex.ioc.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements the swipe layout's refresh listener so that a pull reloads the list.
 */
@ContentView(R.layout.activity_multi_routelist_layout)
public class MultiRouteListActivity extends BaseActivity implements CustomSwipeToRefresh.OnRefreshListener{

    @ViewInject(R.id.title)
    private TextView titleView;

    @ViewInject(R.id.title_layout)
    private View titleLayout;

    @ViewInject(R.id.route_list)
    private RecyclerView routeList;

    private MultiRouteListNewAdapter routeListAdapter;

    private MultiRouteListPresenter presenter;

    @ViewInject(R.id.swipe_layout)
    private CustomSwipeToRefresh swipeToRefresh;

    /**
     * Ids passed in by the caller; each load sends them to the presenter unchanged.
     */
    private String relationRouteIds;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        relationRouteIds = getIntent().getStringExtra("relationRouteIds");
        if (TextUtils.isEmpty(relationRouteIds)) {
            finish();
        }
        super.onCreate(savedInstanceState);
        // Registration has to come before loadDataFromServer below so the reply event is
        // delivered; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        presenter = new MultiRouteListPresenter(this);
        initViews();
        loadDataFromServer();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (mileMexApplication.getRefWatcher() != null) {
            mileMexApplication.getRefWatcher().watch(this);
        }
    }

    private void initViews() {
        if (android.os.Build.VERSION.SDK_INT >= 19) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)titleLayout.getLayoutParams();
            layoutParams.topMargin = ScreenUtils.getStatusHeight(this);
            titleLayout.setLayoutParams(layoutParams);
        }

        swipeToRefresh.setColorSchemeResources(R.color.accent);
        swipeToRefresh.setOnRefreshListener(this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        routeList.setLayoutManager(layoutManager);
        // Items are spaced by 10dp, converted to pixels for this screen's density.
        routeList.addItemDecoration(new VecItemDecoration(ScreenUtils.dip2px(this, 10), true));

        routeListAdapter = new MultiRouteListNewAdapter(this);
        routeList.setAdapter(routeListAdapter);
    }


    @OnClick({R.id.back_btn})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
        }
    }

    private void loadDataFromServer() {
        // The spinner stays on until the MultiRouteListResponse handler turns it off.
        swipeToRefresh.setRefreshing(true);
        presenter.loadMultiRouteListFromServer(relationRouteIds);
    }

    @Subscribe (threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MultiRouteListResponse response) {
        swipeToRefresh.setRefreshing(false);
        if (response.getErrorCode() == 0) {
            // addDatas is called even when the list is null or empty. In that case the response's
            // message is also shown as a toast.
            routeListAdapter.addDatas(response.getTouristRouteList());
            if (response.getTouristRouteList() == null || response.getTouristRouteList().size() == 0) {
                MileMexToast.makeText(this, response.getErrorMsg(), Toast.LENGTH_SHORT).show();
            }
        } else {
            // A non-zero error code leaves the adapter as it was and shows only the message.
            MileMexToast.makeText(this, response.getErrorMsg(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onRefresh() {
        // Sends the same request as the first load, and its reply goes through the same event
        // handler to addDatas.
        presenter.loadMultiRouteListFromServer(relationRouteIds);
    }
}

/*
 * Shows the logged-in user's collected routes in a pull-to-refresh list, where each route can be
 * opened or removed from the collection. MyCollectPresenter sends the network calls, and results
 * return as EventBus events handled on the main thread. A UserCollectResponse replaces the routes
 * and counts stored on the application's user object and refreshes the adapter. A
 * ColloectRouteResponse either re-queries the whole list or drops a single route. Back-button,
 * item and collect-toggle clicks all arrive in onClick, with the adapter position carried in a
 * view tag.
 */
package com.soltelor.milemex.ui.collect;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import com.soltelor.milemex.dialog.MileMexLoadingDialogUtil;
import com.soltelor.milemex.model.Route;
import com.soltelor.milemex.response.ColloectRouteResponse;
import com.soltelor.milemex.response.UserCollectResponse;
import com.soltelor.milemex.ui.BRouteDetailPostActivity;
import com.soltelor.milemex.ui.BaseActivity;
import com.soltelor.milemex.ui.MileMexDetailActivity;
import com.soltelor.milemex.ui.R;
import com.soltelor.milemex.ui.userinfo.CollectAdapter;
import com.soltelor.milemex.widget.CustomSwipeToRefresh;
import com.soltelor.milemex.widget.itemdecoration.SpacesItemDecoration;
import com.milemex.common.ScreenUtils;
import com.milemex.ioc.annotation.ContentView;
import com.milemex.ioc.annotation.ViewInject;
import com.milemex.ioc.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@ContentView(R.layout.activity_mycollect_layout)
public class MyCollectActivity extends BaseActivity implements View.OnClickListener, CustomSwipeToRefresh.OnRefreshListener {

    @ViewInject(R.id.route_list)
    private RecyclerView mRecyclerView;
    @ViewInject(R.id.swipe_layout)
    private CustomSwipeToRefresh swipeToRefresh;

    @ViewInject(R.id.title_layout)
    private View titleLayout;

    private CollectAdapter collectAdapter;
    private MyCollectPresenter mPresenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the first query so the response event that the presenter posts can be
        // received.
        EventBus.getDefault().register(this);
        mPresenter = new MyCollectPresenter(mileMexApplication);
        initViews();
        // The first load runs without the loading dialog, as do pull-to-refresh and the re-query
        // after a collect change.
        queryUserCollect(false);
    }

    private void initViews() {
        // From KitKat on, the title bar's top margin is set to the status bar height so the bar
        // sits below it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) titleLayout.getLayoutParams();
            layoutParams.topMargin = ScreenUtils.getStatusHeight(this);
            titleLayout.setLayoutParams(layoutParams);
        }

        swipeToRefresh.setColorSchemeResources(R.color.accent);
        swipeToRefresh.setOnRefreshListener(this);

        LinearLayoutManager collectLayoutManager = new LinearLayoutManager(this);
        collectLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(collectLayoutManager);
        // A 10dp gap is converted to pixels for this screen's density.
        mRecyclerView.addItemDecoration(new SpacesItemDecoration(ScreenUtils.dip2px(this, 10.0F), false));
        // The adapter starts with no routes and gets this activity as its click listener, so item
        // and collect-toggle clicks come back to onClick.
        collectAdapter = new CollectAdapter(this, null, this);
        mRecyclerView.setAdapter(collectAdapter);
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
        // The finished activity is handed to the application's ref watcher only when one is set.
        if (mileMexApplication.getRefWatcher() != null) {
            mileMexApplication.getRefWatcher().watch(this);
        }
    }

    @Override
    @OnClick(R.id.back_btn)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.user_collect_item:
                // The adapter position is read from the view tag stored under
                // detail_node_click_position. When getItem returns null, the click does nothing.
                Integer routePosition = (Integer) view.getTag(R.id.detail_node_click_position);
                Route road = collectAdapter.getItem(routePosition);
                if (road != null) {
                    // Routes with mainType 3 open BRouteDetailPostActivity and all others open
                    // MileMexDetailActivity, with identical extras and routeId as a string.
                    if (road.getMainType() == 3) {
                        Intent intent = new Intent(this, BRouteDetailPostActivity.class);
                        intent.putExtra("routeId", String.valueOf(road.getRouteId()));
                        intent.putExtra("routeName", road.getRouteName());
                        intent.putExtra("routeDesc", road.getRouteDesc());
                        intent.putExtra("detailBgUrl", road.getListImage());
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(this, MileMexDetailActivity.class);
                        intent.putExtra("routeId", String.valueOf(road.getRouteId()));
                        intent.putExtra("routeName", road.getRouteName());
                        intent.putExtra("routeDesc", road.getRouteDesc());
                        intent.putExtra("detailBgUrl", road.getListImage());
                        startActivity(intent);
                    }
                }
                break;
            case R.id.collect_state:
                Integer cancelPosition = (Integer) view.getTag(R.id.detail_node_click_position);
                Route cancelroad = collectAdapter.getItem(cancelPosition);
                if (cancelroad != null) {
                    // The cancel request is sent and the row removed right away, without waiting
                    // for the server's answer.
                    mPresenter.cancelCollect(cancelroad);
                    collectAdapter.removeByPosition(cancelPosition);
                }
                break;
        }


    }

    /**
     * Feeds the adapter from the application's user object, so the list shows whatever
     * onEventMainThread last stored there.
     */
    private void refreshUserCollectInfo() {
        collectAdapter.setmRoutes(mileMexApplication.getUser_2().getCollectModels());
    }

    /**
     * 查询用户收藏信息
     */
    private void queryUserCollect(boolean showLoadingDialog) {
        // Only the dialog is optional; the query always uses the current user's member id.
        if (showLoadingDialog) {
            MileMexLoadingDialogUtil.getInstance().show(this);
        }
        mPresenter.queryUserCollect(String.valueOf(mileMexApplication.getUser_2().getMemberId()));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UserCollectResponse userCollectResponse) {
        // 刷新用户信息
        MileMexLoadingDialogUtil.getInstance().dismiss();
        swipeToRefresh.setRefreshing(false);
        // A response is applied only when its error code is zero and its member id equals the
        // current user's; any other response changes nothing beyond stopping the spinners.
        if (userCollectResponse.getErrorCode() == 0 && userCollectResponse.getMemberInfo().getMemberId() ==
                mileMexApplication.getUser_2().getMemberId()) {
            // The car, medal and collect counts are copied to the user object together with the
            // route list, so the stored user matches this response.
            int userCarCount = userCollectResponse.getMemberInfo().getMemberCarSize();
            int userMedalCount = userCollectResponse.getMemberInfo().getMemberMedalSize();
            int userCollectCount = userCollectResponse.getMemberInfo().getMemberCollectListSize();
            mileMexApplication.getUser_2().setMemberCarSize(userCarCount);
            mileMexApplication.getUser_2().setMemberMedalSize(userMedalCount);
            mileMexApplication.getUser_2().setMemberCollectListSize(userCollectCount);
            mileMexApplication.getUser_2().setCollectModels(userCollectResponse.getMemberRouteList());
            refreshUserCollectInfo();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ColloectRouteResponse response) {
        if (response.getErrorCode() == 0) {
            Map<String, String> params = response.getParams();
            // The params returned with the response decide the update. Type "0" triggers a full
            // re-query, and any other type removes the route with that routeId. For example, type
            // "1" with routeId "42" removes route 42 from the adapter.
            if (params.get("type").equals("0")) {
                queryUserCollect(false);
            } else {
                long routeId = Long.valueOf(params.get("routeId")).longValue();
                collectAdapter.removeByRouteId(routeId);
            }
        }
    }

    @Override
    public void onRefresh() {
        queryUserCollect(false);
    }
}

/*
 * Shows one route, named by the "routeId" extra, inside a BRouteResideMenu that holds a content
 * page and a post page made of two fragments. onCreate registers on EventBus, builds the
 * presenter, sets up the menu and views, then asks the presenter for the route. The answer arrives
 * as a BRouteDetailResponse event on the main thread, which fills the list head, the list and the
 * summary and then reveals the content. A RefreshUserInfoEvent queries again and an
 * AutoScrollEvent opens the menu. roadDetailInfo stays null until a successful response, and the
 * clicks that need it do nothing before then.
 */
package com.soltelor.milemex.ui;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.soltelor.milemex.adapter.BRouteDetailListAdapterNew;
import com.soltelor.milemex.dialog.MileMexLoadingDialogUtil;
import com.soltelor.milemex.event.AutoScrollEvent;
import com.soltelor.milemex.event.RefreshUserInfoEvent;
import com.soltelor.milemex.model.BRouteDetailModel;
import com.soltelor.milemex.response.BRouteDetailResponse;
import com.soltelor.milemex.ui.fragment.PostBottomFragment;
import com.soltelor.milemex.ui.fragment.PostTopFragment;
import com.soltelor.milemex.ui.presenter.imp.BRouteDetailActivityPresenter;
import com.soltelor.milemex.util.MusicPlayerUtil;
import com.soltelor.milemex.widget.BRouteDetailLoadingView;
import com.soltelor.milemex.widget.BRouteHeadViewNew;
import com.soltelor.milemex.widget.BRouteResideMenu;
import com.soltelor.milemex.widget.BRouteSummaryView;
import com.soltelor.milemex.widget.RecyclerViewHeader;
import com.soltelor.milemex.widget.layoutmanager.MyLayoutManager;
import com.soltelor.milemex.widget.recyclerview.adapter.SlideInRightAnimatorAdapter;
import com.soltelor.milemex.ui.R;
import com.milemex.common.ScreenUtils;
import com.milemex.ioc.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BRouteDetailActivity extends BaseActivity implements View.OnClickListener {

    private BRouteResideMenu resideMenu;

    private LayoutInflater inflater;

    //post
    private PostTopFragment postTopFragment;
    private PostBottomFragment postBottomFragment;

    private String routeId;

    private BRouteDetailLoadingView detailLoadingView;

    //详情
    private View contentLayout;
    private View milemexTitleView1;
    private View milemexTitleView2;
    private View detailTitleView;

    //post
    private View postLayout;
    private View postLeftLayout;

    //content
    private BRouteSummaryView summaryInfoLayout;
    private RecyclerView brouteList;
    private BRouteDetailListAdapterNew listAdapter;
    private BRouteHeadViewNew listHeadView;
    private RecyclerViewHeader recyclerViewHeader;

    /**
     * Null until a response with error code 0. The click handlers check it before using it.
     */
    private BRouteDetailModel roadDetailInfo;

    private BRouteDetailActivityPresenter mPresenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getIntentData();
        if (TextUtils.isEmpty(routeId)) {
            // finish() only schedules the close, so the rest of onCreate still runs with the empty
            // id.
            finish();
        }
        // Registered before the query is sent, so the response event can reach this activity. It
        // is unregistered in onDestroy.
        EventBus.getDefault().register(this);
        mPresenter = new BRouteDetailActivityPresenter(this, routeId);
        inflater = getLayoutInflater();
        // initViews later finds the post and content views through findViewById, so the content
        // view has to be in place first.
        setContentView(R.layout.activity_b_route_detial_post_view_layout);
        setUpMenu();
        // Runs after setUpMenu because initViews sets layout params on milemexTitleView1 and
        // milemexTitleView2, which setUpMenu creates.
        initViews();
        mPresenter.queryRoadDetaiInfo(false);
    }


    /**
     * Creates milemexTitleView1, milemexTitleView2 and detailLoadingView. On API 19 and up,
     * initViews later replaces the title views' layout params.
     */
    private void setUpMenu() {
        resideMenu = new BRouteResideMenu(this);
        resideMenu.setSwipeDirectionDisable(0);

        resideMenu.initViews(R.layout.activity_b_route_detail_content_layout);

        // the BRouteResideMenu object will be attached to the given activity and
        // takes over its touch events, passing them on to the target views
        resideMenu.attachToActivity(BRouteDetailActivity.this);

        milemexTitleView2 = inflater.inflate(R.layout.activity_b_route_detail_title_layout2, null);
        resideMenu.addView(milemexTitleView2);
        // The right button shows or hides the summary panel, and the left button added below stops
        // music and closes the activity.
        milemexTitleView2.findViewById(R.id.title_right_btn).setOnClickListener(this);

        detailLoadingView = new BRouteDetailLoadingView(this);
        resideMenu.addView(detailLoadingView);

        milemexTitleView1 = inflater.inflate(R.layout.activity_b_route_detail_title_layout1, null);
        resideMenu.addView(milemexTitleView1);
        milemexTitleView1.findViewById(R.id.title_left_btn).setOnClickListener(this);
    }

    /**
     * @description 功能描述 获取Intent传过来的参数
     */
    private void getIntentData() {
        Intent intent = getIntent();
        routeId = intent.getStringExtra("routeId");
    }

    public void initViews() {
        initPostLayout();
        initContentViews(); //初始化详情View
        if (Build.VERSION.SDK_INT >= 19) {
            // Replaces the title views' params with a 50 dp high bar pinned to the top under the
            // status bar. For example, at density 3 with a 72 px status bar, each is 150 px high
            // with a 72 px top margin.
            FrameLayout.LayoutParams titleLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.dip2px(this, 50));
            int statusHeight = ScreenUtils.getStatusHeight(this);
            titleLayoutParams.topMargin = statusHeight;
            titleLayoutParams.gravity = Gravity.TOP;
            milemexTitleView1.setLayoutParams(titleLayoutParams);
            FrameLayout.LayoutParams titleLayoutParams2 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.dip2px(this, 50));
            titleLayoutParams2.topMargin = statusHeight;
            titleLayoutParams2.gravity = Gravity.TOP;
            milemexTitleView2.setLayoutParams(titleLayoutParams2);
        }

    }

    private void initPostLayout() {
        postLayout = findViewById(R.id.post_detail_layout);

        // The post page is 24 dp wider than the screen, while its left part is exactly screen
        // width. At 1080 px and density 3, that is 1152 px overall and 1080 px for the left part.
        FrameLayout.LayoutParams allLayoutParams = new FrameLayout.LayoutParams(mileMexApplication.getScreenWidth() + ScreenUtils.dip2px(this, 24), ViewGroup.LayoutParams.MATCH_PARENT);
        postLayout.setLayoutParams(allLayoutParams);


        postLeftLayout = postLayout.findViewById(R.id.left_part);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(mileMexApplication.getScreenWidth(), ViewGroup.LayoutParams.MATCH_PARENT);
        postLeftLayout.setLayoutParams(layoutParams);
        postLayout.findViewById(R.id.postlayout_swip_btn).setOnClickListener(this);

        postTopFragment = new PostTopFragment();
        postBottomFragment = new PostBottomFragment();

        // The top and bottom fragments go into the first and second containers. commit runs later
        // on the main thread, not at once.
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.first, postTopFragment)
                .add(R.id.second, postBottomFragment)
                .commit();

    }


    private void initContentViews() {
        contentLayout = findViewById(R.id.b_route_detail_content_layout);

        summaryInfoLayout = (BRouteSummaryView) contentLayout.findViewById(R.id.summary_info_layout);
        brouteList = (RecyclerView) contentLayout.findViewById(R.id.b_route_list);
        detailTitleView = contentLayout.findViewById(R.id.title_layout);
        contentLayout.findViewById(R.id.summary_back_btn).setOnClickListener(this);
        contentLayout.findViewById(R.id.summary_info).setOnClickListener(this);
        recyclerViewHeader = (RecyclerViewHeader) findViewById(R.id.head_view);
        listHeadView = (BRouteHeadViewNew) findViewById(R.id.b_route_head_view);
        // This id lets onClick's switch tell the head apart from the other views.
        listHeadView.setId(R.id.b_route_detail_list_head);
        // The head opens the product page and its icon the club page.
        listHeadView.setOnClickListener(this);
        listHeadView.findViewById(R.id.icon).setOnClickListener(this);
        MyLayoutManager myLayoutManager = new MyLayoutManager(this);
        myLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        brouteList.setLayoutManager(myLayoutManager);
        recyclerViewHeader.attachTo(brouteList);

        if (Build.VERSION.SDK_INT >= 19) {
            // On API 19 and up, the content title is moved down by the status bar height. The cast
            // requires its parent to be a RelativeLayout.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) detailTitleView.getLayoutParams();
            int statusHeight = ScreenUtils.getStatusHeight(this);
            params.topMargin = statusHeight;
            detailTitleView.setLayoutParams(params);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Page tracking starts here and ends in onPause, under the same screen name.
        MobclickAgent.onPageStart("BRouteDetailScreen");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("BRouteDetailScreen");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // After unregistering, no more responses reach this activity, and the presenter is told to
        // release its own work.
        mPresenter.onDestroy();
        // The leak watch runs only when the application provides a RefWatcher.
        if (mileMexApplication.getRefWatcher() != null) {
            mileMexApplication.getRefWatcher().watch(this);
        }
    }


    @Override
    @OnClick({2131689626, 2131689722, 2131689620, 2131689660})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_btn:
                // Music is stopped before finishing, as on the back key.
                perfectBack();
                finish();
                break;
            case R.id.title_right_btn:
                // Before data arrives, the right button does nothing.
                if (roadDetailInfo != null) {
                    if (summaryInfoLayout.getVisibility() == View.VISIBLE) {
                        summaryInfoLayout.setVisibility(View.GONE);
                    } else {
                        summaryInfoLayout.setVisibility(View.VISIBLE);
                    }
                }
                break;
            // Opens the product page with the route poster.
            case R.id.b_route_detail_list_head:
                if (roadDetailInfo != null) {
                    Intent intent = new Intent(BRouteDetailActivity.this, ChanpingActivity.class);
                    intent.putExtra("valuableScenic", roadDetailInfo.getRoutePoster());
                    startActivity(intent);
                }
                break;
            // The head's icon opens the club page with the whole route model.
            case R.id.icon:
                if (roadDetailInfo != null) {
                    Intent intent = new Intent(BRouteDetailActivity.this, ClubActivity.class);
                    intent.putExtra("detail", roadDetailInfo);
                    startActivity(intent);
                }
                break;
            case R.id.summary_info:
                summaryInfoLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.summary_back_btn:
                summaryInfoLayout.setVisibility(View.GONE);
                break;
            case R.id.postlayout_swip_btn:
                // The post page's swipe button closes the menu, which brings back the content
                // page.
                resideMenu.closeMenu();
                break;
        }
    }

    private void fillDetailList() {
        // The scenic list only decides whether the list is built, and the rows come from
        // getbRouteListDatasWithNoTasks. When the scenic list is empty, no new adapter is set, so
        // after a refresh the earlier list stays.
        if (roadDetailInfo.getValuableScenicList() != null && roadDetailInfo.getValuableScenicList().size() > 0) {
            listAdapter = new BRouteDetailListAdapterNew(this, roadDetailInfo.getbRouteListDatasWithNoTasks(), false);
            // Each call wraps a new adapter in the slide-in animator, so a refresh replays the
            // animation.
            SlideInRightAnimatorAdapter adapter = new SlideInRightAnimatorAdapter(listAdapter, brouteList);
            brouteList.setAdapter(adapter);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event of a press is handled. While the summary is showing, back just
        // hides it and does not reach super, so the activity stays.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (summaryInfoLayout.getVisibility() == View.VISIBLE) {
                summaryInfoLayout.setVisibility(View.GONE);
            } else {
                perfectBack();
                return super.onKeyDown(keyCode, event);
            }
        }
        // Other keys, and repeated back events, return false without calling super.onKeyDown.
        return false;
    }

    private void perfectBack() {
        // Stops playback through the player singleton, which is given the application object.
        MusicPlayerUtil.getInstance().stop(mileMexApplication);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AutoScrollEvent event) {
        // Posted on the EventBus from elsewhere. It opens the reside menu, which shows the post
        // page.
        resideMenu.openMenu(1, 100);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RefreshUserInfoEvent event) {
        // Runs the same query as onCreate again, but with true in place of false.
        mPresenter.queryRoadDetaiInfo(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final BRouteDetailResponse routeDetailResponse) {
        // The loading dialog is dismissed on success and on error alike.
        MileMexLoadingDialogUtil.getInstance().dismiss();
        if (routeDetailResponse.getErrorCode() == 0) {
            roadDetailInfo = routeDetailResponse.getTouristRouteInfo();
            listHeadView.fillHeadData(roadDetailInfo);
            fillDetailList();
            summaryInfoLayout.fillSummaryHeadData(roadDetailInfo);
            detailLoadingView.dismiss();
            // The content layout is shown only after the head, list and summary are filled.
            findViewById(R.id.b_route_detail_content_layout).setVisibility(View.VISIBLE);
        } else {
            // On error, only a toast is shown. The loading view stays up and roadDetailInfo keeps
            // its earlier value.
            Toast.makeText(BRouteDetailActivity.this, routeDetailResponse.getErrorMsg(), Toast.LENGTH_SHORT).show();
        }
    }
}

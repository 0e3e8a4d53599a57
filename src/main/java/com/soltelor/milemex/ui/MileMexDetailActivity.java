/*
 * Shows one route's detail screen and drives its load sequence through EventBus events answered by
 * a presenter. About 800 ms after creation, a timer asks the presenter for the route detail. The
 * detail reply fills the summary and requests the scenic packages, and the package reply queues
 * their download. Progress events update the summary. A success event for this route builds the
 * scenic layers and the horizontal recommendation list, and a failure event offers a retry. The
 * activity also handles collecting, sharing, navigation, login and a car entry animation, and it
 * reports the furthest visited point when the user leaves.
 */
package com.soltelor.milemex.ui;

import android.animation.Animator;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.soltelor.milemex.R;
import com.soltelor.milemex.activitytransition.ActivityTransitionLauncher;
import com.soltelor.milemex.adapter.RouteDetailRecommondAdapterNew;
import com.soltelor.milemex.adapter.RouteNodeAdapter;
import com.soltelor.milemex.dialog.CommonDialogUtil;
import com.soltelor.milemex.dialog.MileMexCollectDialogUtil;
import com.soltelor.milemex.dialog.MileMexLoadingDialogUtil;
import com.soltelor.milemex.dialog.MileMexShareDialogUtil;
import com.soltelor.milemex.event.CarScrollEvent;
import com.soltelor.milemex.event.DownloadZipFailedEvent;
import com.soltelor.milemex.event.DownloadZipSucEvent;
import com.soltelor.milemex.event.RouteNodeClickEvent;
import com.soltelor.milemex.event.RouteNodeImpressionEvent;
import com.soltelor.milemex.event.ZipDownLoadEvent;
import com.soltelor.milemex.model.MileMexShareInfo;
import com.soltelor.milemex.model.RouteDetailModel;
import com.soltelor.milemex.model.routedetail.RouteScenicPackage;
import com.soltelor.milemex.response.ColloectRouteResponse;
import com.soltelor.milemex.response.RouteDetailResponse;
import com.soltelor.milemex.response.RouteScenicPackageResponse;
import com.soltelor.milemex.ui.presenter.imp.MileMexDetailPresenter;
import com.soltelor.milemex.util.MileMexToast;
import com.soltelor.milemex.util.MusicPlayerUtil;
import com.soltelor.milemex.widget.AminalImageView;
import com.soltelor.milemex.widget.RouteSummaryView;
import com.soltelor.milemex.widget.itemdecoration.SpacesItemHorDecoration;
import com.soltelor.milemex.widget.layoutmanager.DetailRecommondLayoutManager;
import com.soltelor.milemex.widget.parallaxscrollview.MyRecylerContainer;
import com.soltelor.milemex.widget.parallaxscrollview.SmallRecyclerView;
import com.soltelor.milemex.widget.wraprecyclerview.WrapLoadingRecyclerView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.milemex.common.FileUtil;
import com.milemex.common.ScreenUtils;
import com.milemex.ioc.annotation.ContentView;
import com.milemex.ioc.annotation.ViewInject;
import com.milemex.ioc.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Description:线路详情页面
 */
@ContentView(R.layout.activity_route_detail_layout_new)
public class MileMexDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Set from the latest successful detail reply; the scenic views, navigation, sharing and click
     * handling all read from it.
     */
    private RouteDetailModel roadDetailInfo;

    /**
     * Created in getIntentData with the route id and current user, and set to null in onDestroy,
     * so it is only usable between those two points.
     */
    private MileMexDetailPresenter mPresenter;

    @ViewInject(R.id.parent_layput)
    private ViewGroup parentLayput;

    @ViewInject(R.id.loading_gif)
    private SimpleDraweeView loadingGifView;

    @ViewInject(R.id.route_summary_view)
    private RouteSummaryView routeSummaryView;

    /**
     * Holds the scenic layer children; assigned only in initScenView, after the package download
     * succeeds.
     */
    private MyRecylerContainer scenicLayerContainer;
    private RelativeLayout.LayoutParams scenicLayerContainerLayoutParam;

    @ViewInject(R.id.detail_layout)
    private FrameLayout detailLayout;

    /**
     * Title bar inside the inflated bottom layout; it stays null until initScenView runs, which is
     * why onResume checks it.
     */
    private View detailTitleLayout;

    @ViewInject(R.id.loading)
    private AminalImageView loadingImageView;

    @ViewInject(R.id.loading_layout)
    private View loadingView;

    @ViewInject(R.id.title_layout1)
    private View titleView1;

    /**
     * The collect icon is switched before the server answers and switched back in the
     * ColloectRouteResponse handler if the request fails.
     */
    private ImageView collectBtn;
    private ImageView shareBtn;
    private TextView routeTypeView;

    private WrapLoadingRecyclerView routeNodeList;
    private RouteNodeAdapter routeNodeAdapter;

    private RouteDetailRecommondAdapterNew routeDetailRecommondAdapter;

    private String routeId;
    private String routeName;
    private String routeDesc;
    private String detailBgUrl;
    /**
     * Highest download percentage shown so far, starting at 0; the progress handler uses it to
     * ignore lower or repeated values.
     */
    private int downLoadPercent;
    private int imgWidth;
    private int imgHeight;
    /**
     * Holds the same value as imgHeight. It sets the scenic container's height, and the rest of
     * the screen height goes to the recommendation items.
     */
    private int detailContentLayout;
    /**
     * Shared by the node click and impression handlers, so an impression only scrolls the list
     * when the position really changes.
     */
    private int currentPosition;
    private int screenHeight;
    private LayoutInflater inflater;
    /**
     * Stays null until the download succeeds; the detail handler uses that to tell the first load
     * apart from a later refresh.
     */
    private View detailView;

    private RecyclerView mainScreenRecyclerView;

    /**
     * 记录下主景区整体游览最远点
     */
    private int mainScreenLastPosition = -1;

    //小车
    private SimpleDraweeView userIcoView;
    private AminalImageView carView;
    private LinearLayout userCarLayout;
    private ViewPropertyAnimator carAnimator;
    /**
     * Set when the car slides fully into place; perfectBack removes the listener so this is not
     * set after leaving.
     */
    private boolean isCarAnimatorEnd = false;

    /**
     * Mirrors the server's collect state. It changes only from a detail reply or a successful
     * collect reply, not from the click itself.
     */
    private boolean isCollected = false;
    /**
     * Kept so the retry button in the failure dialog can queue the same packages again.
     */
    private List<RouteScenicPackage> routeScenicPackages;
    /**
     * Fires only once, to delay the first detail query; it is cancelled and cleared in onDestroy.
     */
    private Timer timer = new Timer();

    /**
     * Intent key for the clicked recommendation position passed to RouteRecommondDetailActivity.
     */
    public final String EXTRA_OLD_ITEM_POSITION = "extra_old_item_position";

    /**
     * Sets up sizes, event registration, intent data and the presenter, then schedules the first
     * detail query.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflater = LayoutInflater.from(this);
        screenHeight = mileMexApplication.getScreenHeight(this);
        imgWidth = mileMexApplication.getScreenWidth();
        // Keeps a fixed 866:750 height-to-width ratio with integer division. For example, a 1080
        // px wide screen gives 1080*866/750 = 1247 px.
        imgHeight = imgWidth * 866 / 750;
        detailContentLayout = imgWidth * 866 / 750;
        // Registered before the first query is scheduled, so no reply can arrive before this
        // activity is listening.
        EventBus.getDefault().register(this);
        getIntentData();
        initViews();

        // The query runs on the Timer's own thread 800 ms later. The presenter must already exist
        // at that point, which getIntentData makes sure of.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                mPresenter.queryRoadDetaiInfo(false);
            }
        },800);
    }

    /**
     * 获取上个页面传过来的参数
     */
    private void getIntentData() {
        routeId = getIntent().getStringExtra("routeId");
        routeName = getIntent().getStringExtra("routeName");
        routeDesc = getIntent().getStringExtra("routeDesc");
        detailBgUrl = getIntent().getStringExtra("detailBgUrl");
        // The presenter is tied to the route id read just above, so the intent extras must be read
        // first.
        mPresenter = new MileMexDetailPresenter(this, routeId, mileMexApplication.getUser_2());
    }

    private void initViews() {
        loadingImageView.setImageResource(R.drawable.milemex_loading);
        // On API 19 and up, the first title bar is pushed down by the status bar height, so it
        // sits below the status bar instead of under it.
        if (Build.VERSION.SDK_INT >= 19) {
            CoordinatorLayout.LayoutParams titleLayoutParams1 = (CoordinatorLayout.LayoutParams) titleView1.getLayoutParams();
            titleLayoutParams1.topMargin = ScreenUtils.getStatusHeight(this);
            titleView1.setLayoutParams(titleLayoutParams1);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("RouteDetailScreen");
        MobclickAgent.onPause(this);
    }

    /**
     * Tears down in a set order. It stops event delivery and the presenter first, then drops view
     * and data references and cancels the timer before clearing the presenter.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        mPresenter.onDestroy();
        // Swaps in an empty layout so the old view tree is no longer attached to this window.
        setContentView(R.layout.empty_view);
        // Clears the node list that initScenView handed to the application, so it no longer holds
        // a view from this screen.
        mileMexApplication.setRouteNodeImpressionView(null);
        scenicLayerContainer = null;
        routeScenicPackages = null;
        if (carView != null) {
            carView.setImageBitmap(null);
        }

        if (timer != null){
            timer.cancel();
            timer = null;
        }

        //清空引用，防止内存泄露
        mPresenter = null;

        System.gc();
        if (mileMexApplication.getRefWatcher() != null) {
            mileMexApplication.getRefWatcher().watch(this);
        }

    }

    /**
     * Any RESULT_OK is treated as a finished login. The user is reloaded, the detail is fetched
     * again with the refresh flag, the avatar is updated if the car layer exists, and the user is
     * logged into the community.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            //登录成功后重新刷新界面的数据,登录到友盟社区
            mPresenter.setUser(mileMexApplication.getUser_2());
            mPresenter.queryRoadDetaiInfo(true);
            String icoUrl = FileUtil.connectFilePath("http://app-server.example", mileMexApplication.getUser_2().getIcon());
            Uri imgUri = Uri.parse(icoUrl);
            if (userIcoView != null) {
                userIcoView.setImageURI(imgUri);
            }
            mPresenter.loginToUmengCommunity();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        mileMexApplication.setScenicImpressions(null);
        MobclickAgent.onPageStart("RouteDetailScreen");
        MobclickAgent.onResume(this);
        // Shows the title again after the node click handler hid it for the shared-element
        // transition.
        if (detailTitleLayout != null)
            detailTitleLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Also registered as the listener for the dialogs and the share and collect buttons, so the
     * switch covers both layout buttons and dialog buttons.
     */
    @OnClick({2131689810, 2131689943, 2131689929})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close_btn:
                CommonDialogUtil.getInstance().dismiss();
                break;
            // Shows the detail container and slides the car in; this only has a visible effect
            // once initScenView has found the car views.
            case R.id.go_btn:
                detailLayout.setVisibility(View.VISIBLE);
                startCarAnimator();
                break;
            case R.id.detail_collect_btn:
                // Flag 0 marks a guest. Guests get a login prompt, and the dialog's center button
                // leads to dialog_center_btn below.
                if (mileMexApplication.getUser_2().getFlag() == 0) {
                    CommonDialogUtil.getInstance().showMessage(this, this, "您正在使用游客身份访问，请登录后再收藏", "立即登录", 1);
                    break;
                }
                // The request type is the opposite of the current state: 1 to uncollect and 0 to
                // collect. The icon changes at once, and the reply confirms or reverts it.
                if (isCollected) {
                    collectBtn.setImageResource(R.drawable.milemex_collect_bg2);
                    mPresenter.collectRoad(1);

                } else {
                    collectBtn.setImageResource(R.drawable.milemex_collect_bg2_1);
                    mPresenter.collectRoad(0);
                }
                break;
            case R.id.detail_share_btn:
                MileMexShareInfo shareInfo = new MileMexShareInfo();
                shareInfo.setShareTitle(routeName);
                shareInfo.setShareText(routeDesc);
                shareInfo.setImgUrl(FileUtil.connectFilePath("http://app-server.example", detailBgUrl));
                // Uses the route's own HTML page when the detail has one; otherwise it falls back
                // to a fixed share page.
                if (roadDetailInfo != null && !TextUtils.isEmpty(roadDetailInfo.getHtmlUrl())) {
                    shareInfo.setWebUrl(FileUtil.connectFilePath("http://app-server.example", roadDetailInfo.getHtmlUrl()));
                } else {
                    shareInfo.setWebUrl("http://share-server.example/share/fenxiang.html");
                }
                MileMexShareDialogUtil.getInstance().showShareDialog(this, shareInfo, 1);
                break;
            // Runs the same cleanup as the system back key before closing.
            case R.id.fanhui_btn:
                perfectBack();
                finish();
                break;
            case R.id.navi_btn:
                Intent intent1 = new Intent(this, MileMexNaviActivity.class);
                intent1.putExtra("latitude", roadDetailInfo.getLatitude());
                intent1.putExtra("longitude", roadDetailInfo.getLongitude());
                startActivity(intent1);

                break;
            case R.id.dialog_left_btn:
                CommonDialogUtil.getInstance().dismiss();
                finish();
                break;
            // Retry from the download failure dialog: the stored packages are queued again through
            // the presenter.
            case R.id.dialog_right_btn:
                mPresenter.compareAndPutDownTask(routeScenicPackages);
                CommonDialogUtil.getInstance().dismiss();
                break;
            // Opens login for a result with request code 1. Music is paused while the login screen
            // is shown, and onActivityResult reloads the data.
            case R.id.dialog_center_btn:
                Intent intent = new Intent(this, LoginActivity.class);
                intent.putExtra("next_activity", 1);
                startActivityForResult(intent, 1);
                CommonDialogUtil.getInstance().dismiss();
                MusicPlayerUtil.getInstance().pause(mileMexApplication);
                break;
            default:
                break;
        }
    }

    /**
     * 查询某条线路的详情
     *
     * @param response
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RouteDetailResponse response) {
        // The refresh after login shows the loading dialog; its answer closes it.
        MileMexLoadingDialogUtil.getInstance().dismiss();
        // A non-zero error code is ignored silently. A detail with an empty or missing scenic
        // layer list also stops here, leaving the loading view visible.
        if (response.getErrorCode() == 0) {
            roadDetailInfo = response.getTouristRouteInfo();
            if (roadDetailInfo == null || roadDetailInfo.getScenicLayerScreenList() == null || roadDetailInfo.getScenicLayerScreenList().isEmpty()) {
                return;
            }

            // The first load fills the summary, hides the loading view and starts the package
            // query. Once the scenic view exists, only the collect icon is refreshed.
            if (detailView == null) {
                routeSummaryView.fillSummaryData(roadDetailInfo);
                isCollected = response.getIsCollect() == 1;
                loadingView.setVisibility(View.GONE);
                mPresenter.queryRouteScenicPackage();
            } else {
                isCollected = response.getIsCollect() == 1;
                if (isCollected) {
                    collectBtn.setImageResource(R.drawable.milemex_collect_bg2_1);
                } else
                    collectBtn.setImageResource(R.drawable.milemex_collect_bg2);
            }

        }

    }

    /**
     * Delivered on a background thread, so the presenter starts comparing and queueing downloads
     * off the main thread. The packages are stored for a possible retry.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEventBackgroundThread(RouteScenicPackageResponse response) {
        if (response.getErrorCode() == 0) {
            routeScenicPackages = response.getRouteScenicPackages();
            mPresenter.compareAndPutDownTask(routeScenicPackages);
        } else {
            MileMexToast.makeText(this, response.getErrorMsg(), 400).show();
        }
    }

    /**
     * 更新线路zip包下载过程
     *
     * @param zipDownLoadEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ZipDownLoadEvent zipDownLoadEvent) {
        // Only a higher percentage updates the view. For example, after 40 an event with 35 or 40
        // is ignored, and an initial 0 is also dropped.
        if (zipDownLoadEvent.getPercent() > downLoadPercent) {
            downLoadPercent = zipDownLoadEvent.getPercent();
            routeSummaryView.uploadDownLoadPercent(downLoadPercent);
        }
    }

    /**
     * 收藏线路/取消收藏后的回调
     *
     * @param response
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ColloectRouteResponse response) {
        // The "type" parameter echoes the request: "0" was a collect and anything else an
        // uncollect. On failure the icon is reset to the state before the click.
        String type = response.getParams().get("type");
        if (response.getErrorCode() == 0) {
            if (type.equals("0")) {
                isCollected = true;
                MileMexCollectDialogUtil.getInstance().show(this);
            } else {
                isCollected = false;
                Toast.makeText(this, getString(R.string.hint_cancel_collect), Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, response.getErrorMsg(), Toast.LENGTH_SHORT).show();
            if (type.equals("0")) {
                collectBtn.setImageResource(R.drawable.milemex_collect_bg2);
            } else {
                collectBtn.setImageResource(R.drawable.milemex_collect_bg2_1);
            }
        }

    }

    /**
     * Builds the scenic part after the package download succeeds. It inflates the bottom layout,
     * sizes the layer container, adds it to the detail frame and wires the share and collect
     * buttons.
     */
    private void initScenView() {
        detailView = View.inflate(this, R.layout.activity_route_detail_bottom_layout, null);
        scenicLayerContainer = (MyRecylerContainer) detailView.findViewById(R.id.recyleview_container);
        routeNodeList = (WrapLoadingRecyclerView) detailView.findViewById(R.id.node_list);
        shareBtn = (ImageView) detailView.findViewById(R.id.detail_share_btn);
        collectBtn = ((ImageView) detailView.findViewById(R.id.detail_collect_btn));
        routeTypeView = (TextView) detailView.findViewById(R.id.route_type_content);
        detailTitleLayout = detailView.findViewById(R.id.title_layout);

        scenicLayerContainerLayoutParam = new RelativeLayout.LayoutParams(imgWidth, detailContentLayout);
        scenicLayerContainer.setLayoutParams(scenicLayerContainerLayoutParam);
        detailLayout.addView(detailView);

        if (Build.VERSION.SDK_INT >= 19) {
            RelativeLayout.LayoutParams titleLayoutParams2 = (RelativeLayout.LayoutParams) detailTitleLayout.getLayoutParams();
            titleLayoutParams2.topMargin = ScreenUtils.getStatusHeight(this);
            detailTitleLayout.setLayoutParams(titleLayoutParams2);
        }

        shareBtn.setOnClickListener(this);
        // The share button gets the click listener but starts hidden.
        shareBtn.setVisibility(View.GONE);
        collectBtn.setOnClickListener(this);
        if (isCollected) {
            collectBtn.setImageResource(R.drawable.milemex_collect_bg2_1);
        } else
            collectBtn.setImageResource(R.drawable.milemex_collect_bg2);
        mileMexApplication.setRouteNodeImpressionView(routeNodeList);

        // The car, avatar and main-screen views are looked up only after setupChildren has built
        // the layers. They can be missing, which is why carView is checked before use.
        scenicLayerContainer.setupChildren(roadDetailInfo.getScenicLayerScreenList());
        userCarLayout = (LinearLayout) scenicLayerContainer.findViewById(R.id.route_detail_car_layout);
        userIcoView = (SimpleDraweeView) scenicLayerContainer.findViewById(R.id.user_ico);
        carView = (AminalImageView) scenicLayerContainer.findViewById(R.id.route_detail_car);
        mainScreenRecyclerView = (RecyclerView) scenicLayerContainer.findViewById(R.id.route_detail_main_screen);
        if (carView != null) {
            carView.setImageDrawable(mileMexApplication.getUser_2().getForwardCar());
            String icoUrl = FileUtil.connectFilePath("http://app-server.example", mileMexApplication.getUser_2().getIcon());
            Uri imgUri = Uri.parse(icoUrl);
            userIcoView.setImageURI(imgUri);
        }

        routeTypeView.setText(roadDetailInfo.getSimpleRouteTypeContent());

    }


    /**
     * The list uses a horizontal layout manager, shows the recommendations adapter and puts 15 dp
     * spacing between items.
     */
    private void initAndAddRouteNodeListView() {

        // Items take the height left under the scenic container. For example, 1920 - 1247 gives
        // 673 px.
        int itemHeight = screenHeight - detailContentLayout;
        DetailRecommondLayoutManager layoutManager = new DetailRecommondLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        routeNodeAdapter = new RouteNodeAdapter(this, itemHeight, roadDetailInfo.getScenicImpressions());
        routeDetailRecommondAdapter = new RouteDetailRecommondAdapterNew(this, roadDetailInfo.getScenicRecommonds());
        routeNodeList.addItemDecoration(new SpacesItemHorDecoration(ScreenUtils.dip2px(this, 15), true));
        routeNodeList.setLayoutManager(layoutManager);
        routeNodeList.setAdapter(routeDetailRecommondAdapter);
    }

    /**
     * Stores the recommendations in the application for the next screen, then launches it with a
     * transition from the clicked view. The title is hidden until onResume shows it again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RouteNodeClickEvent event) {
        mileMexApplication.setScenicRecommonds(roadDetailInfo.getScenicRecommonds());
        currentPosition = event.getPosition();
        Intent intent = new Intent(this, RouteRecommondDetailActivity.class);
        intent.putExtra(EXTRA_OLD_ITEM_POSITION, event.getPosition());
        ActivityTransitionLauncher.with(this).from(event.getView()).launch(intent);
        detailTitleLayout.setVisibility(View.GONE);
    }

    /**
     * Swaps between the forward and retreat car images to match the scroll direction; nothing
     * happens before the car view exists.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CarScrollEvent event) {
        if (carView != null) {
            if (event.isForward())
                carView.setImageDrawable(mileMexApplication.getUser_2().getForwardCar());
            else
                carView.setImageDrawable(mileMexApplication.getUser_2().getRetreatCar());
        }
    }

    /**
     * Keeps the recommendation list in step with the current impression, scrolling only when the
     * position changes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RouteNodeImpressionEvent event) {
        int position = event.getCurrentPosition();
        if (position != currentPosition) {
            currentPosition = position;
            routeNodeList.scrollToPosition(currentPosition);
        }

    }


    /**
     * Events carry a route id, so downloads for other routes do not open the retry dialog here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DownloadZipFailedEvent event) {
        String routefailId = event.getRouteId();
        if (routeId.equals(routefailId)) {
            CommonDialogUtil.getInstance().showMessage(this, this, "线路景点包下载失败，是否重新下载", "返回", "下载", 2);
        }
    }


    /**
     * Only this route's success builds the scenic views and the list, then tells the summary the
     * download is done.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DownloadZipSucEvent event) {
        String routefailId = event.getRouteId();
        if (routeId.equals(routefailId)) {
            initScenView();
            initAndAddRouteNodeListView();
            routeSummaryView.downLoadZipFinished();
        }
    }

    private void startCarAnimator() {
        if (carView != null) {
            // Starts off screen to the left, by the screen width plus half the layout's width. For
            // example, with a 1080 px screen and a 200 px layout it starts at -1180, then slides
            // to 0.
            userCarLayout.setTranslationX(-(mileMexApplication.getScreenWidth() + userCarLayout.getWidth() / 2));
            carAnimator = userCarLayout.animate().translationX(0);
            // The car slides for 1200 ms after an 800 ms delay and decelerates at the end.
            carAnimator.setDuration(1200);
            carAnimator.setStartDelay(800);
            carAnimator.setInterpolator(new DecelerateInterpolator());
            carAnimator.setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Resets the car to the forward image when the slide ends, whatever the scroll
                    // events set during it.
                    isCarAnimatorEnd = true;
                    carView.setImageDrawable(mileMexApplication.getUser_2().getForwardCar());
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            carAnimator.start();
        }

    }

    /**
     * Runs the cleanup before the default back handling finishes the activity.
     */
    @Override
    public void onBackPressed() {
        perfectBack();
        super.onBackPressed();
    }

    /**
     * Removes the animation listener so its end callback cannot touch the car after leaving. It
     * then stops the download and music and reports progress.
     */
    private void perfectBack() {
        if (carAnimator != null) {
            carAnimator.setListener(null);
        }
        mPresenter.stopDownload();
        MusicPlayerUtil.getInstance().stop(mileMexApplication);
        noticeFinishedWholeRouteVisited();
    }

    /**
     * 记录最远所到地点
     */
    private void noticeFinishedWholeRouteVisited() {
        // Guests and a missing user are not reported to the server.
        if (mileMexApplication.getUser_2() == null || mileMexApplication.getUser_2().getFlag() == 0) //用户未登录不通知服务器
            return;
        // Reads the furthest position only when the main screen list exists and uses a
        // LinearLayoutManager, and then treats the list as a SmallRecyclerView.
        if (mainScreenRecyclerView != null && mainScreenRecyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            mainScreenLastPosition = ((SmallRecyclerView) mainScreenRecyclerView).getMainScreenLastPosition();
            // Only positive positions are sent, so the default -1 and position 0 are never
            // reported.
            if (mainScreenLastPosition > 0) {
                mPresenter.noticeFinishedWholeRouteVisited(String.valueOf(mainScreenLastPosition));
            }

        }
    }


}

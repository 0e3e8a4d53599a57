/*
 * Runs a route's map screen in two stages. First comes a book-style loading page with a background
 * image, a fading description and a start button. Then, once the route detail arrives and its map
 * files are downloaded or checked, a map view is inflated with scenic overlays, the user's avatar
 * and car, and a gooey menu. Control moves through EventBus handlers on the main thread. onCreate
 * registers and schedules a detail query, the detail response hands the model to the presenter's
 * download task, and the download or check end events build the map view. Overlays are built on a
 * worker thread, which posts InitMapRouteDataEndEvent so the map image loads and the start button
 * fades in. The start button becomes clickable only when that fade ends, and tapping it turns the
 * page.
 */
package com.soltelor.milemex.ui;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.soltelor.milemex.R;
import com.soltelor.milemex.common.GlobalDataUtil;
import com.soltelor.milemex.dialog.CommonDialogUtil;
import com.soltelor.milemex.dialog.RouteMapNodeDialog;
import com.soltelor.milemex.dialog.RouteMapNodeDialogUtil;
import com.soltelor.milemex.event.CarScrollEvent;
import com.soltelor.milemex.event.CheckMapFileEndEvent;
import com.soltelor.milemex.event.CloseGooeyMenuEvent;
import com.soltelor.milemex.event.DownloadMapZipFileEndEvent;
import com.soltelor.milemex.event.RefreshUserInfoEvent;
import com.soltelor.milemex.event.ZipDownLoadEvent;
import com.soltelor.milemex.interpolator.RouteMustGoInterpolator;
import com.soltelor.milemex.model.MileMexShareInfo;
import com.soltelor.milemex.model.MapRouteDetailModel;
import com.soltelor.milemex.model.MapRouteScenicModel;
import com.soltelor.milemex.postprocessor.BlurPostProcessor;
import com.soltelor.milemex.response.ColloectRouteResponse;
import com.soltelor.milemex.response.MapRouteDetailResponse;
import com.soltelor.milemex.ui.presenter.imp.MapRouteActivityPresenter;
import com.soltelor.milemex.util.MileMexToast;
import com.soltelor.milemex.widget.AminalImageView;
import com.soltelor.milemex.widget.MileMexGooeyMenu;
import com.soltelor.milemex.widget.MileMexScenicOverlay;
import com.soltelor.milemex.widget.RouteNodeMapView;
import com.soltelor.milemex.widget.bookeffect.MagicBookView;
import com.soltelor.milemex.widget.bookeffect.PageContainer;
import com.soltelor.milemex.widget.mapview.componet.OnOverlayOnTapListener;
import com.soltelor.milemex.widget.mapview.overlay.BaseOverlay;
import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.milemex.common.BitmapUtil;
import com.milemex.common.FileUtil;
import com.milemex.common.ScreenUtils;
import com.milemex.common.SdCardUtils;
import com.milemex.ioc.annotation.ContentView;
import com.milemex.ioc.annotation.ViewInject;
import com.milemex.ioc.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.umeng.comm.core.beans.Topic;

import java.util.Timer;
import java.util.TimerTask;

import net.qiujuer.imageblurring.util.FastBlur;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * One instance is the listener for view clicks, taps on map overlays, the fade animators'
 * lifecycle and the node dialog opening or closing, so each of those callbacks below reads and
 * writes the same fields.
 */
@ContentView(R.layout.activity_route_map_layout)
public class RouteMapActivity extends BaseActivity implements View.OnClickListener,
        OnOverlayOnTapListener, Animator.AnimatorListener, RouteMapNodeDialog.OnRouteMapDialogChangeListener {

    /**
     * Two-page book whose current page shows loadingView; it is set to null in onDestroy.
     */
    @ViewInject(R.id.book_view)
    private MagicBookView bookView;

    /**
     * Read from the intent and passed to the presenter when it is constructed.
     */
    private String routeId;

    private String routeName;

    /**
     * Shown on the loading page when not empty, and used as the share text.
     */
    private String routeDesc;

    /**
     * Relative path that is joined to the server base to give both the loading background and the
     * share image.
     */
    private String detailBgUrl;

    /**
     * Receives mDetailView once, on the first call to initMapRouteDetailView.
     */
    @ViewInject(R.id.detail_layout)
    private FrameLayout mDetailViewContainer;

    /**
     * Created in getIntentData and set to null in onDestroy.
     */
    private MapRouteActivityPresenter mPresenter;

    /**
     * Replaced by each successful detail response and stays null until the first one arrives.
     */
    private MapRouteDetailModel mapRouteDetailModel;

    private SimpleDraweeView detailImgBg;

    /**
     * Two-second fade-in of the description, started through mustgOAnimationSet when the window
     * attaches.
     */
    private ObjectAnimator mustGoDesAnimatorA;

    private TextView mustGoDes;

    /**
     * Starts out not clickable, becomes clickable when startAnimatorA ends, and is disabled again
     * by startBrowse so one tap gives one page turn.
     */
    private TextView startBtn;

    private View backBtn;

    /**
     * Started only from prepareDrawMapView, which means only after the map image is loading, and
     * its end is what enables startBtn.
     */
    private ObjectAnimator startAnimatorA;

    //地图的文件路径
    private String dituImgFilePath;

    //景点的文件路径
    private String jindianResFilePath;

    /**
     * Created from mDetailView, it hosts the scenic overlays and the background image.
     */
    private RouteNodeMapView routeNodeMapView;

    /**
     * Faded out while a node dialog is open and faded back in when it closes.
     */
    @ViewInject(R.id.opreation_layout)
    private View opreationLayout;

    private ObjectAnimator operationHideAnimator;

    private ObjectAnimator operationShowAnimator;

    //是否已收藏
    private boolean isCollected = false;

    /**
     * These four shadow values are read from resources in initViews and applied to mustGoDes in
     * initBookViews.
     */
    private int shadowColor;
    private float shadowDx;
    private float shadowDy;
    private float shadowRadius;


    //黏性background
    @ViewInject(R.id.gooey_menu_bg_layout)
    private View gooeyMenuBgLayout;

    /**
     * Its clicks come back to onClick, because this activity is set as its menu click listener.
     */
    @ViewInject(R.id.gooey_menu)
    private MileMexGooeyMenu gooeyMenu;

    /**
     * This animator and gooeyBgShowAnimator are created in initMapRouteDetailView and stay null
     * until then.
     */
    private ObjectAnimator gooeyBgHideAnimator;

    private ObjectAnimator gooeyBgShowAnimator;

    @ViewInject(R.id.title_layout)
    private View titleLayout;

    @ViewInject(R.id.title_left_btn)
    private View titleBackBtn;

    private int routeMapGravity = Gravity.RIGHT;

    /**
     * Contains only mustGoDesAnimatorA.
     */
    private AnimatorSet mustgOAnimationSet;

    /**
     * Root folder of the scenic resources, set in onCreate and handed to every overlay.
     */
    private String scenicFilesDirPath;

    /**
     * One-shot delay before the first detail query; onDestroy cancels it, so a query that has not
     * run yet never fires.
     */
    private Timer timer = new Timer();

    @ViewInject(R.id.user_car)
    private AminalImageView userCar;

    @ViewInject(R.id.user_ico)
    private SimpleDraweeView userIcoView;

    /**
     * A single builder shared by both avatar branches; each branch sets its own placeholder before
     * building.
     */
    private GenericDraweeHierarchyBuilder builder;

    /**
     * Records which car drawable is shown, so CarScrollEvent swaps the image only when the
     * direction changes and a refresh redraws the same direction.
     */
    private boolean carRunForward = false;

    @ViewInject(R.id.ico_and_car_layout)
    private View icoAndCarLayout;

    @ViewInject(R.id.gooey_small_bg)
    private SimpleDraweeView smallGooeyBgView;


    /**
     * Content of the book's current page, inflated once in initBookViews.
     */
    private View loadingView;

    /**
     * Null means the map stage has not been built. It guards the one-time inflation and chooses
     * the branch taken in the detail response handler.
     */
    private View mDetailView;

    //记录下载进度
    private int downLoadPercent;

    /**
     * Shows download progress as a percentage and is hidden at 100.
     */
    private TextView downloadProgressView;

    /**
     * Marker event posted from the overlay worker thread, so its handler runs on the main thread,
     * where views can be changed.
     */
    public class InitMapRouteDataEndEvent{}

    /**
     * Runs on its own thread and adds one overlay to the map's list for each model in
     * getValuableScenicList. The end event is posted even when the list is empty, so the map image
     * still loads.
     */
    Runnable initScenicOverlayDatR = new Runnable() {
        @Override
        public void run() {
            for (MapRouteScenicModel scenicModel : mapRouteDetailModel.getValuableScenicList()) {
                MileMexScenicOverlay scenicOverlay = new MileMexScenicOverlay(routeNodeMapView.getMapMainView(), scenicModel, scenicFilesDirPath);
                routeNodeMapView.getOverLays().add(scenicOverlay);
            }
            EventBus.getDefault().post(new InitMapRouteDataEndEvent());
        }
    };

    /**
     * The event bus is registered before the query is scheduled, so the response cannot arrive
     * unheard. getIntentData runs before initViews because initBookViews reads routeDesc and
     * detailBgUrl.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        builder = new GenericDraweeHierarchyBuilder(getResources());
        scenicFilesDirPath = FileUtil.connectFilePath(SdCardUtils.getFilePath(this), "Milemex/Map/Scenic/");
        getIntentData();
        initViews();
        // The task runs on the Timer's thread after 800 ms, and its response comes back through
        // the bus to the main-thread handler.
        timer.schedule(new TimerTask() {
            @Override public void run() {
                mPresenter.queryMapRouteDetailInfo();
            }
        }, 800);
    }

    /**
     * A missing extra comes back as null. A null routeDesc or detailBgUrl is skipped by the
     * TextUtils.isEmpty checks in initBookViews.
     */
    private void getIntentData(){
        routeId = getIntent().getStringExtra("routeId");
        routeName = getIntent().getStringExtra("routeName");
        routeDesc = getIntent().getStringExtra("routeDesc");
        detailBgUrl = getIntent().getStringExtra("detailBgUrl");
        mPresenter = new MapRouteActivityPresenter(this,routeId);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page tracking is paired with onPause, which ends the same page name.
        MobclickAgent.onPageStart("MapRouteDetailPage");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MapRouteDetailPage");
        MobclickAgent.onPause(this);
    }

    /**
     * Unregisters first so no handler runs against released views. It then swaps in an empty
     * layout, drops the car bitmap, cancels the timer and clears the presenter. If a leak watcher
     * is available, the activity is passed to it.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        setContentView(R.layout.empty_view);
        bookView = null;
        if(userCar != null){
            userCar.setImageBitmap(null);
        }
        if(timer != null){
            timer.cancel();
            timer = null;
        }

        mPresenter = null;
        System.gc();

        if (mileMexApplication.getRefWatcher() != null) {
            mileMexApplication.getRefWatcher().watch(this);
        }
    }

    /**
     * mustgOAnimationSet already exists here, because initBookViews builds it during onCreate.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        mustgOAnimationSet.start();
    }

    /**
     * The shadow values must be set before initBookViews, because setShadowLayer reads them there.
     */
    private void initViews(){
        shadowDx = 0;
        shadowDy = getResources().getDimensionPixelSize(R.dimen.shadow_yx);
        shadowRadius = getResources().getDimensionPixelSize(R.dimen.shadow_radius);
        shadowColor = getResources().getColor(R.color.shadow_color);
        initBookViews();
    }

    /**
     * Builds the loading page, its animators and the book, then sizes the gooey menu and avatar
     * area in proportion to screen width.
     */
    private void initBookViews(){
        loadingView = View.inflate(this,R.layout.activity_route_detail_loading_layout_new, null);
        detailImgBg = (SimpleDraweeView) loadingView.findViewById(R.id.detail_img_bg);
        mustGoDes = (TextView) loadingView.findViewById(R.id.must_go_des);
        startBtn = (TextView) loadingView.findViewById(R.id.start_btn);
        downloadProgressView = (TextView) loadingView.findViewById(R.id.download_progress);
        backBtn = loadingView.findViewById(R.id.back_btn);
        // On API 19 and above, the back button's top margin is set to the status bar height.
        if(Build.VERSION.SDK_INT >= 19){
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) backBtn.getLayoutParams();
            layoutParams.topMargin = ScreenUtils.getStatusHeight(this);
            backBtn.setLayoutParams(layoutParams);
        }
        backBtn.setOnClickListener(this);
        startBtn.setOnClickListener(this);
        startBtn.setClickable(false);
        mustGoDes.setShadowLayer(shadowRadius, shadowDx,shadowDy, shadowColor);
        if (!TextUtils.isEmpty(routeDesc)) {
            mustGoDes.setText(routeDesc);
        }
        // When detailBgUrl is empty, neither image is set and detailImgBg shows whatever its
        // layout provides.
        if(!TextUtils.isEmpty(detailBgUrl)){
            String imgUrl = FileUtil.connectFilePath("http://app-server.example", detailBgUrl);
            SimpleCacheKey diskCacheKey = new SimpleCacheKey(imgUrl);
            if(Fresco.getImagePipelineFactory().getMainDiskStorageCache().hasKey(diskCacheKey)){
                Uri detailUri = Uri.parse(imgUrl);
                BlurPostProcessor blurPostProcessor = new BlurPostProcessor(this);
                ImageRequest request = ImageRequestBuilder
                        .newBuilderWithSource(detailUri)
                        .setPostprocessor(blurPostProcessor)
                        .build();
                PipelineDraweeController controller = (PipelineDraweeController)
                        Fresco.newDraweeControllerBuilder()
                                .setImageRequest(request)
                                .setOldController(detailImgBg.getController())
                                .build();
                detailImgBg.setController(controller);
            }else{
                Uri detailUri = Uri.parse(new StringBuffer("res://").append(getPackageName())
                        .append("/").append(R.drawable.route_detail_loading_bg).toString());
                detailImgBg.setImageURI(detailUri);
            }
        }
        // Both views start transparent so that the animators below fade them up from zero.
        mustGoDes.setAlpha(0f);
        startBtn.setAlpha(0f);
        mustGoDesAnimatorA = ObjectAnimator.ofFloat(mustGoDes, "alpha", 0f, 1f);
        mustGoDesAnimatorA.setDuration(2000);
        mustGoDesAnimatorA.setInterpolator(new RouteMustGoInterpolator());
        mustGoDesAnimatorA.addListener(this);
        startAnimatorA = ObjectAnimator.ofFloat(startBtn, "alpha", 0f, 1f);
        startAnimatorA.setDuration(400);
        // With a 600 ms delay and a 400 ms run, the start button reaches full opacity 1000 ms
        // after startAnimatorA.start().
        startAnimatorA.setStartDelay(600);
        startAnimatorA.addListener(this);


        mustgOAnimationSet = new AnimatorSet();
        mustgOAnimationSet.playTogether(mustGoDesAnimatorA);

        // The previous and next page callbacks are left empty; only the current page's onInit
        // places content.
        PageContainer.IPageContainer pre = new PageContainer.IPageContainer() {
            @Override
            public void onInit(int page, PageContainer page_container) {

            }

            @Override
            public void onTurnReload(boolean isTurnLeft, int page_current, int page_reload, PageContainer reload) {

            }

            @Override
            public void onSetPage(int position, PageContainer page_container) {

            }
        };

        PageContainer.IPageContainer cur = new PageContainer.IPageContainer() {
            @Override
            public void onInit(int page, PageContainer page_container) {
                // The loading page fills the current page, centered.
                page_container.setContent(loadingView,
                        new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                                FrameLayout.LayoutParams.MATCH_PARENT,
                                Gravity.CENTER));
            }

            @Override
            public void onTurnReload(boolean isTurnLeft, int page_current, int page_reload, PageContainer reload) {

            }

            @Override
            public void onSetPage(int position, PageContainer page_container) {

            }
        };

        PageContainer.IPageContainer next = new PageContainer.IPageContainer() {
            @Override
            public void onInit(int page, PageContainer page_container) {

            }

            @Override
            public void onTurnReload(boolean isTurnLeft, int page_current, int page_reload, PageContainer reload) {

            }

            @Override
            public void onSetPage(int position, PageContainer page_container) {

            }
        };

        bookView.initBookView(2, 0, pre, cur, next);

        // Both fades take 600 ms and are driven by onRouteMapDialogChange.
        operationHideAnimator = ObjectAnimator.ofFloat(opreationLayout, "alpha", 1f, 0f);
        operationHideAnimator.setDuration(600);
        operationShowAnimator = ObjectAnimator.ofFloat(opreationLayout, "alpha", 0f, 1f);
        operationShowAnimator.setDuration(600);

        // Integer maths: on a 720-wide screen widthGap is 150 and mGab is (720-150)/2 = 285. On a
        // 1080-wide screen widthGap is 225 and mGab is 855/2 = 427.
        int widthGap = mileMexApplication.getScreenWidth() * 150 / 720;
        int mGab = (mileMexApplication.getScreenWidth() - widthGap)/2;
        Log.e(RouteMapActivity.class.getSimpleName(), "半径是多少：" + mGab);
        gooeyMenu.setmGab(mGab);
        RelativeLayout.LayoutParams smallLayoutParams = (RelativeLayout.LayoutParams)smallGooeyBgView.getLayoutParams();
        // Scales from a 750-wide layout. On a 1080-wide screen this gives 1080*322/750 = 463 wide
        // and 1080*292/750 = 420 high, with fractions dropped.
        smallLayoutParams.width = mileMexApplication.getScreenWidth() * 322 / 750;
        smallLayoutParams.height = mileMexApplication.getScreenWidth() * 292 / 750;
        smallGooeyBgView.setLayoutParams(smallLayoutParams);

        RelativeLayout.LayoutParams icoAndCarLayoutParams = (RelativeLayout.LayoutParams)icoAndCarLayout.getLayoutParams();
        // For example, 1080*34/750 = 48 px bottom margin on a 1080-wide screen.
        icoAndCarLayoutParams.bottomMargin = mileMexApplication.getScreenWidth() * 34 / 750;
        icoAndCarLayout.setLayoutParams(icoAndCarLayoutParams);
    }


    /**
     * One dispatcher for the loading page buttons, the title and avatar/car views, the gooey menu
     * items and the common dialog's buttons, all chosen by the clicked view's id.
     */
    @Override
    @OnClick(2131689620)
    public void onClick(View v){
        switch (v.getId()){
            case R.drawable.route_map_collect_btn:
                // Guests are sent to login with next_activity 1. A logged-in user toggles:
                // collectRoad(1) when already collected and collectRoad(0) otherwise, and the
                // collect response handler reads that type back.
                if(!mileMexApplication.isLogin()){
                    Intent loginIntent = new Intent(this,LoginActivity.class);
                    loginIntent.putExtra("next_activity",1);
                    startActivity(loginIntent);
                }else{
                    if(isCollected)
                        mPresenter.collectRoad(1);
                    else{
                        mPresenter.collectRoad(0);
                    }
                }
                break;
            case R.drawable.route_map_detail_btn:
                // Nothing happens unless the route has an HTML URL. The page opens with ?type=1
                // appended, while the shared link carries ?type=0.
                if(!TextUtils.isEmpty(mapRouteDetailModel.getHtmlUrl())){
                    MileMexShareInfo shareInfo = new MileMexShareInfo();
                    shareInfo.setShareTitle(routeName);
                    shareInfo.setShareText(routeDesc);
                    shareInfo.setImgUrl(FileUtil.connectFilePath("http://app-server.example", detailBgUrl));
                    if(mapRouteDetailModel != null && !TextUtils.isEmpty(mapRouteDetailModel.getHtmlUrl())) {
                        shareInfo.setWebUrl(FileUtil.connectFilePath("http://app-server.example", mapRouteDetailModel.getHtmlUrl()) + "?type=0");
                    }else{
                        shareInfo.setWebUrl("http://share.example/share/fenxiang.html");
                    }
                    Intent intent = new Intent(this, RoadH5Activity.class);
                    intent.putExtra("url", FileUtil.connectFilePath("http://app-server.example", mapRouteDetailModel.getHtmlUrl()) + "?type=1");
                    intent.putExtra("title", mapRouteDetailModel.getRouteName());
                    intent.putExtra("share_info", shareInfo);
                    startActivity(intent);
                }
                break;
            case R.drawable.route_map_share_btn:
                // Logged-in users open their own info page at tab position 1; guests go to login.
                if(mileMexApplication.isLogin()){
                    Intent userIntent = new Intent(this, MileMexUserInfoActivity.class);
                    userIntent.putExtra("user", GlobalDataUtil.getInstance().getUmengUser());
                    userIntent.putExtra("init_position", 1);
                    startActivity(userIntent);
                }else{
                    Intent loginIntent = new Intent(this,LoginActivity.class);
                    loginIntent.putExtra("next_activity",1);
                    startActivity(loginIntent);
                }
                break;
            case R.drawable.route_map_topic_btn:
                // The location is split on a literal $ (escaped because split takes a regex). Only
                // an exact two-part value such as "Lakeside$42" opens a topic, here named Lakeside
                // with id 42; any other shape does nothing.
                String location = mapRouteDetailModel.getCommunityLocation();
                String[] infos = location.split("\\$");
                if(infos != null && infos.length == 2){
                    String communityName = infos[0];
                    String communityId = infos[1];
                    Topic topic = new Topic();
                    topic.id = communityId;
                    topic.name = communityName;
                    Intent intent = new Intent(this, TopicDetailActivity.class);
                    intent.putExtra("topic", topic);
                    startActivity(intent);
                }
                break;
            case R.id.title_left_btn:
                finish();
                break;
            case R.id.start_btn:
                startBrowse();
                break;
            case R.id.back_btn:
                // Stops the download before finishing, the same as the system back path.
                perfectBack();
                finish();
                break;
            case R.id.user_ico:
                if(mileMexApplication.isLogin()){
                    Intent userIntent = new Intent(this, MileMexUserInfoActivity.class);
                    userIntent.putExtra("user", GlobalDataUtil.getInstance().getUmengUser());
                    userIntent.putExtra("init_position", 1);
                    startActivity(userIntent);
                }else{
                    Intent loginIntent = new Intent(this,LoginActivity.class);
                    loginIntent.putExtra("next_activity",1);
                    startActivity(loginIntent);
                }
                break;
            // Toggles the gooey menu open or closed.
            case R.id.user_car:
                if(gooeyMenu.isMenuVisible()){
                    closeGooeyMenu();
                }else{
                    openGooeyMenu();
                }
                break;
            case R.id.dialog_left_btn:
                // Tag 2 is the value that both file-failure dialogs pass to showMessage. For those
                // dialogs, the left button finishes the activity after dismissing.
                int leftTag = (int)v.getTag(R.id.dialog_btn_tag);
                CommonDialogUtil.getInstance().dismiss();
                if(leftTag == 2){
                    finish();
                }
                break;
            case R.id.dialog_right_btn:
                int rightTag = (int)v.getTag(R.id.dialog_btn_tag);
                CommonDialogUtil.getInstance().dismiss();
                if(rightTag == 2){
                    // The progress handler ignores percentages not above the stored one, so the
                    // count is reset to 0 before re-downloading. Otherwise the new run's early
                    // progress would not be shown.
                    downLoadPercent = 0;
                    mPresenter.reDownLoadZip(mapRouteDetailModel);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Auto-turns the page from a point at one tenth of the width and two thirds of the height; on
     * 1080x1920 that is (108, 1280).
     */
    private void startBrowse(){
        startBtn.setClickable(false);
        bookView.autoPlay(bookView.getWidth()/10,bookView.getHeight()*2/3);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CarScrollEvent event) {
        if(userCar != null){
            if(event.isForward() && !carRunForward){
                carRunForward = true;
                userCar.setImageDrawable(mileMexApplication.getUser_2().getForwardCar());
            }else if(!event.isForward() && carRunForward){
                carRunForward = false;
                userCar.setImageDrawable(mileMexApplication.getUser_2().getRetreatCar());
            }
        }
    }



    /**
     * The background fades only when the menu reports that it started its hide animation.
     */
    private void closeGooeyMenu(){
        if(gooeyMenu.startHideAnimate()){
            gooeyBgHideAnimator.start();
        }
    }


    /**
     * Same rule as closing: the background fades in only if the menu started its show animation.
     */
    private void openGooeyMenu(){
        if(gooeyMenu.startShowAnimate()){
            gooeyBgShowAnimator.start();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MapRouteDetailResponse response){
        if(response.getErrorCode() == 0){
            isCollected = response.getIsCollect() == 1;
            mapRouteDetailModel = response.getTouristRouteInfo();
            if(mDetailView == null){
                mPresenter.compareAndPutDownTask(response.getTouristRouteInfo());
            }else{
                initMapRouteDetailView();
            }
        }else{
            Toast.makeText(this,response.getErrorMsg(),Toast.LENGTH_SHORT).show();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ColloectRouteResponse response){
        // The type is read back from the request parameters: "0" was a collect and any other value
        // a cancel. On an error code, isCollected stays unchanged.
        String type = response.getParams().get("type");
        if(response.getErrorCode() == 0){
            if(type.equals("0")) {
                isCollected = true;
                MileMexToast.makeText(this, getString(R.string.hint_collect_success), Toast.LENGTH_SHORT).show();
            }
            else {
                isCollected = false;
                MileMexToast.makeText(this, getString(R.string.hint_cancel_collect), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ZipDownLoadEvent zipDownLoadEvent){
        // Progress only moves forward. With 40 stored, an event of 35 is ignored and an event of
        // 55 shows "55%". Anything at or above 100 hides the label.
        if(zipDownLoadEvent.getPercent() > downLoadPercent){
            downLoadPercent = zipDownLoadEvent.getPercent();
            if(downLoadPercent >= 100){
                downloadProgressView.setVisibility(View.GONE);
            }else {
                if(downloadProgressView.getVisibility() == View.GONE){
                    downloadProgressView.setVisibility(View.VISIBLE);
                }
                downloadProgressView.setText(downLoadPercent + "%");
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DownloadMapZipFileEndEvent filesDownLoadEvent){
        // A failed download shows a two-button dialog with tag 2, and onClick resolves its
        // buttons.
        if(filesDownLoadEvent.isSuccess()){
            initMapRouteDetailView();
        }else{
            String hintMsg = "手绘地图资源下载失败，是否重新下载";
            CommonDialogUtil.getInstance().showMessage(this,
                    this,
                    hintMsg,
                    "返回",
                    "下载",
                    2);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CheckMapFileEndEvent filesCheckEvent){
        // A failed file check uses the same dialog and tag, so its buttons behave the same as for
        // a failed download.
        if(filesCheckEvent.isSuccess()){
            initMapRouteDetailView();
        }else{
            String hintMsg = "手绘地图资源校验失败，是否重新下载";
            CommonDialogUtil.getInstance().showMessage(this,
                    this,
                    hintMsg,
                    "返回",
                    "下载",
                    2);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CloseGooeyMenuEvent event){
        if(gooeyMenu.isMenuVisible()){
            closeGooeyMenu();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(InitMapRouteDataEndEvent event){
        prepareDrawMapView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RefreshUserInfoEvent event) {
        Uri imgUri = Uri.parse(FileUtil.connectFilePath("http://app-server.example", mileMexApplication.getUser_2().getIcon()));
        userIcoView.setImageURI(imgUri);
        if(carRunForward){
            userCar.setImageDrawable(mileMexApplication.getUser_2().getForwardCar());
        }else{
            userCar.setImageDrawable(mileMexApplication.getUser_2().getRetreatCar());
        }
        mPresenter.queryMapRouteDetailInfo();
    }

    /**
     * On the first call it inflates the map stage, wires listeners, sizes the title bar and sets
     * the avatar, then builds overlays off the main thread. Any later call goes to
     * refreshViewsAfterLogin.
     */
    private void initMapRouteDetailView(){
        if(mDetailView == null){
            mDetailView = LayoutInflater.from(this).inflate(R.layout.activity_route_map_detail_layout, null);
            routeNodeMapView = (RouteNodeMapView) mDetailView.findViewById(R.id.route_map_view);
            routeNodeMapView.setOnOverlayOnTapListener(this);
            gooeyBgHideAnimator = ObjectAnimator.ofFloat(gooeyMenuBgLayout, "alpha", 1f, 0f).setDuration(1000);
            gooeyBgShowAnimator = ObjectAnimator.ofFloat(gooeyMenuBgLayout, "alpha", 0f, 1f).setDuration(1000);

            titleBackBtn.setOnClickListener(this);
            userCar.setOnClickListener(this);
            userIcoView.setOnClickListener(this);
            // On API 19 and above, the title bar is screen-wide, 56 dp high, and pushed down by
            // the status bar height.
            if(Build.VERSION.SDK_INT >= 19){
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(mileMexApplication.getScreenWidth(),
                        ScreenUtils.dip2px(this, 56));
                layoutParams.topMargin = ScreenUtils.getStatusHeight(this);
                titleLayout.setLayoutParams(layoutParams);
            }
            // Guests and logged-in users get different placeholder images, and both are rounded as
            // circles.
            if(!mileMexApplication.isLogin()){
                GenericDraweeHierarchy hierarchy = builder
                        .setPlaceholderImage(getResources().getDrawable(R.drawable.userinfo_top_ico_visit_head))
                        .build();
                RoundingParams roundingParams = new RoundingParams();
                roundingParams.setRoundAsCircle(true);
                hierarchy.setRoundingParams(roundingParams);
                userIcoView.setHierarchy(hierarchy);
            }else{
                GenericDraweeHierarchy hierarchy = builder
                        .setPlaceholderImage(getResources().getDrawable(R.drawable.userinfo_top_ico_head))
                        .build();
                RoundingParams roundingParams = new RoundingParams();
                roundingParams.setRoundAsCircle(true);
                hierarchy.setRoundingParams(roundingParams);
                userIcoView.setHierarchy(hierarchy);
            }
            Uri imgUri = Uri.parse(FileUtil.connectFilePath("http://app-server.example", mileMexApplication.getUser_2().getIcon()));
            userIcoView.setImageURI(imgUri);
            gooeyMenu.setOnMenuClickListener(this);
            mDetailViewContainer.addView(mDetailView);
            if(carRunForward)
                userCar.setImageDrawable(mileMexApplication.getUser_2().getForwardCar());
            else
                userCar.setImageDrawable(mileMexApplication.getUser_2().getRetreatCar());

            // The route's filesDir is concatenated directly after the unzip root, followed by the
            // file name.
            dituImgFilePath = FileUtil.connectFilePath(SdCardUtils.getFilePath(this),"Milemex/Map/UnZip") + mapRouteDetailModel.getFilesDir() + "/background.jpg";
            jindianResFilePath = FileUtil.connectFilePath(SdCardUtils.getFilePath(this),"Milemex/Map/UnZip") + mapRouteDetailModel.getFilesDir() + "/forward.png";
            // Overlay construction runs off the main thread, and its completion returns through
            // InitMapRouteDataEndEvent.
            new Thread(initScenicOverlayDatR).start();
        }else{
            refreshViewsAfterLogin();
        }
    }

    /**
     * Clears the progress text, loads the background image from disk, and starts the start button
     * fade, whose end makes the button clickable.
     */
    private void prepareDrawMapView(){
        downloadProgressView.setText("");
        routeNodeMapView.loadMap(dituImgFilePath);
        startAnimatorA.start();
    }

    private void refreshViewsAfterLogin(){

    }

    @Override
    public void onTap(BaseOverlay overlay) {
        if(gooeyMenu.isMenuVisible()){
            closeGooeyMenu();
        }
        //截取弹窗下方的地图区域，模糊后作为弹窗背景
        int leftMagin = ScreenUtils.dip2px(this,12);
        // For example, on a 1080-wide screen at density 3: the margin is 36, the width 1008, and
        // 1008/1.6934 gives 595. With a 72 px status bar, top is 72+210+595 = 877. drawHeight for
        // a 1920-high map is 1920-877-204 = 839.
        int width = mileMexApplication.getScreenWidth() - 2 * leftMagin;
        int top = 0;
        int drawHeight = 0;
        if(Build.VERSION.SDK_INT >= 19){
            top = ScreenUtils.getStatusHeight(this) + ScreenUtils.dip2px(this,70) + (int)(width/1.6934);
            drawHeight = routeNodeMapView.getHeight() - top - ScreenUtils.dip2px(this,68);
        }else{
            top = ScreenUtils.dip2px(this,70) + (int)(width/1.6934);
            drawHeight = routeNodeMapView.getHeight() - top - ScreenUtils.dip2px(this,68);
        }
        Bitmap srcBitmap = BitmapUtil.getBitmapFromView2(routeNodeMapView,leftMagin,top,width,drawHeight);
        // The blur radius is 10 dp converted to pixels, and the blurred bitmap becomes the dialog
        // background.
        Bitmap scaleBitmap = FastBlur.doBlurJniBitMap(srcBitmap, ScreenUtils.dip2px(this, 10), true);
        // Only MileMexScenicOverlay instances are ever added to the map in this class, which is why
        // the cast holds.
        RouteMapNodeDialogUtil.getInstance().showDialog(this,((MileMexScenicOverlay)overlay).getMapRouteScenicModel(),scaleBitmap,this);
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Only the start button fade enables a click; the end of the description fade is ignored.
        if(animation == startAnimatorA){
            startBtn.setClickable(true);
        }

    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }

    @Override
    public void onRouteMapDialogChange(boolean opend) {
        // Both fades are cancelled first, so an unfinished fade cannot run against the new one
        // when the dialog toggles quickly.
        operationShowAnimator.cancel();
        operationHideAnimator.cancel();
        if(opend){
            operationHideAnimator.start();
        }else{
            operationShowAnimator.start();
        }
    }

    @Override
    public void onBackPressed() {
        // The download is stopped before the default back handling finishes the activity.
        perfectBack();
        super.onBackPressed();
    }

    /**
     * Shared by the back button and system back, so leaving either way calls the presenter's
     * stopDownload.
     */
    private void perfectBack(){
        mPresenter.stopDownload();
    }
}

/*
 * Shows one route's detail screen as a two-page book view. The first page is a loading page with a
 * blurred or default background, a fading description and a start button; the detail page is built
 * when the route detail response arrives. Data comes in through EventBus subscriber methods that
 * answer RouteDetailPresenter requests: the scenic package list (queried 800 ms after onCreate on
 * a Timer thread), zip download progress and failure, route detail, visited members, collect
 * results and share errors. Music is paused when the screen turns off, on the home key or when the
 * app goes to the background. Leaving through back stops downloads and music and reports how far
 * the route was viewed.
 */
package com.soltelor.milemex.ui;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.soltelor.milemex.activitytransition.ActivityTransitionLauncher;
import com.soltelor.milemex.adapter.RouteDetailVisitAdapter;
import com.soltelor.milemex.adapter.RouteNodeAdapter;
import com.soltelor.milemex.dialog.CommonDialogUtil;
import com.soltelor.milemex.dialog.MileMexShareDialogUtil;
import com.soltelor.milemex.event.CarScrollEvent;
import com.soltelor.milemex.event.DownloadZipFailedEvent;
import com.soltelor.milemex.event.RouteNodeClickEvent;
import com.soltelor.milemex.event.RouteNodeImpressionEvent;
import com.soltelor.milemex.event.ShareErrorEvent;
import com.soltelor.milemex.event.ZipDownLoadEvent;
import com.soltelor.milemex.interpolator.RouteMustGoInterpolator;
import com.soltelor.milemex.model.MileMexShareInfo;
import com.soltelor.milemex.model.RouteDetailModel;
import com.soltelor.milemex.model.RouteVisitMember;
import com.soltelor.milemex.model.routedetail.RouteScenicPackage;
import com.soltelor.milemex.postprocessor.BlurPostProcessor;
import com.soltelor.milemex.response.ColloectRouteResponse;
import com.soltelor.milemex.response.RouteDetailResponse;
import com.soltelor.milemex.response.RouteScenicPackageResponse;
import com.soltelor.milemex.response.RouteVisitedMemberResponse;
import com.soltelor.milemex.ui.presenter.imp.RouteDetailPresenter;
import com.soltelor.milemex.util.MileMexToast;
import com.soltelor.milemex.util.MusicPlayerUtil;
import com.soltelor.milemex.util.SoundPoolUtil;
import com.soltelor.milemex.widget.AminalImageView;
import com.soltelor.milemex.widget.bookeffect.MagicBookView;
import com.soltelor.milemex.widget.bookeffect.PageContainer;
import com.soltelor.milemex.widget.itemdecoration.DividerItemDecoration;
import com.soltelor.milemex.widget.parallaxscrollview.MyRecylerContainer;
import com.soltelor.milemex.widget.parallaxscrollview.SmallRecyclerView;
import com.soltelor.milemex.widget.wraprecyclerview.WrapLoadingRecyclerView;
import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.milemex.common.AppUtil;
import com.milemex.common.FileUtil;
import com.milemex.common.ScreenUtils;
import com.milemex.ioc.annotation.ContentView;
import com.milemex.ioc.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;
import com.umeng.comm.core.beans.Topic;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 线路详情页
 */
@ContentView(R.layout.activity_route_detail_layout)
public class RouteDetailActivity extends BaseActivity implements Animator.AnimatorListener , View.OnClickListener{

    /**
     * Page-turning view whose current page holds loadingView; startBrowse turns its page, and
     * onDestroy drops the reference.
     */
    @ViewInject(R.id.book_view)
    private MagicBookView bookView;

    /**
     * Host frame that receives detailView the first time a usable route detail response arrives.
     */
    @ViewInject(R.id.detail_layout)
    private FrameLayout detailLayout;

    private TextView mustGoDes;
    private TextView startBtn;
    private TextView communityView;
    private ImageView fanhuiBtn;
    private ImageView shareBtn;
    private ImageView collectBtn;
    private View backBtn;
    private SimpleDraweeView detailImgBg;
    private SimpleDraweeView userIcoView;
    private View loadingView;
    private View detailView;
    private View detailTitleLayout;

    private RouteNodeAdapter routeNodeAdapter;

    /**
     * Horizontal list of route nodes; it is also handed to the application so other screens can
     * reach it, and it is scrolled by RouteNodeImpressionEvent.
     */
    private WrapLoadingRecyclerView routeNodeList;       //景点列表
    private MyRecylerContainer scenicLayerContainer;     //景点缩略图的容器
    private FrameLayout noteImpressionLayout;      //携带对应序列编号的标记View的容器
    private TextView downloadProgressView;               //景点包下载进度
    private RecyclerView visitListView;
    private FrameLayout visitContainer;

    /**
     * The description fade has a 2000 ms duration and its own interpolator; the start button fade
     * has 400 ms and ends by making the button clickable.
     */
    private ObjectAnimator mustGoDesAnimatorA;
    private ObjectAnimator mustGoDesAnimatorY;
    private ObjectAnimator startAnimatorA;
    /**
     * Set holding only the description fade; it is started from onAttachedToWindow, not from
     * onCreate.
     */
    private AnimatorSet mustgOAnimationSet;

    /**
     * Highest download percent shown so far; progress events at or below it are ignored, and it is
     * reset to 0 before a re-download so the new attempt's progress shows again.
     */
    private int downLoadPercent;

    private RouteDetailPresenter mPresenter;
    private FrameLayout parentLayout;

    private LinearLayout communityLayout;
    private LinearLayout userCarLayout;
    private AminalImageView carView;

    /**
     * Kept so perfectBack can detach its end listener when the screen is left mid-animation.
     */
    private ViewPropertyAnimator carAnimator;

    private RelativeLayout.LayoutParams scenicLayerContainerLayoutParam;      //景点缩略图的容器布局参数

    /**
     * Shadow settings shared by the description text and the progress text.
     */
    private int shadowColor;
    private float shadowDx;
    private float shadowDy;
    private float shadowRadius;
    private int imgWidth;       //详情页底图的宽
    private int imgHeight;      //详情页底图的高
    /**
     * Same value as imgHeight; for a 1080 px wide screen, 1080 * 866 / 750 = 1247 by integer
     * division. It sizes the thumbnail container and is subtracted from screenHeight to size node
     * list items.
     */
    private int detailContentLayout;     //缩略图和景点列表的高
    private RouteDetailModel roadDetailInfo;    //线路详情
    private int screenHeight;

    private String routeId;
    private String routeName;
    private String routeDesc;
    private String detailBgUrl;
    private String communityName;
    private String communityId;
    /**
     * Node index last clicked or reported as viewed, used so an impression event for the same
     * position causes no scroll.
     */
    private int currentPosition;
    private List<RouteScenicPackage> routeScenicPackages;
    private RecyclerView mainScreenRecyclerView;

    /**
     * Starts at -1, is set to 0 when browsing starts, and is overwritten with the main screen's
     * last position just before it is reported.
     */
    private int mainScreenLastPosition=-1;
    private boolean getDetailInfoIsSuccess=false;

    /**
     * Intent extra key; the clicked node index is sent under EXTRA_OLD_ITEM_POSITION.
     */
    public final String EXTRA_CURRENT_ITEM_POSITION = "extra_current_item_position";
    public final String EXTRA_OLD_ITEM_POSITION = "extra_old_item_position";

    /**
     * One-shot timer for the delayed scenic package query; it is cancelled and dropped in
     * onDestroy.
     */
    private Timer timer=new Timer();
    /**
     * Becomes true when the car slide-in ends; until then, regaining window focus does not restart
     * music.
     */
    private boolean isCarAnimatorEnd=false;
    private boolean isApplicationInBackground=false;
    /**
     * Mirrors the server collect state; set from the detail response and updated only by a
     * successful collect response.
     */
    private boolean isCollected=false;          //是否收藏

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The receiver watches screen on/off and system dialog closes (which includes the home
        // key) to pause music; it is unregistered in onDestroy.
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        registerReceiver(mBatInfoReceiver, filter);
        screenHeight = mileMexApplication.getScreenHeight(this);
        imgWidth = mileMexApplication.getScreenWidth(); //初始化图片的width&height
        // Background image ratio is 750:866, so a 750 px wide screen gives an 866 px high image.
        imgHeight = imgWidth * 866 / 750;
        detailContentLayout = imgWidth * 866 / 750;
        // Subscribing here, before the presenter exists and before the delayed query is scheduled,
        // puts the subscriber methods in place before any response is posted.
        EventBus.getDefault().register(this);
        // Must run before initViews, which reads routeDesc and detailBgUrl, and before the timer
        // task, which uses the presenter created there.
        getIntentData(); //获取intent传参
        initViews(); //初始化非动画的view
        //发送获取scenicPackage请求
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                mPresenter.queryRouteScenicPackage();
            }
        },800);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears the impressions that the node click handler stores for the node detail screen, so
        // stale data is not kept after returning.
        mileMexApplication.setScenicImpressions(null);
        MobclickAgent.onPageStart("RouteDetailScreen");
        MobclickAgent.onResume(this);
        // The title layout exists only once the detail page is built; this restores it after the
        // node click handler hid it.
        if(detailTitleLayout!=null)
        detailTitleLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("RouteDetailScreen");
        MobclickAgent.onPause(this);
        // Music is paused only when the whole app is in the background, so moving to another
        // screen of the app keeps it playing.
        boolean isApplicationInBackground= AppUtil.isApplicationInBackground(mileMexApplication);
        if(isApplicationInBackground){
            MusicPlayerUtil.getInstance().pause(mileMexApplication);
        }
    }

    //测试内存泄漏
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mBatInfoReceiver);
        EventBus.getDefault().unregister(this);
        // Swapping in an empty layout detaches the old view tree before the fields below are
        // cleared.
        setContentView(R.layout.empty_view);
        mileMexApplication.setRouteNodeImpressionView(null);
        bookView=null;
        scenicLayerContainer =null;
        noteImpressionLayout=null;
        routeScenicPackages=null;
        if(carView!=null)
            carView.setImageBitmap(null);
        // Cancelling stops the delayed query from running if it has not fired yet.
        if(timer!=null){
            timer.cancel();
            timer=null;
        }
        mPresenter=null;
        System.gc();
        if(mileMexApplication.getRefWatcher()!=null)
        mileMexApplication.getRefWatcher().watch(this);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Starts the description fade once the window is attached; the start button fade is
        // started separately, when the detail page is built.
        mustgOAnimationSet.start();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Gaining focus restarts music only if the car slide-in has finished, the auto-play
        // setting is 0 and the medal player is not playing.
        if (hasFocus){
                if (isCarAnimatorEnd) {
                if (mileMexApplication.getAudioAutoPlay(this) == 0) {
                    if (!MusicPlayerUtil.getInstance().isMedalPlayerIsPlaying()) {
                        MusicPlayerUtil.getInstance().reSrart(mileMexApplication);
                    }
                }
            }
        }else{
            // Losing focus pauses music only when the app as a whole is in the background, as in
            // onPause.
            boolean isApplicationInBackground= AppUtil.isApplicationInBackground(mileMexApplication);
            if(isApplicationInBackground){
                MusicPlayerUtil.getInstance().pause(mileMexApplication);
            }
        }
    }

    private final BroadcastReceiver mBatInfoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_SCREEN_ON.equals(action)) {
                Log.d(RouteDetailActivity.class.getSimpleName(),"screen is on...");
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                Log.d(RouteDetailActivity.class.getSimpleName(), "screen is off...");
                // Screen-off pauses music only when this activity's class name appears in the top
                // activity name, so this screen does not pause music while another screen is on
                // top.
                String activityName = AppUtil.getTopActivity(RouteDetailActivity.this);
                if(activityName.contains(RouteDetailActivity.class.getName())){
                    MusicPlayerUtil.getInstance().pause(mileMexApplication);
                }
            } else if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                    // The system dialog close broadcast carries a reason extra; only the home key
                    // reason pauses music, and an empty or missing reason is ignored.
                    String reason = intent.getStringExtra("reason");
                if (!TextUtils.isEmpty(reason)) {
                    if(reason.equals("homekey")){
                        MusicPlayerUtil.getInstance().pause(mileMexApplication);
                    }
                }
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean bRet;
        // The first home key press (no repeat) pauses music and is consumed by returning true;
        // every other key goes to the default handling.
        if (KeyEvent.KEYCODE_HOME == keyCode && event.getRepeatCount() == 0) {
            MusicPlayerUtil.getInstance().pause(mileMexApplication);
            bRet = true;
        }
        else {
            bRet = super.onKeyDown(keyCode, event);
        }
        return bRet;
    }

    /**
     * 初始化View
     */
    private void initViews() {
        shadowDx =0;
        // Shadow offsets and radius come from dimension resources in pixels; the horizontal offset
        // is 0, so the shadow falls straight down.
        shadowDy = getResources().getDimensionPixelSize(R.dimen.shadow_yx);
        shadowRadius = getResources().getDimensionPixelSize(R.dimen.shadow_radius);
        shadowColor = getResources().getColor(R.color.shadow_color);

        parentLayout = (FrameLayout) findViewById(R.id.parent_layput);
        // Inflated without a parent; the current-page callback below puts it into the book's page
        // at full size.
        loadingView = View.inflate(this, R.layout.activity_route_detail_loading_layout_new, null);
        detailImgBg =(SimpleDraweeView)loadingView.findViewById(R.id.detail_img_bg);
        mustGoDes = (TextView) loadingView.findViewById(R.id.must_go_des);
        startBtn = (TextView) loadingView.findViewById(R.id.start_btn);
        downloadProgressView = (TextView) loadingView.findViewById(R.id.download_progress);
        backBtn=loadingView.findViewById(R.id.back_btn);
        // From KitKat on, the back button's top margin is raised by the status bar height so the
        // button sits below the status bar.
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT) {
             RelativeLayout.LayoutParams layoutParams= (RelativeLayout.LayoutParams) backBtn.getLayoutParams();
             layoutParams.topMargin= ScreenUtils.getStatusHeight(this);
             backBtn.setLayoutParams(layoutParams);
        }
        backBtn.setOnClickListener(this);
        startBtn.setOnClickListener(this);
        // The start button stays unclickable until onAnimationEnd sees startAnimatorA finish.
        startBtn.setClickable(false);

        mustGoDes.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
        downloadProgressView.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);

        if (!TextUtils.isEmpty(routeDesc)) {
            mustGoDes.setText(routeDesc);
        }
        // Both views start fully transparent so the alpha animators fade them in from 0 to 1.
        mustGoDes.setAlpha(0);
        startBtn.setAlpha(0);
        mustGoDesAnimatorA = ObjectAnimator.ofFloat(mustGoDes, "alpha", 0.0f, 1f);
        mustGoDesAnimatorA.setDuration(2000);
        mustGoDesAnimatorA.setInterpolator(new RouteMustGoInterpolator());
        // This activity is the listener, but onAnimationEnd acts only on startAnimatorA, so the
        // end of the description fade changes nothing.
        mustGoDesAnimatorA.addListener(this);

        startAnimatorA = ObjectAnimator.ofFloat(startBtn, "alpha", 0.0f, 1f);
        startAnimatorA.setDuration(400);
        startAnimatorA.addListener(this);

        mustgOAnimationSet = new AnimatorSet();
        mustgOAnimationSet.playTogether(mustGoDesAnimatorA);
        // Only the current-page callback supplies content (the loading view); the previous and
        // next page callbacks do nothing.
        PageContainer.IPageContainer pre = new PageContainer.IPageContainer() {

            @Override
            public void onInit(int index, PageContainer container) {
            }

            @Override
            public void onSetPage(int index, PageContainer container) {
            }

            @Override
            public void onTurnReload(boolean isTurnBack, int currentPage, int needReloadPage, PageContainer pageContainer) {

            }
        };
        PageContainer.IPageContainer cur = new PageContainer.IPageContainer() {
            @Override
            public void onInit(int index, PageContainer container) {
                container.setContent(loadingView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
            }

            @Override
            public void onSetPage(int index, PageContainer container) {

            }

            @Override
            public void onTurnReload(boolean isTurnBack, int currentPage, int needReloadPage, PageContainer pageContainer) {
            }
        };
        PageContainer.IPageContainer next = new PageContainer.IPageContainer() {
            @Override
            public void onInit(int index, PageContainer container) {
            }

            @Override
            public void onSetPage(int index, PageContainer container) {
            }

            @Override
            public void onTurnReload(boolean isTurnBack, int currentPage, int needReloadPage, PageContainer pageContainer) {
            }
        };
        // When a background path is given, the image is shown blurred if its full URL is already
        // in Fresco's main disk cache, otherwise the bundled loading drawable is shown. Without a
        // path, nothing is set here.
        if(!TextUtils.isEmpty(detailBgUrl)){   //是否有背景图
                String imgUrl= FileUtil.connectFilePath("http://app-server.example",detailBgUrl);
                 // The cache key is the full URL string, so the check matches only an entry cached
                 // under that exact URL.
                 SimpleCacheKey diskCacheKey = new SimpleCacheKey(imgUrl);
                 if(Fresco.getImagePipelineFactory().getMainDiskStorageCache().hasKey(diskCacheKey)){
                     Uri detailUri=Uri.parse(imgUrl);
                     // BlurPostProcessor is applied to the decoded image through the Fresco
                     // request, so the blurred bitmap is what the drawee displays.
                     BlurPostProcessor blurPostProcessor=new BlurPostProcessor(this);
                     ImageRequest request = ImageRequestBuilder
                             .newBuilderWithSource(detailUri)
                             .setPostprocessor(blurPostProcessor)
                             .build();
                     PipelineDraweeController controller = (PipelineDraweeController) Fresco.newDraweeControllerBuilder()
                             .setImageRequest(request)
                             .setOldController(detailImgBg.getController())
                             .build();
                     detailImgBg.setController(controller);
                 }else{
                     Uri detailUri = Uri.parse(new StringBuffer("res://").append(getPackageName()).append("/").append(R.drawable.route_detail_loading_bg).toString());
                     detailImgBg.setImageURI(detailUri);
                 }
        }
        // The three page callbacks are handed to the book view here, after loadingView is fully
        // set up.
        bookView.initBookView(2, 0, pre, cur, next);
    }



    /**
     * 获得Intent数据
     */
    private void getIntentData() {
        // Any extra may be absent and read as null; routeDesc and detailBgUrl are checked for
        // emptiness before use.
        routeId = getIntent().getStringExtra("routeId");
        routeName = getIntent().getStringExtra("routeName");
        routeDesc = getIntent().getStringExtra("routeDesc");
        detailBgUrl = getIntent().getStringExtra("detailBgUrl");
        // The presenter is bound to this route and to the user current at creation;
        // onActivityResult updates the user after a login.
        mPresenter=new RouteDetailPresenter(this,routeId,mileMexApplication.getUser_2());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request code is not checked; a successful login started from the guest dialog lands
        // here.
        if (resultCode == Activity.RESULT_OK) {
            mPresenter.setUser(mileMexApplication.getUser_2());
            // Re-queries the detail with the new user. Because detailView already exists, the
            // response handler then only refreshes the collect icon and the visited members.
            mPresenter.queryRoadDetaiInfo(true);
            String icoUrl=FileUtil.connectFilePath("http://app-server.example",mileMexApplication.getUser_2().getIcon());
            Uri imgUri = Uri.parse(icoUrl);
            userIcoView.setImageURI(imgUri);
            // Also signs the newly logged-in user into the community service through the
            // presenter.
            mPresenter.loginToUmengCommunity();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Close button of the common dialog.
            case R.id.close_btn:
                CommonDialogUtil.getInstance().dismiss();
                break;
            case R.id.start_btn:
                startBrowse();
                break;
            case R.id.back_btn:
                finish();
                break;
            case R.id.detail_collect_btn:      //收藏
                // Guests get a dialog of type 1, whose centre button is handled by the
                // dialog_center_btn case below.
                if(mileMexApplication.getUser_2().getFlag()==0){   //游客
                    CommonDialogUtil.getInstance().showMessage(this,this,"您正在使用游客身份访问，请登录后再收藏","立即登录",1);
                }else{
                    // The icon is switched before the server answers; the collect response handler
                    // switches it back on error. Argument 1 cancels and 0 collects, and the
                    // response's type parameter repeats that value.
                    if(isCollected){
                        collectBtn.setImageResource(R.drawable.milemex_collect_bg2);
                        mPresenter.collectRoad(1);
                    }else{
                        collectBtn.setImageResource(R.drawable.milemex_collect_bg2_1);
                        mPresenter.collectRoad(0);              //收藏该线路
                    }
                }
                break;
            case R.id.detail_share_btn:      //分享
                // When the detail has an H5 page, it is opened in RoadH5Activity with the share
                // info attached. The page URL gets ?type=1 and the shared URL gets ?type=0.
                // Otherwise the share dialog opens directly, with a fixed fallback web URL.
                if(!TextUtils.isEmpty(roadDetailInfo.getHtmlUrl())){
                    MileMexShareInfo shareInfo=new MileMexShareInfo();
                    shareInfo.setShareTitle(routeName);
                    shareInfo.setShareText(routeDesc);
                    shareInfo.setImgUrl(FileUtil.connectFilePath("http://app-server.example",detailBgUrl));
                    if(roadDetailInfo!=null&&!TextUtils.isEmpty(roadDetailInfo.getHtmlUrl())) {
                        shareInfo.setWebUrl(FileUtil.connectFilePath("http://app-server.example", roadDetailInfo.getHtmlUrl())+"?type=0");
                    }else{
                        shareInfo.setWebUrl("http://share.example/share/fenxiang.html");
                    }
                    Intent intent=new Intent(this,RoadH5Activity.class);
                    intent.putExtra("url", FileUtil.connectFilePath("http://app-server.example", roadDetailInfo.getHtmlUrl())+"?type=1");
                    intent.putExtra("title",roadDetailInfo.getRouteName());
                    intent.putExtra("share_info", shareInfo);
                    startActivity(intent);
                }else{
                    MileMexShareInfo shareInfo=new MileMexShareInfo();
                    shareInfo.setShareTitle(routeName);
                    shareInfo.setShareText(routeDesc);
                    shareInfo.setImgUrl(FileUtil.connectFilePath("http://app-server.example",detailBgUrl));
                    if(roadDetailInfo!=null&&!TextUtils.isEmpty(roadDetailInfo.getHtmlUrl())) {
                        shareInfo.setWebUrl(roadDetailInfo.getHtmlUrl());
                    }else{
                        shareInfo.setWebUrl("http://share.example/share/fenxiang.html");
                    }
                    // Source 1 matches the from value checked in the ShareErrorEvent handler.
                    MileMexShareDialogUtil.getInstance().showShareDialog(this, shareInfo, 1);
                }
                break;
            case R.id.route_visit_container:
            // Opens the community topic only when a community name was parsed from the detail
            // response.
            if (!TextUtils.isEmpty(communityName)) {            //加入线路社区
                Topic topic = new Topic();
                topic.name = communityName;
                topic.id = communityId;
                Intent intent = new Intent(this, TopicDetailActivity.class);
                intent.putExtra("topic", topic);
                startActivity(intent);
            }
            break;
            // The community label gets this listener only after its name and id were parsed, so
            // both are set here.
            case R.id.community:
                Topic mTopic=new Topic();
                mTopic.name=communityName;
                mTopic.id =communityId;
                Intent intent3=new Intent(this,TopicDetailActivity.class);
                intent3.putExtra("topic", mTopic);
                startActivity(intent3);
                break;
            // Runs the same cleanup as onBackPressed, then finishes directly.
            case R.id.detail_fanhui_btn:
                perfectBack();
                finish();
                break;
            case R.id.visit_item://用户头像
                // The member is read from the clicked view's tag under the
                // detail_node_click_position key; the visited member adapter routes clicks here.
                RouteVisitMember routeVisitMember=(RouteVisitMember)v.getTag(R.id.detail_node_click_position);
                Intent intent1=new Intent(this, CommunityUserInfoActivity.class);
                intent1.putExtra("VISIT_MEMBER",routeVisitMember);
                startActivity(intent1);
                break;
            case R.id.url_node:
                Toast.makeText(this,"点击啦！",Toast.LENGTH_SHORT).show();
                break;
            // The left and right buttons belong to the download failure dialog: left gives up and
            // closes the screen, right resets progress and downloads again.
            case R.id.dialog_left_btn:
                CommonDialogUtil.getInstance().dismiss();
                finish();
                break;
            case R.id.dialog_right_btn:
                downLoadPercent=0;
                mPresenter.reDownLoadZip();
                CommonDialogUtil.getInstance().dismiss();
                break;
            // Starts login with request code 1; the result arrives in onActivityResult, and music
            // is paused while the login screen is shown.
            case R.id.dialog_center_btn:
                Intent intent2=new Intent(this, LoginActivity.class);
                intent2.putExtra("next_activity",1);
                startActivityForResult(intent2, 1);
                CommonDialogUtil.getInstance().dismiss();
                MusicPlayerUtil.getInstance().pause(mileMexApplication);
                break;
            default:
                break;
        }
    }

    /**
     * 开始自动浏览
     */
    private void startBrowse() {
        // Disabled again so a second tap cannot restart browsing.
        startBtn.setClickable(false);
        mainScreenLastPosition=0;
        // Auto-turns the page from a point at one tenth of the width and two thirds of the height;
        // on a 1080 x 1920 view that is (108, 1280).
        bookView.autoPlay(bookView.getWidth() / 10, bookView.getHeight() * 2 / 3);
        startCarAnimator();
        // The sound effect plays only when the auto-play setting is 0, the same condition used to
        // restart music.
        if (mileMexApplication.getAudioAutoPlay(this) == 0) {
            SoundPoolUtil.getInstance(mileMexApplication).play(1);         //音效
        }
    }

    /**
     * 线路浏览完成，消息上报
     */
    private void noticeFinishedWholeRouteVisited() {
        // Nothing is reported without a user or for a guest (flag 0).
        if(mileMexApplication.getUser_2()!=null) {
            if (mileMexApplication.getUser_2().getFlag() == 0) {   //游客
                return;
            }
            if (mainScreenRecyclerView != null && mainScreenRecyclerView.getLayoutManager()instanceof LinearLayoutManager) {
                SmallRecyclerView smallRecyclerView = (SmallRecyclerView) mainScreenRecyclerView;
                // The last main screen position reached is read from the main screen list; only a
                // positive value is sent to the presenter.
                mainScreenLastPosition = smallRecyclerView.getMainScreenLastPosition();
                if(mainScreenLastPosition>0)
                    mPresenter.noticeFinishedWholeRouteVisited(String.valueOf(mainScreenLastPosition));
            }
        }
    }

    /**
     * Runs on an EventBus background thread. On success the package list is kept and the presenter
     * compares it and queues zip downloads.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEventBackgroundThread(RouteScenicPackageResponse response){
        if (response.getErrorCode() == 0) {
            routeScenicPackages=response.getRouteScenicPackages();
            mPresenter.compareAndPutDownTask(routeScenicPackages);
        }else{
            MileMexToast.makeText(this,response.getErrorMsg(),400).show();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ZipDownLoadEvent zipDownLoadEvent) {
        // Progress only moves forward: after 40, an event of 35 is ignored. At 100 or more the
        // progress view is hidden; below that it is shown with the percent text.
        if(zipDownLoadEvent.getPercent()>downLoadPercent){
            downLoadPercent =zipDownLoadEvent.getPercent();
            if(downLoadPercent >=100){
                downloadProgressView.setVisibility(View.GONE);
            } else{
                if(downloadProgressView.getVisibility()==View.GONE)
                downloadProgressView.setVisibility(View.VISIBLE);
                downloadProgressView.setText(downLoadPercent +"%");
            }
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ColloectRouteResponse response){
        // Type "0" marks a collect request and anything else a cancel, matching the argument
        // passed to collectRoad.
        String type=response.getParams().get("type");
        if(response.getErrorCode()==0){
            if(type.equals("0")){
                isCollected=true;
                MileMexToast.makeText(this,getString(R.string.hint_collect_success),0).show();
            }else{
                isCollected=false;
                MileMexToast.makeText(this,getString(R.string.hint_cancel_collect),0).show();
            }
        }else{
            Toast.makeText(this,response.getErrorMsg(),Toast.LENGTH_SHORT).show();
            // On failure the optimistic icon change is undone: a failed collect shows the
            // uncollected icon again, and a failed cancel shows the collected one.
            if(type.equals("0")){
                collectBtn.setImageResource(R.drawable.milemex_collect_bg2);
            }else{
                collectBtn.setImageResource(R.drawable.milemex_collect_bg2_1);
            }
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RouteDetailResponse response) {
        if (response.getErrorCode() == 0) {
            RouteDetailModel detailInfo = response.getTouristRouteInfo();
            // Responses without scenic layer screens are ignored, leaving roadDetailInfo and the
            // page unchanged.
            if(detailInfo==null||detailInfo.getScenicLayerScreenList()==null||detailInfo.getScenicLayerScreenList().isEmpty())
                return;
            roadDetailInfo = detailInfo;
            // The first usable response builds the detail page; later ones, such as the refresh
            // after login, only update the collect icon.
            if(detailView == null) {
                detailView = View.inflate(this, R.layout.activity_route_detail_detail_layout, null);
                scenicLayerContainer= (MyRecylerContainer) detailView.findViewById(R.id.recyleview_container);
                noteImpressionLayout= (FrameLayout) detailView.findViewById(R.id.note_impression_layout);
                routeNodeList= (WrapLoadingRecyclerView) detailView.findViewById(R.id.node_list);
                fanhuiBtn=(ImageView)detailView.findViewById(R.id.detail_fanhui_btn);
                shareBtn=(ImageView)detailView.findViewById(R.id.detail_share_btn);
                collectBtn=(ImageView)detailView.findViewById(R.id.detail_collect_btn);
                visitListView = (RecyclerView) detailView.findViewById(R.id.visit_list);
                communityLayout = (LinearLayout) detailView.findViewById(R.id.community_layout);
                visitContainer = (FrameLayout) detailView.findViewById(R.id.route_visit_container);
                detailTitleLayout=detailView.findViewById(R.id.title_layout);
                if(!TextUtils.isEmpty(response.getTouristRouteInfo().getCommunityLocation())){
                    // The community location has the form name$id; the dollar sign is escaped
                    // because split takes a regex. For example "Lake$42" gives name Lake and id
                    // 42, and any other piece count hides the community layout.
                    String[]infos=response.getTouristRouteInfo().getCommunityLocation().split("\\$");
                    if(infos!=null&&infos.length==2) {
                        communityView = (TextView) detailView.findViewById(R.id.community);
                        communityName = infos[0];
                        communityId = infos[1];
                        communityView.setText(communityName);
                        communityView.setOnClickListener(this);
                        communityLayout.setVisibility(View.VISIBLE);
                    }else{
                        communityLayout.setVisibility(View.GONE);
                    }
                }
                visitContainer.setOnClickListener(this);
                fanhuiBtn.setOnClickListener(this);
                shareBtn.setOnClickListener(this);
                collectBtn.setOnClickListener(this);
                // The thumbnail container gets the same size as the background image, imgWidth by
                // detailContentLayout.
                scenicLayerContainerLayoutParam=new RelativeLayout.LayoutParams(imgWidth,detailContentLayout);
                scenicLayerContainer.setLayoutParams(scenicLayerContainerLayoutParam);
                detailLayout.addView(detailView);

                    // An isCollect value of 1 means collected; any other value means not
                    // collected.
                    isCollected=(response.getIsCollect()==1)?true:false;
                if(isCollected){
                    collectBtn.setImageResource(R.drawable.milemex_collect_bg2_1);
                   }else{
                    collectBtn.setImageResource(R.drawable.milemex_collect_bg2);
                }

                 
                // Publishes the node list on the application; onDestroy clears it.
                mileMexApplication.setRouteNodeImpressionView(routeNodeList);
                // Must come before the lookups below, because the car layout, avatar, car view and
                // main screen list are searched for inside the children built here.
                scenicLayerContainer.setupChildren(roadDetailInfo.getScenicLayerScreenList());
                userCarLayout = (LinearLayout) scenicLayerContainer.findViewById(R.id.route_detail_car_layout);
                userIcoView = (SimpleDraweeView) scenicLayerContainer.findViewById(R.id.user_ico);
                carView = (AminalImageView) scenicLayerContainer.findViewById(R.id.route_detail_car);
                mainScreenRecyclerView= (RecyclerView) scenicLayerContainer.findViewById(R.id.route_detail_main_screen);
                // The avatar is set only when the built children contain a car view.
                if (carView != null) {
                    carView.setImageDrawable(mileMexApplication.getUser_2().getForwardCar());
                    String icoUrl=FileUtil.connectFilePath("http://app-server.example",mileMexApplication.getUser_2().getIcon());
                    Uri imgUri = Uri.parse(icoUrl);
                    userIcoView.setImageURI(imgUri);
                }
                    initAndAddRouteNodeListView(response);
                 getDetailInfoIsSuccess=true;
                // Showing the page starts the start button fade; the button becomes clickable when
                // that fade ends.
                detailView.setVisibility(View.VISIBLE);                              //元素动画开始
                startAnimatorA.start();
            }else{
                isCollected=(response.getIsCollect()==1)?true:false;
                if(isCollected){
                    collectBtn.setImageResource(R.drawable.milemex_collect_bg2_1);
                }else{
                    collectBtn.setImageResource(R.drawable.milemex_collect_bg2);
                }
            }
           // Both branches then load the visited member list.
           mPresenter.queryRouteVisitedMemberList();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RouteVisitedMemberResponse response) {
        if (response.getErrorCode() == 0) {            //请求路线数据成功
            // Horizontal member list; the adapter sends avatar clicks to onClick as visit_item.
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            visitListView.setLayoutManager(layoutManager);
            RouteDetailVisitAdapter adapter = new RouteDetailVisitAdapter(this, response.getRouteVisitedMemberList());
            adapter.setOnClickListener(this);
            visitListView.setAdapter(adapter);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RouteNodeClickEvent event){            //点击了景点列表
        // Stores the impressions on the application for the node detail screen; onResume clears
        // them when this screen returns.
        mileMexApplication.setScenicImpressions(roadDetailInfo.getScenicImpressions());
        currentPosition=event.getPosition();
        Intent intent=new Intent(this, RouteNodeDetailActivity.class);
        intent.putExtra(EXTRA_OLD_ITEM_POSITION,event.getPosition());
        ActivityTransitionLauncher.with(this)
                .from(event.getView())
           .launch(intent);
        // Zero animations suppress the default window transition so only the shared-view
        // transition from the clicked view shows.
        overridePendingTransition(0, 0);           //取消焦点变换时的过渡动画
        // Hidden during the node transition; onResume makes it visible again.
        detailTitleLayout.setVisibility(View.GONE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CarScrollEvent event){   //车前后滚动
        // Switches the car image to match scroll direction; before the detail page exists there is
        // no car view and the event is ignored.
        if(carView!=null) {
            if (event.isForward())
                carView.setImageDrawable(mileMexApplication.getUser_2().getForwardCar());
            else
                carView.setImageDrawable(mileMexApplication.getUser_2().getRetreatCar());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RouteNodeImpressionEvent event){     //景点浏览
         int position=event.getCurrentPosition();
         // Scrolls the node list only when the viewed position differs from the last known one.
         if(position!=currentPosition){
             currentPosition=position;
            routeNodeList.scrollToPosition(currentPosition);
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DownloadZipFailedEvent event){
        // Clears the progress text; the retry dialog appears only when the failed download belongs
        // to this route.
        downloadProgressView.setText("");                     //下载失败关闭下载进度
        String routefailId=event.getRouteId();
        if(routeId.equals(routefailId)) {
            // Dialog type 2 offers back and download, handled by the dialog_left_btn and
            // dialog_right_btn cases.
            CommonDialogUtil.getInstance().showMessage(this,this,"线路景点包下载失败，是否重新下载","返回","下载",2);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ShareErrorEvent event){
        // Only errors from shares opened by this screen (from 1) are handled.
        if(event.getFrom()==1){
            String expName=event.getThrowable().getClass().getSimpleName();
            // Exceptions are matched by simple class name; the three listed names give a
            // client-not-installed message and any other error gives a generic failure message.
            if("WechatClientNotExistException".equals(expName)||"WechatTimelineNotSupportedException".equals(expName)||"WechatFavoriteNotSupportedException".equals(expName))
                MileMexToast.makeText(this,"没有安装微信客端", 0).show();
            else
                MileMexToast.makeText(this,"分享失败", 0).show();
        }
    }


    private void initAndAddRouteNodeListView(RouteDetailResponse response) {
        // Node items fill the space below the thumbnail area; for example 1920 - 1247 = 673 px.
        int itemHeight = screenHeight - detailContentLayout;
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        routeNodeAdapter = new RouteNodeAdapter(this, itemHeight,roadDetailInfo.getScenicImpressions());
        routeNodeList.addItemDecoration(new DividerItemDecoration(this, 0, R.drawable.transparent_divider));
        routeNodeList.setLayoutManager(layoutManager);
        // With an H5 page the share button shows the H5 icon, matching the H5 branch of the share
        // click.
        if(!TextUtils.isEmpty(response.getTouristRouteInfo().getHtmlUrl())){
            shareBtn.setImageResource(R.drawable.detail_h5_btn);
        }
        routeNodeList.setAdapter(routeNodeAdapter);
    }


    @Override
    public void onAnimationStart(Animator animation) {


    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Only the start button fade matters here; it is what enables the start button.
        if (animation == startAnimatorA) {
            startBtn.setClickable(true);
        }


    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }

    /**
     * 开启BookView汽车动画
     */
    private void startCarAnimator() {
        if (carView != null) {
            // Places the car layout off-screen to the left by the screen width plus half its own
            // width; with 1080 px and a 200 px layout that is -1180. It then slides to 0 over 1200
            // ms after an 800 ms delay, slowing down as it arrives.
            userCarLayout.setTranslationX(-(mileMexApplication.getScreenWidth() + userCarLayout.getWidth()/2));     //车往右
            carAnimator = userCarLayout.animate().translationX(0);
            carAnimator.setDuration(1200);
            carAnimator.setStartDelay(800);
            carAnimator.setInterpolator(new DecelerateInterpolator());
            carAnimator.setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Marks the slide as finished, which lets window focus changes restart music,
                    // and resets the car to the forward image.
                    isCarAnimatorEnd=true;
                    carView.setImageDrawable(mileMexApplication.getUser_2().getForwardCar());
                    if(mileMexApplication.getAudioAutoPlay(RouteDetailActivity.this)==0){
                        if(!isApplicationInBackground){
                        if(!MusicPlayerUtil.getInstance().isMedalPlayerIsPlaying()) {
                        }
                        }
                    }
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

    @Override
    public void onBackPressed() {
        perfectBack();
        super.onBackPressed();
    }

    /**
     * Shared cleanup for back press and the detail back button. The car listener is detached so
     * its end callback does not run after leaving, then downloads and music stop and viewing
     * progress is reported.
     */
    private void perfectBack(){
        if(carAnimator!=null)
        carAnimator.setListener(null);
        mPresenter.stopDownload();
        MusicPlayerUtil.getInstance().stop(mileMexApplication);
        noticeFinishedWholeRouteVisited();
    }

}

/*
 * Runs the launch screen: it shows a splash or ad image, asks for location permission and checks
 * the app version, then either plays a first-run guide pager or logs the user in before moving on.
 * Results arrive as EventBus events on the main thread. Version and location results both call
 * autoLogin, which continues only once the application holds a location event and the presenter no
 * longer reports a version check. A login response leads to a token request, and the token
 * response saves the user, opens the home or login screen and finishes this activity. The guide
 * fades in through an animator built at first draw; when it ends, a per-version flag is saved so
 * the guide is skipped next time.
 */
package com.soltelor.milemex.ui;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.soltelor.milemex.application.MileMexApplication;
import com.soltelor.milemex.common.CommonData;
import com.soltelor.milemex.common.CodeUtils;
import com.soltelor.milemex.common.GlobalDataUtil;
import com.soltelor.milemex.dao.DbDao;
import com.soltelor.milemex.dao.LoginDao;
import com.soltelor.milemex.dialog.CommonDialogUtil;
import com.soltelor.milemex.dialog.MileMexLoadingDialogUtil;
import com.soltelor.milemex.event.LocationEvent;
import com.soltelor.milemex.model.VersionInfo;
import com.soltelor.milemex.model.prepareprodsearch.PrepareProdSearchInfo;
import com.soltelor.milemex.model.user.User;
import com.soltelor.milemex.model.user.YZTokenModel;
import com.soltelor.milemex.response.CheckVersionResponse;
import com.soltelor.milemex.response.GetYZTokenResponse;
import com.soltelor.milemex.response.LoginResponse;
import com.soltelor.milemex.service.UploadService;
import com.soltelor.milemex.ui.presenter.imp.SplashActivityPresenter;
import com.soltelor.milemex.util.MileMexToast;
import com.soltelor.milemex.util.LocationUtil;
import com.soltelor.milemex.widget.viewpagerindicator.CirclePageIndicator;
import com.facebook.drawee.view.SimpleDraweeView;
import com.milemex.common.ApkUtil;
import com.milemex.common.AppUtil;
import com.milemex.common.FileUtil;
import com.milemex.common.SPUtils;
import com.milemex.common.SdCardUtils;
import com.milemex.common.Tools;
import com.milemex.db.exception.DbException;
import com.milemex.ioc.annotation.ContentView;
import com.milemex.ioc.annotation.ViewInject;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.EmptyPermissionListener;
import com.umeng.analytics.MobclickAgent;
import com.umeng.comm.core.beans.CommUser;
import com.umeng.comm.core.beans.Source;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 启动界面
 *
 */
@ContentView(R.layout.activity_splash)
public class SplashActivity extends Activity implements View.OnClickListener, Animator.AnimatorListener {

    @ViewInject(value = R.id.splash_bg)
    private SimpleDraweeView splashBgView;

    @ViewInject(value = R.id.ad_bg)
    private SimpleDraweeView adBgView;

    @ViewInject(value = R.id.guide_viewpage)
    private ViewPager guideViewPager;

    //SparseArray代替Map<Integer,Object>,key只能为Integer
    private SparseArray<View> guideViews;
    /**
     * Set only by a successful version response. uploadApplication reads its file name, so the
     * dialog's download button depends on that response having arrived.
     */
    private VersionInfo versionInfo;
    private MileMexApplication mileMexApplication;

    @ViewInject(value = R.id.splash_layout)
    private RelativeLayout splashLayout;
    private FrameLayout guideLayout;
    private CirclePageIndicator circlePageIndicator;

    /**
     * Screen size from the application, used by newGuideView to scale the last page's button.
     */
    private int screenWidth;
    private int screenHeight;
    /**
     * Built only inside the pre-draw listener below and started by autoLogin when the guide is
     * shown.
     */
    private AnimatorSet guideAnimationSet;
    private ObjectAnimator guideViewPagerAnimatorA;
    /**
     * First stored User row, or null when none exists or the lookup fails. Null selects the
     * visitor login path in autoLogin and onClick.
     */
    private User user;
    private SplashActivityPresenter mPresenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mPresenter = new SplashActivityPresenter(this);

        setContentView(R.layout.activity_splash);

        splashBgView = ((SimpleDraweeView) findViewById(R.id.splash_bg));
        adBgView = ((SimpleDraweeView) findViewById(R.id.ad_bg));
        guideViewPager = ((ViewPager) findViewById(R.id.guide_viewpage));
        splashLayout = ((RelativeLayout) findViewById(R.id.splash_layout));
        guideLayout = ((FrameLayout) findViewById(R.id.guide_layout));
        circlePageIndicator = ((CirclePageIndicator) findViewById(R.id.indicator));

        // Turns off Umeng's automatic activity tracking, so the onPageStart and onPageEnd calls in
        // onResume and onPause record this screen by name.
        MobclickAgent.openActivityDurationTrack(false);
        // Registered before the permission check and version check below, so their result events
        // reach this subscriber. It is unregistered in onDestroy.
        EventBus.getDefault().register(this);
        mileMexApplication = (MileMexApplication) SplashActivity.this.getApplication();

        try {
            user = mileMexApplication.getDbUtils().findFirst(User.class);
        } catch (DbException e) {
            Log.e(SplashActivity.class.getSimpleName(), e.toString());
        }
        screenWidth = mileMexApplication.getScreenWidth();
        screenHeight = mileMexApplication.getScreenHeight(this);

        ViewTreeObserver guideTreeObserver = guideLayout.getViewTreeObserver();
        // Runs once, because it removes itself first. It hides the guide layout with alpha 0 and
        // builds a 0-to-1 alpha fade of 1200 ms, whose end is handled by onAnimationEnd. Returning
        // true lets the frame draw.
        guideTreeObserver.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                guideLayout.getViewTreeObserver().removeOnPreDrawListener(this);
                guideLayout.setAlpha(0.0f);
                guideAnimationSet = new AnimatorSet();
                guideViewPagerAnimatorA = ObjectAnimator.ofFloat(guideLayout, "alpha", 0.0f, 1.0f);
                guideViewPagerAnimatorA.setDuration(1200);
                guideViewPagerAnimatorA.addListener(SplashActivity.this);
                guideAnimationSet.playTogether(guideViewPagerAnimatorA);
                return true;
            }
        });

        // Uses the downloaded ad image when a URL was saved and its local file exists, with the
        // aspect ratio the presenter reads from that file. Otherwise it shows the bundled
        // splash_ad drawable at a fixed ratio of 0.717.
        String flashImgUrl = (String) SPUtils.get(this, "FLASH_IMG_URL", "");
        if (!TextUtils.isEmpty(flashImgUrl)) {
            String flashImgPath = mPresenter.getFlashImgPath(flashImgUrl);
            File flashImgFile = new File(flashImgPath);
            if (flashImgFile.exists()) {
                Log.d(SplashActivity.class.getSimpleName(), "闪屏图片存在");

                adBgView.setAspectRatio(mPresenter.getFlashAdImgWidthAndHeight(flashImgPath));
                Uri flashUri = Uri.fromFile(flashImgFile);
                adBgView.setImageURI(flashUri);
            } else {
                adBgView.setAspectRatio(0.717f);
                String imgUrl = new StringBuffer("res://").append(SplashActivity.this.getPackageName()).append("/").append(R.drawable.splash_ad).toString();
                Uri flashUri = Uri.parse(imgUrl);
                adBgView.setImageURI(flashUri);
            }
        } else {
            adBgView.setAspectRatio(0.717f);
            String imgUrl = new StringBuffer("res://").append(SplashActivity.this.getPackageName()).append("/").append(R.drawable.splash_ad).toString();
            Uri flashUri = Uri.parse(imgUrl);
            adBgView.setImageURI(flashUri);
        }

        // On grant, location starts and its result comes back later as a LocationEvent. On denial,
        // an empty event is posted at once, so autoLogin is not left waiting.
        Dexter.checkPermission(locationPermissionListener, Manifest.permission
                .ACCESS_FINE_LOCATION);

        // The presenter's checking flag keeps autoLogin from continuing until the version
        // response, or the cancel button on the optional-update dialog, clears it.
        mPresenter.checkVersion();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("SplashScreen");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SplashScreen");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops event delivery to this destroyed activity before the presenter is torn down.
        EventBus.getDefault().unregister(this);

        mPresenter.onDestroy();

        setContentView(R.layout.empty_view);
        System.gc();

        // The leak watcher is used only when the application supplies one.
        if (mileMexApplication.getRefWatcher() != null) {
            mileMexApplication.getRefWatcher().watch(SplashActivity.this);
        }
    }

    /**
     * Both the version path and the location path call this, so whichever finishes first returns
     * here without effect and the other proceeds.
     */
    private void autoLogin() {
        if (mileMexApplication.getLocationEvent() != null && !mPresenter.isCheckingVersion()) {
            // The flag key includes the app version, so each new version shows the guide once. A
            // value of 0, the default, means the guide has not finished for this version.
            int guide = (Integer) SPUtils.get(this, "guide" + AppUtil.getVersion(SplashActivity.this), 0);
            if (guide == 0) {
                initGuideViews();
                ViewPagerAdapter adapter = new ViewPagerAdapter();
                guideViewPager.setAdapter(adapter);

                circlePageIndicator.setViewPager(guideViewPager, 0);
                // The animator set exists only after the guide layout's first pre-draw pass has
                // run.
                guideAnimationSet.start();
            } else {
                if (user != null) {
                    mPresenter.autoLogin(user.getMobilePhone());
                } else {
                    mPresenter.visitLoginFromServer();
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CheckVersionResponse versionInfoResponse) {
        // Counts as success only when the error code is 0 and version data is present.
        if (versionInfoResponse.getErrorCode() == 0 && versionInfoResponse.getVersionControl() != null) {
            versionInfo = versionInfoResponse.getVersionControl();
            // Saves a non-empty flash URL for the next launch and asks the presenter to download
            // it only when getFlashImgPath returns an empty path for it.
            if (!TextUtils.isEmpty(versionInfo.getFlashImg1())) {
                SPUtils.put(this, "FLASH_IMG_URL", versionInfo.getFlashImg1());
                String flashImgPath = mPresenter.getFlashImgPath(versionInfo.getFlashImg1());
                if (TextUtils.isEmpty(flashImgPath)) {
                    mPresenter.downloadFlashImg(versionInfo.getFlashImg1());
                }
            }

            // Only a positive limit is stored; 0 or a negative value leaves the global limit
            // unchanged.
            if (versionInfo.getVisiterLimit() > 0) {
                GlobalDataUtil.getInstance().setVisiterLimit(versionInfo.getVisiterLimit());
            }

            if (versionInfo != null) {
                // Tag "1" clears the checking flag and continues to login. Tags "2" and "3" show
                // an update dialog whose buttons carry tag 1 or 2, read back in onClick. Any other
                // value does nothing and leaves the flag unchanged.
                switch (versionInfo.getUpdateTag()) {
                    case "1"://不升级状态
                        mPresenter.setIsCheckingVersion(false);
                        if (mileMexApplication.getLocationEvent() != null) {
                            autoLogin();
                        }
                        //不更新
                        break;
                    case "2"://可选升级状态
                        CommonDialogUtil.getInstance().showMessage(this, this, versionInfo.getReason(), "取消", "下载", 1);
                        break;
                    case "3"://强制升级状态
                        CommonDialogUtil.getInstance().showMessage(this, this, versionInfo.getReason(), "取消", "下载", 2);
                        break;
                }
            }
        } else if (versionInfoResponse.getErrorCode() == CodeUtils.NONET_ERROR) {
            // With no network, only a toast is shown and the checking flag is not cleared here.
            MileMexToast.makeRedText(SplashActivity.this, versionInfoResponse.getErrorMsg(), Toast.LENGTH_SHORT).show();
        } else {
            // Any other error skips the update step and continues to login.
            mPresenter.setIsCheckingVersion(false);
            autoLogin();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoginResponse response) {
        MileMexLoadingDialogUtil.getInstance().dismiss();
        // On success, it builds the community user from the member id and icon path, copies the
        // current car model and the plate list onto the member, and stores the listing data on the
        // application for later screens.
        if (response.getErrorCode() == 0) {
            CommUser umengUser = new CommUser(String.valueOf(response.getMember().getMemberId()));
            umengUser.iconUrl = FileUtil.connectFilePath("http://app-server.example", response.getMember().getIcon());
            umengUser.source = Source.SELF_ACCOUNT;
            umengUser.gender = CommUser.Gender.FEMALE;
            GlobalDataUtil.getInstance().setUmengUser(umengUser);
            if (response.getCurrrentCar() != null) {
                response.getMember().setSelect_car_model_id(response.getCurrrentCar().getCarModelId());
            }
            response.getMember().setCarPlateResList(response.getCarPlateResList());

            PrepareProdSearchInfo prepareProdSearchInfo = new PrepareProdSearchInfo();
            prepareProdSearchInfo.setBroadcast(response.getBroadcast());
            prepareProdSearchInfo.setCityListInfo(response.getCityListInfo());
            prepareProdSearchInfo.setCycleListInfo(response.getCycleListInfo());
            prepareProdSearchInfo.setRouteTypeListInfo(response.getRouteTypeListInfo());
            prepareProdSearchInfo.setTr(response.getTr());
            prepareProdSearchInfo.setRecommendTouristRouteList(response.getRecommendTouristRouteList());
            prepareProdSearchInfo.setRouteBannerList(response.getRouteBannerList());
            prepareProdSearchInfo.setRouteSubjects(response.getRouteSubjectlist());
            prepareProdSearchInfo.setArealistInfo(response.getArealistInfo());
            mileMexApplication.setPrepareProdSearchInfo(prepareProdSearchInfo);
        }

        // The branch depends only on whether a member came back, not on the error code. Without a
        // member, it opens LoginActivity with STATE 1.
        if (response.getMember() != null) {
            mPresenter.getYZToken(response.getMember());
        } else {
            Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
            intent.putExtra("STATE", 1);
            startActivity(intent);
            finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(GetYZTokenResponse response) {
        MileMexLoadingDialogUtil.getInstance().dismiss();
        Intent intent;
        // On success, the token fields are gathered into a YZTokenModel on the returned user,
        // which is set on the application and written to the database through getUser_2.
        if (response.getErrorCode() == 0) {
            CommUser umengUser = new CommUser(String.valueOf(response.getUser().getMemberId()));
            umengUser.iconUrl = FileUtil.connectFilePath("http://app-server.example", response.getUser().getIcon());
            umengUser.source = Source.SELF_ACCOUNT;
            umengUser.gender = CommUser.Gender.FEMALE;
            GlobalDataUtil.getInstance().setUmengUser(umengUser);

            YZTokenModel yzTokenModel = new YZTokenModel();
            yzTokenModel.setAccess_token(response.getAccess_token());
            yzTokenModel.setShop_access_token(response.getShop_access_token());
            yzTokenModel.setCookie_key(response.getCookie_key());
            yzTokenModel.setCookie_value(response.getCookie_value());
            response.getUser().setYzTokenModel(yzTokenModel);
            mileMexApplication.setUser(response.getUser());
            DbDao.saveOrUpDateUser(mileMexApplication.getDbUtils(), mileMexApplication.getUser_2());

            // A non-empty plate list sends the user to LoginActivity with STATE 2 and that list.
            // Otherwise, the community name is the alias when the flag is non-zero, or the visitor
            // prefix plus the member id when it is 0, and the home screen opens.
            if (!TextUtils.isEmpty(response.getUser().getCarPlateResList())) {
                intent = new Intent(SplashActivity.this, LoginActivity.class);
                intent.putExtra("STATE", 2);
                intent.putExtra("carPlateResList", response.getUser().getCarPlateResList());
            } else {
                if (mileMexApplication.getUser_2().getFlag() != 0) {
                    String umengUserName = mileMexApplication.getUser_2().getAlias();
                    GlobalDataUtil.getInstance().getUmengUser().name = umengUserName;
                } else {
                    GlobalDataUtil.getInstance().getUmengUser().name = "访客" + GlobalDataUtil.getInstance().getUser().getMemberId();
                }

                intent = new Intent(SplashActivity.this, MileMexHomeNewActivity.class);
            }
        } else {
            intent = new Intent(SplashActivity.this, LoginActivity.class);
            intent.putExtra("STATE", 1);
        }
        // Every branch ends by starting one activity and finishing this one.
        startActivity(intent);
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LocationEvent locationEvent) {
        autoLogin();
    }

    /**
     * Denial and the rationale case are handled the same way: an empty LocationEvent is stored
     * globally and on the application, then posted so login can proceed without a position.
     */
    EmptyPermissionListener locationPermissionListener = new EmptyPermissionListener() {
        @Override
        public void onPermissionGranted(PermissionGrantedResponse response) {
            Log.i(SplashActivity.class.getSimpleName(), "onPermissionGranted");
            LocationUtil.getInstance().startLocation(mileMexApplication);
        }

        @Override
        public void onPermissionDenied(PermissionDeniedResponse response) {
            Log.i(SplashActivity.class.getSimpleName(), "onPermissionDenied");
            LocationEvent locationEvent = new LocationEvent();
            GlobalDataUtil.getInstance().setLocationEvent(locationEvent);
            mileMexApplication.setLocationEvent(locationEvent);

            EventBus.getDefault().post(locationEvent);
            Toast.makeText(SplashActivity.this, "没有定位权限,请打开权限后获取更准确的路线", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
            Log.i(SplashActivity.class.getSimpleName(), "onPermissionRationaleShouldBeShown");
            LocationEvent locationEvent = new LocationEvent();
            GlobalDataUtil.getInstance().setLocationEvent(locationEvent);
            mileMexApplication.setLocationEvent(locationEvent);
            EventBus.getDefault().post(locationEvent);
            Toast.makeText(SplashActivity.this, "没有定位权限,请打开权限后获取更准确的路线", Toast.LENGTH_SHORT).show();
        }
    };


    private void uploadApplication() {
        // The APK path is built from the server-supplied file name under /Milemex/Update/ on the
        // SD card.
        String apkSdPath = FileUtil.connectFilePath("/Milemex/Update/", versionInfo.getAppFileName());
        File apkFile = new File(FileUtil.connectFilePath(SdCardUtils.getSDCardPath(), apkSdPath));
        File updateDir = new File(FileUtil.connectFilePath(SdCardUtils.getSDCardPath(), "/Milemex/Update/"));
        // When the resolved file falls outside the update folder, it only dismisses the loading
        // dialog and stops.
        if (!isInsideFolder(updateDir, apkFile)) {
            MileMexLoadingDialogUtil.getInstance().dismiss();
            return;
        }
        // An existing APK that passes checkApkFile is installed directly. A missing or failing
        // file binds the update service, passing versionInfo, so that it downloads the APK.
        if (apkFile.exists()) {
            boolean isOk = ApkUtil.checkApkFile(SplashActivity.this, apkFile.getAbsolutePath());
            if (isOk) {
                ApkUtil.install(SplashActivity.this, apkFile);
            } else {
                Intent intent = new Intent();
                intent.setAction("milemex_update");
                intent.setPackage(getPackageName());
                intent.putExtra("versionInfo", versionInfo);
                bindService(intent, connection, BIND_AUTO_CREATE);
            }
        } else {
            Intent intent = new Intent();
            intent.setAction("milemex_update");
            intent.setPackage(getPackageName());
            intent.putExtra("versionInfo", versionInfo);
            bindService(intent, connection, BIND_AUTO_CREATE);
        }
    }

    /**
     * Returns true only when the file's canonical path lies under the folder. Canonical paths
     * resolve ".." and links, so an app file name of "../x.apk" resolves to /sdcard/Milemex/x.apk
     * and fails. Any IOException counts as outside.
     */
    private static boolean isInsideFolder(File folder, File file) {
        try {
            String folderPath = folder.getCanonicalPath();
            if (!folderPath.endsWith(File.separator)) {
                folderPath = folderPath + File.separator;
            }
            return file.getCanonicalPath().startsWith(folderPath);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Once bound, the binder is cast to the upload service's download manager and the APK download
     * starts.
     */
    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            UploadService.DownLoadManager binder = (UploadService.DownLoadManager) service;
            binder.startDownLoadApk();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };

    /**
     * Handles the last guide page's button and both buttons of the update dialog, which are told
     * apart by view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.go_btn:
                // A saved user logs in with the stored phone as mdn (sent only when non-empty),
                // the device UUID, os "0" and the city code, which defaults to "010" when the
                // location has none. With no saved user, visitor login runs.
                if (user != null) {
                    MileMexLoadingDialogUtil.getInstance().show(SplashActivity.this);
                    Map<String, String> param = new HashMap<>();
                    LocationEvent locationEvent = mileMexApplication.getLocationEvent();
                    String s = TextUtils.isEmpty(locationEvent.getCityCode()) ? "010" : locationEvent.getCityCode();
                    if (!TextUtils.isEmpty(user.getMobilePhone())) {
                        param.put("mdn", user.getMobilePhone());
                    }
                    param.put("uuid", Tools.getUUID(SplashActivity.this));
                    param.put("os", "0");
                    param.put("location", s);
                    LoginDao.login(this, param);
                } else {
                    MileMexLoadingDialogUtil.getInstance().show(SplashActivity.this);
                    mPresenter.visitLoginFromServer();
                }
                break;
            case R.id.dialog_left_btn:
                // Tag 1 (optional update) clears the checking flag, closes the dialog and
                // continues to login. Tag 2 (forced update) finishes the activity.
                int tag1 = (Integer) v.getTag(R.id.dialog_btn_tag);
                if (tag1 == 1) {
                    mPresenter.setIsCheckingVersion(false);
                    CommonDialogUtil.getInstance().dismiss();
                    autoLogin();
                } else if (tag1 == 2) {
                    finish();
                }
                break;
            case R.id.dialog_right_btn:
                // The download button behaves the same for both tags: it closes the dialog, shows
                // loading and starts uploadApplication.
                int tag2 = (Integer) v.getTag(R.id.dialog_btn_tag);
                CommonDialogUtil.getInstance().dismiss();
                MileMexLoadingDialogUtil.getInstance().show(this);
                uploadApplication();
                break;
        }
    }

    /**
     * Creates one page view per entry in CommonData.guideImgRes, keyed by index, before the
     * adapter is attached.
     */
    private void initGuideViews() {
        guideViews = new SparseArray<>();
        int size = CommonData.guideImgRes.length;
        for (int i = 0; i < size; i++) {
            View guideItemView = newGuideView(i);
            guideViews.put(i, guideItemView);
        }
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Only the guide fade counts. When it ends, the splash layout is hidden and this version's
        // guide flag is set to 1, so later launches go straight to login.
        if (animation == guideViewPagerAnimatorA) {
            splashLayout.setVisibility(View.GONE);
            SPUtils.put(this, "guide" + AppUtil.getVersion(SplashActivity.this), 1);
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }

    /**
     * Serves the cached guide views. The count is 0 until initGuideViews has filled the array.
     */
    public class ViewPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return guideViews != null ? guideViews.size() : 0;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The page key is the view itself, because instantiateItem returns the view it adds.
            return view == object;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(guideViews.get(position));
        }

        @Override
        public Object instantiateItem(View container, int position) {
            // A missing cached view is inflated again and cached, so each position keeps one view.
            View view = guideViews.get(position);
            if (view == null) {
                view = newGuideView(position);
                guideViews.put(position, view);
            }
            ((ViewGroup) container).addView(view);
            return view;
        }
    }

    private View newGuideView(int position) {
        View guideItemView = LayoutInflater.from(this).inflate(R.layout.activity_guide_item_layout, null);
        SimpleDraweeView guidImg = ((SimpleDraweeView) guideItemView.findViewById(R.id.guideImg));
        TextView goBtn = ((TextView) guideItemView.findViewById(R.id.go_btn));
        // Only the last page shows the button, scaled from the screen size. For a 1080x1920
        // screen: height = 1080*70/720 = 105, width = 1080*223/720 = 334 after integer division,
        // bottom margin = 1920*220/1280 = 330. Its clicks go to onClick.
        if (position == CommonData.guideImgRes.length - 1) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) goBtn.getLayoutParams();
            layoutParams.height = screenWidth * 70 / 720;
            layoutParams.width = screenWidth * 223 / 720;
            layoutParams.bottomMargin = screenHeight * 220 / 1280;
            goBtn.setLayoutParams(layoutParams);
            goBtn.setVisibility(View.VISIBLE);
            goBtn.setOnClickListener(this);
        } else {
            goBtn.setVisibility(View.GONE);
        }

        String imgUrl = new StringBuffer("res://").append(SplashActivity.this.getPackageName()).append("/").append(CommonData.guideImgRes[position]).toString();
        Uri detailUri = Uri.parse(imgUrl);
        guidImg.setImageURI(detailUri);
        return guideItemView;
    }
}

package com.soltelor.milemex.application;

import android.app.Application;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;

import com.alibaba.sdk.android.oss.OSSService;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.karumi.dexter.Dexter;
import com.milemex.db.util.DbUtils;
import com.soltelor.milemex.common.GlobalDataUtil;
import com.soltelor.milemex.common.KeysUtil;
import com.soltelor.milemex.event.LocationEvent;
import com.soltelor.milemex.model.prepareprodsearch.PrepareProdSearchInfo;
import com.soltelor.milemex.model.user.User;
import com.soltelor.milemex.model.routedetail.ScenicImpression;
import com.soltelor.milemex.model.routedetail.ScenicRecommond;
import com.soltelor.milemex.request.OkHttpImagePipelineConfigFactory;
import com.soltelor.milemex.ui.BuildConfig;
import com.soltelor.milemex.util.LocationUtil;
import com.squareup.leakcanary.LeakCanary;
import com.squareup.leakcanary.RefWatcher;
import com.squareup.okhttp.OkHttpClient;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.comm.core.CommunitySDK;
import com.umeng.comm.core.impl.CommunityFactory;

import java.util.List;

/**
 * The app's Application: starts the image pipeline, permissions, database, OSS and community
 * once per process, and holds what the screens share (current user, location, search data).
 */
public class MileMexApplication extends Application {

    private RefWatcher refWatcher;
    private DbUtils dbUtils;
    private OSSService ossService;
    private LocationEvent locationEvent;
    private RecyclerView routeNodeImpressionView;
    private List<ScenicImpression> scenicImpressions;
    private List<ScenicRecommond> scenicRecommonds;
    private int screenWidth;
    private ActivityManager activityManager = new ActivityManager();

    @Override
    public void onCreate() {
        super.onCreate();
        refWatcher = LeakCanary.install(this);
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        Fresco.initialize(this, OkHttpImagePipelineConfigFactory.newBuilder(this, new OkHttpClient()).build());
        Dexter.initialize(this);
        dbUtils = DbUtils.create(this, "milemex.db");
        ossService = new OSSService("oss-cn-beijing.aliyuncs.com");
        CommunityFactory.getCommSDK(this);
        UMConfigure.init(this, KeysUtil.UMENG_APPKEY, BuildConfig.FLAVOR, UMConfigure.DEVICE_TYPE_PHONE, null);
        MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);
    }

    /**
     * The signed-in member, or an empty visitor (flag 0) while nobody is: never null.
     */
    public User getUser_2() {
        User user = GlobalDataUtil.getInstance().getUser();
        if (user == null) {
            user = new User();
            GlobalDataUtil.getInstance().setUser(user);
        }
        return user;
    }

    public void setUser(User user) {
        GlobalDataUtil.getInstance().setUser(user);
    }

    /**
     * True for a member signed in with a phone; a visitor (flag 0) is not logged in.
     */
    public boolean isLogin() {
        return getUser_2().getFlag() != 0;
    }

    public DbUtils getDbUtils() {
        return dbUtils;
    }

    public OSSService getOssService() {
        return ossService;
    }

    public CommunitySDK getCommunitySDK() {
        return CommunityFactory.getCommSDK(this);
    }

    /**
     * Home and search data from the last login: banners, subjects and the city, cycle and route
     * type wheels.
     */
    public PrepareProdSearchInfo getPrepareProdSearchInfo() {
        return GlobalDataUtil.getInstance().getPrepareProdSearchInfo();
    }

    public void setPrepareProdSearchInfo(PrepareProdSearchInfo prepareProdSearchInfo) {
        GlobalDataUtil.getInstance().setPrepareProdSearchInfo(prepareProdSearchInfo);
    }

    public PrepareProdSearchInfo getHomeData() {
        return getPrepareProdSearchInfo();
    }

    public PrepareProdSearchInfo getPrepareSearchDataManager() {
        return getPrepareProdSearchInfo();
    }

    /**
     * 0 plays a route's audio by itself.
     */
    public int getAudioAutoPlay(Context context) {
        return GlobalDataUtil.getInstance().getAudioAutoPlay(context);
    }

    public void setAudioAutoPlay(int audioAutoPlay) {
        GlobalDataUtil.getInstance().setAudioAutoPlay(audioAutoPlay);
    }

    /**
     * The settings' one audio switch: 0 also plays the sound effects.
     */
    public int getSoundSetting(Context context) {
        return getAudioAutoPlay(context);
    }

    public ActivityManager getActivityManager() {
        return activityManager;
    }

    /**
     * Null in builds without leak watching, so callers check first.
     */
    public RefWatcher getRefWatcher() {
        return refWatcher;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Null until LocationUtil has finished or the location permission was refused.
     */
    public LocationEvent getLocationEvent() {
        return locationEvent;
    }

    public void setLocationEvent(LocationEvent locationEvent) {
        this.locationEvent = locationEvent;
    }

    /**
     * What finds the device's position and posts it as a LocationEvent.
     */
    public LocationUtil getLocationService() {
        return LocationUtil.getInstance();
    }

    /**
     * The route detail's node impression list, for the impression detail pages to find the item
     * they open from.
     */
    public RecyclerView getRouteNodeImpressionView() {
        return routeNodeImpressionView;
    }

    public void setRouteNodeImpressionView(RecyclerView routeNodeImpressionView) {
        this.routeNodeImpressionView = routeNodeImpressionView;
    }

    /**
     * The impressions a detail page hands to the impression pages it opens; cleared on return.
     */
    public List<ScenicImpression> getScenicImpressions() {
        return scenicImpressions;
    }

    public void setScenicImpressions(List<ScenicImpression> scenicImpressions) {
        this.scenicImpressions = scenicImpressions;
    }

    /**
     * The route detail's recommendations, read by the recommendation pages it opens.
     */
    public List<ScenicRecommond> getScenicRecommonds() {
        return scenicRecommonds;
    }

    public void setScenicRecommonds(List<ScenicRecommond> scenicRecommonds) {
        this.scenicRecommonds = scenicRecommonds;
    }
}

package com.soltelor.milemex.application;

import android.app.Application;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.karumi.dexter.Dexter;
import com.soltelor.milemex.event.LocationEvent;
import com.soltelor.milemex.model.routedetail.ScenicImpression;
import com.soltelor.milemex.model.routedetail.ScenicRecommond;
import com.soltelor.milemex.request.OkHttpImagePipelineConfigFactory;
import com.squareup.leakcanary.LeakCanary;
import com.squareup.leakcanary.RefWatcher;
import com.squareup.okhttp.OkHttpClient;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * The app's Application: starts the image pipeline, permissions, database, OSS and community
 * once per process, and holds what the screens share (current user, location, search data).
 */
public class MileMexApplication extends Application {

    private RefWatcher refWatcher;
    private LocationEvent locationEvent;
    private RecyclerView routeNodeImpressionView;
    private List<ScenicImpression> scenicImpressions;
    private List<ScenicRecommond> scenicRecommonds;
    private int screenWidth;

    @Override
    public void onCreate() {
        super.onCreate();
        refWatcher = LeakCanary.install(this);
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        Fresco.initialize(this, OkHttpImagePipelineConfigFactory.newBuilder(this, new OkHttpClient()).build());
        Dexter.initialize(this);
        MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);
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

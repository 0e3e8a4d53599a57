/*
 * Base for AMap navigation screens. In onCreate it takes the shared AMapNavi instance, registers
 * itself as the listener and turns on the SDK's built-in voice prompts. When the SDK reports a
 * calculated route through the AMapCalcRouteResult callback, GPS guidance starts at once. The
 * activity's resume, pause and destroy are forwarded to the navigation view whenever it exists,
 * and onDestroy tears the instance down. Cancelling guidance closes the screen, and every other
 * callback is an empty default for subclasses to override.
 */
package com.soltelor.milemex.ui;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.amap.api.maps.AMapException;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.AMapNaviView;
import com.amap.api.navi.AMapNaviViewListener;
import com.amap.api.navi.enums.NaviType;
import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.AMapLaneInfo;
import com.amap.api.navi.model.AMapModelCross;
import com.amap.api.navi.model.AMapNaviCameraInfo;
import com.amap.api.navi.model.AMapNaviCross;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviRouteNotifyData;
import com.amap.api.navi.model.AMapNaviTrafficFacilityInfo;
import com.amap.api.navi.model.AMapServiceAreaInfo;
import com.amap.api.navi.model.AimLessModeCongestionInfo;
import com.amap.api.navi.model.AimLessModeStat;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * 导航页面基类：持有高德导航对象与导航视图，算路成功后开始GPS导航
 * Subclasses create mAMapNaviView in their layout and fill the start, end and way point lists
 * before asking mAMapNavi to calculate a route.
 */
public class BasicNaviActivity extends Activity implements AMapNaviListener, AMapNaviViewListener {

    /**
     * Null until a subclass assigns it; each lifecycle forward below checks for null, so a screen
     * without a navigation view still runs.
     */
    protected AMapNaviView mAMapNaviView;
    /**
     * Stays null if getInstance throws, and onDestroy guards against that; callbacks come only
     * after addAMapNaviListener succeeded, so they use it unchecked.
     */
    protected AMapNavi mAMapNavi;
    protected NaviLatLng mEndLatlng;
    /**
     * Final lists that subclasses fill in place; mWayPointList is not final, so a subclass may
     * also replace the list itself.
     */
    protected final List<NaviLatLng> mStartList = new ArrayList<>();
    protected final List<NaviLatLng> mEndList = new ArrayList<>();
    protected List<NaviLatLng> mWayPointList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getInstance may throw AMapException; it is logged, and the screen carries on with
        // mAMapNavi left null and no listener registered.
        try {
            mAMapNavi = AMapNavi.getInstance(getApplicationContext());
            // Registered before any route request, so onCalculateRouteSuccess and the other
            // callbacks reach this activity.
            mAMapNavi.addAMapNaviListener(this);
            mAMapNavi.setUseInnerVoice(true);
        } catch (AMapException e) {
            Log.e(BasicNaviActivity.class.getSimpleName(), "AMapNavi:" + e.toString());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mAMapNaviView != null) {
            mAMapNaviView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mAMapNaviView != null) {
            mAMapNaviView.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        // The view is destroyed first. Then guidance stops and the listener is removed, so the
        // instance no longer calls back into a finished activity. Last, AMapNavi.destroy releases
        // the shared instance.
        super.onDestroy();
        if (mAMapNaviView != null) {
            mAMapNaviView.onDestroy();
        }
        if (mAMapNavi != null) {
            mAMapNavi.stopNavi();
            mAMapNavi.removeAMapNaviListener(this);
            AMapNavi.destroy();
        }
    }

    @Override
    public void onCalculateRouteSuccess(AMapCalcRouteResult result) {
        // Guidance uses real GPS positions rather than emulation, and starts as soon as any route
        // is calculated; the result object is not inspected.
        mAMapNavi.startNavi(NaviType.GPS);
    }

    @Override
    public void onCalculateRouteFailure(AMapCalcRouteResult result) {
        // Only the error code is logged here; no navigation starts and the screen stays as it is.
        Log.e(BasicNaviActivity.class.getSimpleName(), "calculate route failed: " + result.getErrorCode());
    }

    @Override
    public void onNaviCancel() {
        // Cancelling guidance closes the screen, which leads on to onDestroy and its teardown.
        finish();
    }

    @Override
    public boolean onNaviBackClick() {
        return false;
    }

    /**
     * Empty implementations of the remaining listener and view callbacks, so a subclass overrides
     * only the ones it needs.
     */
    @Override public void onInitNaviFailure() { }
    @Override public void onInitNaviSuccess() { }
    @Override public void onStartNavi(int type) { }
    @Override public void onTrafficStatusUpdate() { }
    @Override public void onLocationChange(AMapNaviLocation location) { }
    @Override public void onGetNavigationText(int type, String text) { }
    @Override public void onGetNavigationText(String text) { }
    @Override public void onEndEmulatorNavi() { }
    @Override public void onArriveDestination() { }
    @Override public void onCalculateRouteFailure(int errorInfo) { }
    @Override public void onReCalculateRouteForYaw() { }
    @Override public void onReCalculateRouteForTrafficJam() { }
    @Override public void onArrivedWayPoint(int wayID) { }
    @Override public void onGpsOpenStatus(boolean enabled) { }
    @Override public void onNaviInfoUpdate(NaviInfo naviInfo) { }
    @Override public void updateCameraInfo(AMapNaviCameraInfo[] infos) { }
    @Override public void updateIntervalCameraInfo(AMapNaviCameraInfo start, AMapNaviCameraInfo end, int status) { }
    @Override public void onServiceAreaUpdate(AMapServiceAreaInfo[] infos) { }
    @Override public void showCross(AMapNaviCross cross) { }
    @Override public void hideCross() { }
    @Override public void showModeCross(AMapModelCross cross) { }
    @Override public void hideModeCross() { }
    @Override public void showLaneInfo(AMapLaneInfo[] laneInfos, byte[] backgroundInfo, byte[] recommendedInfo) { }
    @Override public void showLaneInfo(AMapLaneInfo laneInfo) { }
    @Override public void hideLaneInfo() { }
    /**
     * The int[] route-id variant is left empty; route success is handled by the
     * AMapCalcRouteResult overload above.
     */
    @Override public void onCalculateRouteSuccess(int[] routeIds) { }
    @Override public void notifyParallelRoad(int type) { }
    @Override public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo[] infos) { }
    @Override public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo info) { }
    @Override public void updateAimlessModeStatistics(AimLessModeStat stat) { }
    @Override public void updateAimlessModeCongestionInfo(AimLessModeCongestionInfo info) { }
    @Override public void onPlayRing(int type) { }
    @Override public void onNaviRouteNotify(AMapNaviRouteNotifyData data) { }
    @Override public void onGpsSignalWeak(boolean weak) { }
    @Override public void onNaviSetting() { }
    @Override public void onNaviMapMode(int mode) { }
    @Override public void onNaviTurnClick() { }
    @Override public void onNextRoadClick() { }
    @Override public void onScanViewButtonClick() { }
    @Override public void onLockMap(boolean isLock) { }
    @Override public void onNaviViewLoaded() { }
    @Override public void onMapTypeChanged(int type) { }
    @Override public void onNaviViewShowMode(int mode) { }
}

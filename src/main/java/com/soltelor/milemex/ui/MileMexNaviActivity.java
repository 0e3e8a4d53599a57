/*
 * Starts turn-by-turn navigation to a destination given as the string extras "latitude" and
 * "longitude", and closes if either is missing or empty. Otherwise it stores the destination in
 * mEndLatlng, registers for LocationEvent, sets up the map navigation view and asks for
 * fine-location permission. If permission is granted, LocationUtil starts locating. When a
 * location arrives with a city code, it becomes the start point and a drive route is calculated
 * from it to the destination.
 */
package com.soltelor.milemex.ui;

import android.Manifest;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.amap.api.navi.AMapNaviView;
import com.amap.api.navi.model.NaviLatLng;
import com.soltelor.milemex.application.MileMexApplication;
import com.soltelor.milemex.event.LocationEvent;
import com.soltelor.milemex.util.LocationUtil;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.single.EmptyPermissionListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 从当前位置导航到指定终点
 */
public class MileMexNaviActivity extends BasicNaviActivity {

    private String endLatitude,
            endLongitude;
    private MileMexApplication mileMexApplication;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getIntentData();

        if (TextUtils.isEmpty(endLatitude) || TextUtils.isEmpty(endLongitude)) {
            finish();
        } else {

            // The check above covers only null or empty text; non-numeric text makes
            // Double.valueOf throw NumberFormatException.
            mEndLatlng = new NaviLatLng(Double.valueOf(endLatitude), Double.valueOf(endLongitude));

            EventBus.getDefault().register(this);

            setContentView(R.layout.activity_milemex_navi_layout);
            mileMexApplication = (MileMexApplication) getApplicationContext();
            mAMapNaviView = (AMapNaviView) findViewById(R.id.navi_view);
            mAMapNaviView.onCreate(savedInstanceState);
            mAMapNaviView.setAMapNaviViewListener(this);

            // Route planning waits for a LocationEvent, so it starts only after this permission is
            // granted and a location arrives.
            Dexter.checkPermission(locationPermissionListener, Manifest.permission.ACCESS_FINE_LOCATION);
        }

    }

    private void getIntentData() {
        endLatitude = getIntent().getStringExtra("latitude");
        endLongitude = getIntent().getStringExtra("longitude");
    }

    EmptyPermissionListener locationPermissionListener = new EmptyPermissionListener() {
        @Override
        public void onPermissionGranted(PermissionGrantedResponse response) {
            Log.e(MileMexNaviActivity.class.getSimpleName(), "可以定位,开始定位");
            LocationUtil.getInstance().startLocation(mileMexApplication);
        }

        @Override
        public void onPermissionDenied(PermissionDeniedResponse response) {
            // When permission is denied, only a toast is shown; no location is requested, so no
            // route is calculated.
            Toast.makeText(MileMexNaviActivity.this, "没有定位权限,请打开权限后获取更准确的路线", Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LocationEvent locationEvent) {
        // An empty city code is treated as a failed location.
        if (TextUtils.isEmpty(locationEvent.getCityCode())) {
            Toast.makeText(this, "定位失败", Toast.LENGTH_SHORT).show();
        } else {
            Log.e(MileMexNaviActivity.class.getSimpleName(), "开始规划");
            // Every successful event appends another end and start point to the lists instead of
            // replacing the ones already there.
            mEndList.add(mEndLatlng);
            mStartList.add(new NaviLatLng(locationEvent.getLatitude(), locationEvent.getLongitude()));
            // mAMapNavi stays null where the AMap SDK refused to start (BasicNaviActivity).
            if (mAMapNavi != null) {
                mAMapNavi.calculateDriveRoute(mStartList, mEndList, mWayPointList, 0);
            }
        }
    }
}

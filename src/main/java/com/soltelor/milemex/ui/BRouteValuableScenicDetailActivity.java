/*
 * Shows one scenic spot of a route and its tasks: a header with image, title, description,
 * distance, tag and parking spot, followed by a task list. The spot comes from a shared global
 * holder, while the location, a task id to open by default and an open flag come from the intent.
 * Header, title bar and adapter clicks all reach onClick, which starts navigation, starts a task
 * or begins the AR scan, and the AR scan may first download the task image. Results arrive as
 * event bus posts handled on the main thread, which dismiss the loading dialog, update the adapter
 * or continue the AR flow.
 */
package com.soltelor.milemex.ui;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.garretix.engine.MileMexArActivity;

import com.soltelor.milemex.adapter.BRouteValueableScenicAdapter;
import com.soltelor.milemex.common.GlobalDataUtil;
import com.soltelor.milemex.dialog.MileMexLoadingDialogUtil;
import com.soltelor.milemex.event.DownloadTaskImageEvent;
import com.soltelor.milemex.event.LocationEvent;
import com.soltelor.milemex.model.MusicInfoItem;
import com.soltelor.milemex.model.routedetail.TaskModel;
import com.soltelor.milemex.model.routedetail.ValuableScenic;
import com.soltelor.milemex.response.TaskMemberExecuteResponse;
import com.soltelor.milemex.ui.presenter.imp.ValuableScenicPresenter;
import com.soltelor.milemex.util.LocationUtil;
import com.soltelor.milemex.widget.layoutmanager.MyLayoutManager;
import com.soltelor.milemex.widget.wraprecyclerview.WrapRecyclerView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.milemex.common.FileUtil;
import com.milemex.common.ScreenUtils;
import com.milemex.ioc.annotation.ContentView;
import com.milemex.ioc.annotation.ViewInject;
import com.milemex.ioc.annotation.event.OnClick;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.single.EmptyPermissionListener;

import java.io.Serializable;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@ContentView(R.layout.activity_b_route_valuablescenic_detail_layout)
public class BRouteValuableScenicDetailActivity extends BaseActivity implements View.OnClickListener{

    private TextView scenicTitleView;
    private TextView distanceView;
    private TextView scenicTagView;
    private TextView scenicDesView;
    private TextView parkingSpot;
    private SimpleDraweeView scenicImgView;
    private View parkingSpotLayout;
    private LinearLayout scenicContentView;
    private View navigationBtn;
    private BRouteValueableScenicAdapter adapter;
    /**
     * These hold the position and task of the most recent AR click. They are fields because the
     * camera permission callback and the download event handler run later and read them.
     */
    private int arPosition;
    private TaskModel arTaskModel;

    private View valuableScenicHeadView;

    @ViewInject(R.id.valuable_scenic_list)
    private WrapRecyclerView valuableScenicList;

    private ValuableScenic valuableScenic;

    private LocationEvent locationInfo;
    private long defaultOpenTaskId;
    private boolean isOpen;

    @ViewInject(R.id.title_layout)
    private View titleView;

    private ValuableScenicPresenter mPresenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getIntentData();
        if (valuableScenic == null) {
            finish();
            return;
        }
        // Registration comes after the null check, so an activity that finishes early is never
        // registered.
        EventBus.getDefault().register(this);
        mPresenter = new ValuableScenicPresenter(this);
        // Location permission is requested only when no location came in or its longitude is
        // exactly 0, which is treated as having no fix.
        if (locationInfo == null || locationInfo.getLongitude() == 0d){
            Dexter.checkPermission(locationPermissionListener, Manifest.permission.ACCESS_FINE_LOCATION);
        }
        initViews();
    }

    private void getIntentData() {
        valuableScenic = GlobalDataUtil.getInstance().getbValuableScenic();
        locationInfo = (LocationEvent) getIntent().getSerializableExtra("location_info");
        // A missing extra gives -1. A missing isopen flag gives false, which selects the normal
        // task list.
        defaultOpenTaskId = getIntent().getLongExtra("defaultopen_taskid", -1);
        isOpen = getIntent().getBooleanExtra("isopen", false);
    }

    private void initViews() {
        MyLayoutManager linearLayoutManager = new MyLayoutManager(this);
        // 竖直方向
        linearLayoutManager.setOrientation(1);
        valuableScenicList.setLayoutManager(linearLayoutManager);

        // The header is inflated without a parent and attached as the list header, so its child
        // views are looked up from it and not from the activity layout.
        valuableScenicHeadView = LayoutInflater.from(this).inflate(R.layout.activity_b_route_valuablescenic_list_head_layout, null);
        scenicImgView = (SimpleDraweeView) valuableScenicHeadView.findViewById(R.id.scenic_img2);
        scenicTitleView = (TextView) valuableScenicHeadView.findViewById(R.id.scenic_name2);
        scenicDesView = (TextView) valuableScenicHeadView.findViewById(R.id.scenic_des);
        navigationBtn = valuableScenicHeadView.findViewById(R.id.navigation_btn2);
        parkingSpot = (TextView) valuableScenicHeadView.findViewById(R.id.parking_spot2);
        parkingSpotLayout = valuableScenicHeadView.findViewById(R.id.parking_sport_layout);
        distanceView = (TextView) valuableScenicHeadView.findViewById(R.id.scenic_distance2);
        scenicTagView = (TextView) valuableScenicHeadView.findViewById(R.id.scenic_tag);
        scenicContentView = (LinearLayout) valuableScenicHeadView.findViewById(R.id.content_layout);
        valuableScenicList.addHeaderView(valuableScenicHeadView);

        // isOpen chooses between the full task list and the normal one. onClick must index the
        // same list, because adapter positions are used as indexes into it.
        if (isOpen) {
            adapter = new BRouteValueableScenicAdapter(this, valuableScenic.getTaskModels(), locationInfo, defaultOpenTaskId);
        } else {
            adapter = new BRouteValueableScenicAdapter(this, valuableScenic.getNomalTaskModels(), locationInfo, defaultOpenTaskId);
        }

        adapter.setOnClickListener(this);
        valuableScenicList.setAdapter(adapter);

        // 透明状态栏
        if(Build.VERSION.SDK_INT >= 19){
            // The title bar's params are replaced with new ones 50 dp tall, pushed down by the
            // status bar height; API level 19 is KitKat.
            RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, ScreenUtils.dip2px(this, 50));
            titleParams.topMargin = ScreenUtils.getStatusHeight(this);
            titleView.setLayoutParams(titleParams);
        }

        fillHeadView();
    }

    private void fillHeadView() {
        String imgUrl = FileUtil.connectFilePath("http://app-server.example", valuableScenic.getImgUrl2());
        Uri imgUri = Uri.parse(imgUrl);
        scenicImgView.setImageURI(imgUri);
        scenicTitleView.setText(valuableScenic.getScenicTitle());
        if (TextUtils.isEmpty(valuableScenic.getScenicTopContent())){
            scenicDesView.setVisibility(View.GONE);
        }else{
            scenicDesView.setText(valuableScenic.getScenicTopContent());
            scenicDesView.setVisibility(View.VISIBLE);
        }
        distanceView.setText(valuableScenic.getDistanceInterval());
        String scenicTag = TextUtils.isEmpty(valuableScenic.getScenicTag()) ? "" : valuableScenic.getScenicTag();
        scenicTagView.setText(scenicTag);
        // With no parking spot name the text shows a placeholder, the navigation button is hidden
        // but keeps its space (INVISIBLE), and the parking row ignores clicks. With a name, the
        // row is wired to onClick so that it starts navigation.
        String parkingPortName = TextUtils.isEmpty(valuableScenic.getExtend3()) ? "无":valuableScenic.getExtend3();
        parkingSpot.setText(getString(R.string.parking_port_name, parkingPortName));
        if (TextUtils.isEmpty(valuableScenic.getExtend3())){
            navigationBtn.setVisibility(View.INVISIBLE);
            parkingSpotLayout.setClickable(false);
        }else{
            navigationBtn.setVisibility(View.VISIBLE);
            parkingSpotLayout.setClickable(true);
            parkingSpotLayout.setOnClickListener(this);
        }
    }

    @OnClick(R.id.title_left_btn)
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_btn:
                finish();
                break;
            case R.id.parking_sport_layout:
                Intent intent = new Intent(this, MileMexNaviActivity.class);
                // The spot's Y position is sent as longitude and its X position as latitude.
                intent.putExtra("longitude", valuableScenic.getYPosition());
                intent.putExtra("latitude", valuableScenic.getXPosition());
                startActivity(intent);
                break;
            case R.id.ar_img:
                // The adapter stores the clicked item's position as a tag under
                // detail_node_click_position, and unboxing throws NullPointerException if that tag
                // is missing.
                arPosition = (int) v.getTag(R.id.detail_node_click_position);
                arTaskModel = (isOpen ? valuableScenic.getTaskModels() : valuableScenic.getNomalTaskModels()).get(arPosition);
                // A task without an image URL ignores the AR click. When the image is already
                // stored locally, the camera permission check leads straight to the AR screen;
                // otherwise the download runs and onEventMainThread(DownloadTaskImageEvent)
                // resumes the flow.
                if (!TextUtils.isEmpty(arTaskModel.getImgUrl())) {
                    // 本地ar图片存在
                    if (mPresenter.checkTaskImageExit(arTaskModel)) {
                        // 先检查是否有相机权限
                        Dexter.checkPermission(cameraPermissionListener, Manifest.permission.CAMERA);
                    } else {
                        //开启任务加载ar图片
                        mPresenter.downloadTaskImage(arTaskModel);
                    }
                }
                break;
            case R.id.start_btn:
                int startPosition = (int) v.getTag(R.id.detail_node_click_position);
                // The task is looked up the same way as in the AR case, by the tagged position in
                // the list that isOpen selects.
                TaskModel taskModel = (isOpen ? valuableScenic.getTaskModels() : valuableScenic.getNomalTaskModels()).get(startPosition);
                mPresenter.startTaskMemberExecute(taskModel.getRelationRouteId(), 0, taskModel.getTaskId(), taskModel.getTaskType());
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LocationEvent locationEvent) {
        // 此处方法监听定位间隔监听结果
        locationInfo = locationEvent;
        // Each LocationEvent replaces the location from the intent, both in the field and in the
        // adapter.
        adapter.setLocationInfo(locationEvent);
        Log.d(BRouteDetailActivity.class.getSimpleName(), "locationEvent:" + locationEvent.toString());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TaskMemberExecuteResponse taskMemberExecuteResponse) {
        // The loading dialog is dismissed on every response, error or not, and only error code 0
        // updates a task.
        MileMexLoadingDialogUtil.getInstance().dismiss();
        if (taskMemberExecuteResponse.getErrorCode() == 0) {
            Map<String, String> params = taskMemberExecuteResponse.getParams();
            // taskId and state are parsed from the response params, and Long.valueOf or
            // Integer.valueOf throws NumberFormatException if either value is missing or not
            // numeric.
            long taskId = Long.valueOf(params.get("taskId"));
            int state = Integer.valueOf(params.get("state"));
            // Only the full task list is searched. The loop stops at the first task with that id,
            // after updating its status and refreshing the adapter.
            for (TaskModel taskModel : valuableScenic.getTaskModels()) {
                if (taskModel.getTaskId() == taskId) {
                    taskModel.setMemberTaskStatus(state);
                    adapter.notifySelfDataSetChanged();
                    break;
                }
            }
        }
    }

    /**
     * Granting location permission starts location on the application object, and denial only
     * shows a toast.
     */
    EmptyPermissionListener locationPermissionListener = new EmptyPermissionListener(){
        @Override
        public void onPermissionGranted(PermissionGrantedResponse response) {
            LocationUtil.getInstance().startLocation(mileMexApplication);
        }

        @Override
        public void onPermissionDenied(PermissionDeniedResponse response) {
            Toast.makeText(BRouteValuableScenicDetailActivity.this, "没有定位权限,请打开权限后获取更准确的路线", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * This is reached either from an AR click whose image is already stored or after a successful
     * image download, and denial only shows a toast.
     */
    EmptyPermissionListener cameraPermissionListener = new EmptyPermissionListener(){
        @Override
        public void onPermissionGranted(PermissionGrantedResponse response) {
            Intent intent = new Intent(BRouteValuableScenicDetailActivity.this, MileMexArActivity.class);
            // Passes the task saved by the last AR click.
            intent.putExtra("taskMode", (Serializable) arTaskModel);
            startActivity(intent);
        }

        @Override
        public void onPermissionDenied(PermissionDeniedResponse response) {
            Toast.makeText(BRouteValuableScenicDetailActivity.this, "没有相机权限,请打开相机权限后扫描", Toast.LENGTH_SHORT).show();
        }
    };

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MusicInfoItem musicInfoItem){
        Log.d(BRouteValuableScenicDetailActivity.class.getSimpleName(), "MusicInfoItem:" + musicInfoItem.toString());
        // Every adapter position is checked for a task of type "1" whose id matches the music
        // item, and only the first such row is refreshed.
        for (int i = 0; i < adapter.getItemCount(); i++) {
            TaskModel taskModel = (TaskModel) adapter.getObjectByPosition(i);
            if (taskModel != null && "1".equals(taskModel.getTaskType())) {
                if (taskModel.getTaskId() == musicInfoItem.getTaskId()) {
                    valuableScenicList.notifyItemChanged(i);
                    break;
                }
            }

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DownloadTaskImageEvent event) {
        MileMexLoadingDialogUtil.getInstance().dismiss();
        if (event.isSuccess()){
            // A successful download leads to the camera check only if it belongs to the task of
            // the latest AR click, so a download for an earlier click does nothing when it
            // finishes.
            if (event.getTaskModel() != null && event.getTaskModel().getTaskId() == arTaskModel.getTaskId()){
                // 有可能退到后台了
                if (mPresenter.isActivityAlive()){
                    Dexter.checkPermission(cameraPermissionListener, Manifest.permission.CAMERA);
                }
            }
        }else {
            // Any failed download shows the toast, whichever task it was for.
            Toast.makeText(this, "开启任务Ar识别失败", Toast.LENGTH_SHORT).show();
        }
    }
}

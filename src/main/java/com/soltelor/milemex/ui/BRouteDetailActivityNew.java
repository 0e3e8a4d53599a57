/*
 * Shows a route's detail screen from the route model already held in GlobalDataUtil, and finishes
 * at once if there is none. onCreate builds the header and list, then asks for the fine-location
 * permission. A header toggle switches "task mode": the header swaps views and the list is rebuilt
 * from either the task list data or the no-task data, and the presenter is told of the change.
 * EventBus handlers on the main thread store location updates, refresh one audio task row, update
 * a task's status and reload the whole screen from a fresh route response. The activity registers
 * with EventBus in onCreate and unregisters in onDestroy.
 */
package com.soltelor.milemex.ui;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.soltelor.milemex.adapter.BRouteDetailListAdapterNew;
import com.soltelor.milemex.common.GlobalDataUtil;
import com.soltelor.milemex.dialog.MileMexLoadingDialogUtil;
import com.soltelor.milemex.event.LocationEvent;
import com.soltelor.milemex.event.RefreshUserInfoEvent;
import com.soltelor.milemex.model.BRouteDetailModel;
import com.soltelor.milemex.model.MusicInfoItem;
import com.soltelor.milemex.model.routedetail.BRouteListData;
import com.soltelor.milemex.model.routedetail.TaskModel;
import com.soltelor.milemex.response.BRouteDetailResponse;
import com.soltelor.milemex.response.NoticeRouteTaskResponse;
import com.soltelor.milemex.response.TaskMemberExecuteResponse;
import com.soltelor.milemex.ui.presenter.imp.BRouteDetailActivityPresenter;
import com.soltelor.milemex.util.LocationUtil;
import com.soltelor.milemex.util.MusicPlayerUtil;
import com.soltelor.milemex.widget.BRouteHeadView;
import com.soltelor.milemex.widget.RecyclerViewHeader;
import com.soltelor.milemex.widget.ToggleButton;
import com.soltelor.milemex.widget.layoutmanager.MyLayoutManager;
import com.soltelor.milemex.widget.recyclerview.adapter.SlideInRightAnimatorAdapter;
import com.milemex.common.ScreenUtils;
import com.milemex.ioc.annotation.ContentView;
import com.milemex.ioc.annotation.ViewInject;
import com.milemex.ioc.annotation.event.OnClick;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.single.EmptyPermissionListener;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@ContentView(R.layout.activity_b_route_detail_layout)
public class BRouteDetailActivityNew extends BaseActivity implements View.OnClickListener,
        BRouteHeadView.OnToggleChangedLisener {

    @ViewInject(R.id.b_route_list)
    private RecyclerView brouteList;

    @ViewInject(R.id.head_view)
    private RecyclerViewHeader recyclerViewHeader;

    @ViewInject(R.id.b_route_head_view)
    private BRouteHeadView listHeadView;

    @ViewInject(R.id.title_layout)
    private View titleLayout;

    private BRouteDetailModel roadDetailInfo;

    private BRouteDetailListAdapterNew listAdapter;

    private BRouteDetailActivityPresenter mPresenter;

    /**
     * Latest location from the EventBus LocationEvent handler; stays null until the first event
     * arrives.
     */
    private LocationEvent locationInfo;

    /**
     * While true, tapping the header does not open the task list even when task mode is on.
     */
    protected boolean noticeRouteTask = false;

    /**
     * Recomputed by fillDetailList and changed by the toggle; decides which data set the list
     * adapter is built from.
     */
    protected boolean isRouteTaskOpen = false;


    public LocationEvent getLocationInfo() {
        return locationInfo;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run first: every later step reads roadDetailInfo, and a null model ends the screen
        // before EventBus registration or presenter creation.
        getIntentData();
        if (roadDetailInfo == null) {
            finish();
            return;
        }
        EventBus.getDefault().register(this);
        // The presenter is keyed by the route id as a string, so it must be created after the
        // model is loaded.
        mPresenter = new BRouteDetailActivityPresenter(this, String.valueOf(roadDetailInfo.getRouteId()));
        initViews();
        listHeadView.fillHeadData(roadDetailInfo);
        // initViews already ran setDefaultOpen with the field's default of false; fillDetailList
        // works out the real task-mode state and sets it again.
        fillDetailList();
        Dexter.checkPermission(locationPermissionListener, Manifest.permission.ACCESS_FINE_LOCATION);
    }


    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("BRouteDetailScreen");
        MobclickAgent.onResume(this);
        if (roadDetailInfo != null && listHeadView != null) {
            // Refreshes the score on every resume, so points earned on another screen show when
            // the user comes back.
            listHeadView.setScore(mileMexApplication.getUser_2().getScore());
        }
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
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
        if (mileMexApplication.getRefWatcher() != null) {
            mileMexApplication.getRefWatcher().watch(this);
        }
    }


    private void getIntentData() {
        roadDetailInfo = GlobalDataUtil.getInstance().getbRouteDetailModel();
        if (roadDetailInfo != null) {
            Log.d(BRouteDetailActivityNew.class.getSimpleName(), "TaskFlag:" + roadDetailInfo.getTaskFlag());
        }
    }

    private void initViews() {
        // From API 19 the title bar gets a fixed 50dp height and a top margin equal to the status
        // bar height, which keeps it below the status bar.
        if(Build.VERSION.SDK_INT>=19) {
            RelativeLayout.LayoutParams titleLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ScreenUtils.dip2px(this,50));
            titleLayoutParams.topMargin = ScreenUtils.getStatusHeight(this);
            titleLayout.setLayoutParams(titleLayoutParams);
        }
        listHeadView.setId(R.id.b_route_detail_list_head);
        listHeadView.setOnClickListener(this);
        listHeadView.setDefaultOpen(isRouteTaskOpen);
        listHeadView.setOnToggleChangedLisener(this);
        listHeadView.findViewById(R.id.route_ar_ico).setOnClickListener(this);

        MyLayoutManager layoutManager = new MyLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        brouteList.setLayoutManager(layoutManager);
        // Attaches the header view to the RecyclerView so it sits above the list rows.
        recyclerViewHeader.attachTo(brouteList);
    }


    private void fillDetailList() {
        // Task mode opens only if all three hold: logged in, task flag 1 and a task count above
        // zero; for example a logged-in user with flag 1 but 0 tasks gets the no-task list.
        if (mileMexApplication.isLogin() && roadDetailInfo.getTaskFlag() == 1 && roadDetailInfo.getTaskCount() > 0) {
            isRouteTaskOpen = true;
        } else {
            isRouteTaskOpen = false;
        }
        listHeadView.setDefaultOpen(isRouteTaskOpen);
        listHeadView.findViewById(R.id.route_ar_ico).setOnClickListener(this);
        // Progress text is finished count over total, e.g. 2 finished of 5 shows 2/5.
        listHeadView.getTaskSheduleView().setText("任务进度: " + roadDetailInfo.getFinishedTaskCount()
                + "/" + roadDetailInfo.getTaskCount());
        if (mileMexApplication.isLogin()) {
            listHeadView.setScore(mileMexApplication.getUser_2().getScore());
        }
        // Without a scenic list no adapter is built, so listAdapter keeps its earlier value, which
        // is null on the first call.
        if (roadDetailInfo.getValuableScenicList() != null) {
            if (isRouteTaskOpen) {
                listAdapter = new BRouteDetailListAdapterNew(this, roadDetailInfo.getbRouteListDatas(), true);
            } else {
                listAdapter = new BRouteDetailListAdapterNew(this, roadDetailInfo.getbRouteListDatasWithNoTasks(), false);
            }
            // The list adapter is wrapped in a slide-in animator adapter; positions in the wrapper
            // are used as positions in the inner adapter elsewhere.
            SlideInRightAnimatorAdapter slideInRightAnimatorAdapter = new SlideInRightAnimatorAdapter<>(listAdapter, brouteList);
            brouteList.setAdapter(slideInRightAnimatorAdapter);
        }

    }

    @Override
    @OnClick({R.id.b_route_detail_list_head, R.id.title_left_btn,R.id.route_music_btn,R.id.title_right_btn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.b_route_detail_list_head:
                // Only routes with tasks react: a logged-in user opens the task list when task
                // mode is on; a logged-out user is sent to login with next_activity set to 1.
                if(roadDetailInfo.getTaskCount()>0) {
                    if (mileMexApplication.isLogin()) {
                        if (isRouteTaskOpen) {
                            if (!noticeRouteTask) {
                                Intent intent = new Intent(this, BRouteTaskListActivity.class);
                                intent.putExtra("b_route_detail", roadDetailInfo);
                                startActivity(intent);
                            }
                        }
                    } else {
                        Intent intent = new Intent(this, LoginActivity.class);
                        intent.putExtra("next_activity", 1);
                        startActivity(intent);
                    }
                }
                break;
            case R.id.title_left_btn:
                // Audio playback is stopped before the screen closes.
                perfectBack();
                finish();
                break;
            case R.id.title_right_btn:
                if(roadDetailInfo!=null) {
                    Intent intent = new Intent(this, BRouteSummaryActivity.class);
                    intent.putExtra("bRouteDetailModel", roadDetailInfo);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
                }
                break;
            default:
                break;
        }
    }



    @Override
    public void onToggleChanged(ToggleButton toggleButton, boolean on) {
        // Only turning the toggle on is checked: without a login, or on a route with no tasks, the
        // toggle is pushed back off and the method returns with no state change. Turning it off
        // always goes through.
        if (on) {
            if (mileMexApplication.isLogin()) {
                if (!roadDetailInfo.isHasTasks()) {
                    toggleButton.setToggleOff(true);
                    Toast.makeText(this, "该路线暂时没有可开启的任务", Toast.LENGTH_SHORT).show();
                    return;
                }
            } else {
                toggleButton.setToggleOff(true);
                Intent intent = new Intent(this, LoginActivity.class);
                intent.putExtra("next_activity", 1);
                startActivity(intent);
                return;
            }
        }
        isRouteTaskOpen = on;
        // the task flag and the value sent to the server use opposite codes
        if (on) {
            // For example, switching on stores flag 1 locally and sends 0 to the presenter.
            roadDetailInfo.setTaskFlag(1);
            mPresenter.noticeRouteTask(0);
        } else {
            roadDetailInfo.setTaskFlag(0);
            mPresenter.noticeRouteTask(1);
        }
        // The header and list are rebuilt after the flag changes, so the new adapter shows the
        // data set that matches the new mode.
        listHeadView.swipViews();
        if (on) {
            listHeadView.showSheduleLayout();
            listAdapter = new BRouteDetailListAdapterNew(this, roadDetailInfo.getbRouteListDatas(), true);
        } else {
            listHeadView.hideSheduleLayout();
            listAdapter = new BRouteDetailListAdapterNew(this, roadDetailInfo.getbRouteListDatasWithNoTasks(), false);
        }
        SlideInRightAnimatorAdapter slideInRightAnimatorAdapter = new SlideInRightAnimatorAdapter<>(listAdapter, brouteList);
        brouteList.setAdapter(slideInRightAnimatorAdapter);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NoticeRouteTaskResponse noticeRouteTaskResponse) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LocationEvent locationEvent) {
        // Kept so getLocationInfo can hand the latest position to other code.
        this.locationInfo = locationEvent;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MusicInfoItem musicInfoItem) {
        // refresh the row of the audio task whose playback changed
        if (listAdapter == null) {
            return;
        }
        // Linear scan over the adapter: rows of object type 2 carry a TaskModel, and only task
        // type "1" rows whose id matches the event are refreshed. The scan stops at the first
        // match.
        for(int i=0;i<listAdapter.getItemCount();i++){
            BRouteListData bRouteListData = (BRouteListData) listAdapter.getObjectByPosition(i);
            if(bRouteListData !=null && bRouteListData.getObjectType() == 2){
                TaskModel taskModel = (TaskModel) bRouteListData.getObjectData();
                if("1".equals(taskModel.getTaskType()) &&
                        taskModel.getTaskId() == musicInfoItem.getTaskId()){
                    // Notifies the wrapping adapter set on the RecyclerView at the same index,
                    // since the wrapper keeps the inner adapter's positions.
                    brouteList.getAdapter().notifyItemChanged(i);
                    break;
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TaskMemberExecuteResponse taskMemberExecuteResponse) {
        // Failed responses are ignored. On success the params map must hold numeric taskId and
        // state strings, which are parsed before the matching task is found.
        if (taskMemberExecuteResponse.getErrorCode() == 0) {
            Map<String, String> params = taskMemberExecuteResponse.getParams();
            long taskId = Long.valueOf(params.get("taskId"));
            int taskStatus = Integer.valueOf(params.get("state"));
            for (TaskModel taskModel : roadDetailInfo.getTaskModelList()) {
                if (taskModel.getTaskId() == taskId) {
                    // Only the in-memory TaskModel changes here; the first task with that id is
                    // updated.
                    taskModel.setMemberTaskStatus(taskStatus);
                    break;
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BRouteDetailResponse routeDetailResponse) {
        // The loading dialog is dismissed whether the request succeeded or failed.
        MileMexLoadingDialogUtil.getInstance().dismiss();
        if (routeDetailResponse.getErrorCode() == 0) {
            roadDetailInfo = routeDetailResponse.getTouristRouteInfo();
            // The fresh model is written back to GlobalDataUtil so screens that read it later,
            // such as the poster page on resume, see the reloaded route.
            GlobalDataUtil.getInstance().setbRouteDetailModel(roadDetailInfo);
            listHeadView.fillHeadData(roadDetailInfo);
            fillDetailList();
        } else {
            Toast.makeText(this, routeDetailResponse.getErrorMsg(), Toast.LENGTH_SHORT).show();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RefreshUserInfoEvent refreshUserInfoEvent){
        // A user info refresh reloads the route detail through the presenter.
        mPresenter.queryRoadDetaiInfo(true);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press of a key repeat stops playback and goes to default handling;
        // other keys and repeats return false without calling super.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            perfectBack();
            return super.onKeyDown(keyCode, event);
        }
        return false;
    }

    private void perfectBack(){
        MusicPlayerUtil.getInstance().stop(mileMexApplication);
    }

    /**
     * Starts location updates once the permission is granted; if it is denied, a toast asks the
     * user to turn it on.
     */
    EmptyPermissionListener locationPermissionListener = new EmptyPermissionListener() {

        @Override
        public void onPermissionGranted(PermissionGrantedResponse response) {
            LocationUtil.getInstance().startLocation(mileMexApplication);
        }

        @Override
        public void onPermissionDenied(PermissionDeniedResponse response) {
            Toast.makeText(BRouteDetailActivityNew.this, "没有定位权限,请打开权限后获取更准确的路线", Toast.LENGTH_SHORT).show();
        }

    };
}

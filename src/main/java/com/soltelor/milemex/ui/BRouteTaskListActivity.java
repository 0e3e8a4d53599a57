/*
 * Lists the tasks of a route taken from the intent under "b_route_detail", under a header that
 * shows finished against total tasks as text and as a progress bar. The list starts with an empty
 * adapter, and onCreate asks the presenter to rebuild the route's task list. When a
 * RebuildTaskListFinished event arrives over the event bus, the handler fetches the rebuilt list
 * from the presenter and gives it to the adapter. Bus registration happens in onCreate only once
 * the extra is found, and onDestroy unregisters and calls the presenter's onDestroy.
 */
package com.soltelor.milemex.ui;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltelor.milemex.adapter.TaskListAdapter;
import com.soltelor.milemex.event.RebuildTaskListFinished;
import com.soltelor.milemex.model.BRouteDetailModel;
import com.soltelor.milemex.ui.presenter.imp.TaskListActivityPresenter;
import com.soltelor.milemex.widget.BRouteTaskProgressBar;
import com.soltelor.milemex.widget.itemdecoration.SpacesItemDecoration;
import com.soltelor.milemex.widget.layoutmanager.MyLayoutManager;
import com.soltelor.milemex.widget.wraprecyclerview.WrapRecyclerView;
import com.milemex.common.ScreenUtils;
import com.milemex.ioc.annotation.ContentView;
import com.milemex.ioc.annotation.ViewInject;
import com.milemex.ioc.annotation.event.OnClick;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@ContentView(R.layout.activity_b_route_task_list_layout)
public class BRouteTaskListActivity extends BaseActivity{

    @ViewInject(R.id.task_list)
    private WrapRecyclerView taskListView;
    private View taskListHeadView;
    private TextView taskScheduleView;
    private BRouteTaskProgressBar sheduleBar;

    @ViewInject(R.id.title_layout)
    private View titleView;

    private BRouteDetailModel bRouteDetailModel;

    private TaskListAdapter taskListAdapter;

    private TaskListActivityPresenter mPresenter;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getIntentData();
        if (bRouteDetailModel == null){
            finish();
            return;
        }
        // Both the presenter and the bus registration come before rebuildTaskList, so a
        // RebuildTaskListFinished event posted during or after the rebuild reaches the handler
        // below, which reads the result through mPresenter.
        mPresenter = new TaskListActivityPresenter(this);
        EventBus.getDefault().register(this);
        initViews();
        mPresenter.rebuildTaskList(bRouteDetailModel.getTaskModelList());
    }

    private void getIntentData(){
        bRouteDetailModel = (BRouteDetailModel) getIntent().getSerializableExtra("b_route_detail");
    }

    private void initViews(){
        // 透明状态栏
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            RelativeLayout.LayoutParams statusLayoutParams = (RelativeLayout.LayoutParams) titleView.getLayoutParams();
            statusLayoutParams.topMargin = ScreenUtils.getStatusHeight(this);
            titleView.setLayoutParams(statusLayoutParams);
        }

        // The adapter starts with no tasks, and the real list is supplied later by
        // onEventMainThread.
        taskListAdapter = new TaskListAdapter(this, null);
        MyLayoutManager linearLayoutManager = new MyLayoutManager(this);
        // 竖直方向
        linearLayoutManager.setOrientation(1);
        taskListView.setLayoutManager(linearLayoutManager);
        taskListView.addItemDecoration(new SpacesItemDecoration(ScreenUtils.dip2px(this, 10), true));
        // The header is inflated with no parent and then added as the list's header view, so it
        // scrolls together with the tasks.
        taskListHeadView = LayoutInflater.from(this).inflate(R.layout.activity_b_route_task_list_head_layout, null);
        taskScheduleView = (TextView) taskListHeadView.findViewById(R.id.task_schedule);
        sheduleBar = (BRouteTaskProgressBar) taskListHeadView.findViewById(R.id.schedule_progressbar);
        taskListView.addHeaderView(taskListHeadView);
        taskListView.setAdapter(taskListAdapter);

        fillHeadView();

    }

    private void fillHeadView(){
        taskScheduleView.setText(bRouteDetailModel.getFinishedTaskCount() + "/" + bRouteDetailModel.getTaskCount());
        // The float cast makes this a floating-point division: 3 finished of 4 gives a progress of
        // 0.75 beside the text "3/4".
        sheduleBar.setProgress((float)bRouteDetailModel.getFinishedTaskCount()*1f / bRouteDetailModel.getTaskCount());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // mPresenter is still null when onCreate ended early because the extra was missing.
        if (mPresenter != null){
            mPresenter.onDestroy();
        }
    }

    @OnClick(R.id.title_left_btn)
    public void onClick(View view){
        switch (view.getId()){
            case R.id.title_left_btn:
                finish();
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RebuildTaskListFinished event){
        // This runs on the main thread, as the adapter update needs, and it takes the list from
        // the presenter rather than from the event.
        taskListAdapter.setTaskModels(mPresenter.getRebuildedList());

    }
}

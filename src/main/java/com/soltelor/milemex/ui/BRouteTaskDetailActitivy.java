/*
 * Shows one task taken from the launching intent under "task": its image, title, content, location
 * name and completion condition. onCreate reads the extra and closes at once if it is absent,
 * before any injected view is touched. Otherwise it moves the title bar clear of the status bar
 * and fills the views. The title bar's left button closes the screen.
 */
package com.soltelor.milemex.ui;

import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.soltelor.milemex.model.routedetail.TaskModel;
import com.soltelor.milemex.widget.MedalNameTextView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.milemex.common.FileUtil;
import com.milemex.common.ScreenUtils;
import com.milemex.ioc.annotation.ContentView;
import com.milemex.ioc.annotation.ViewInject;
import com.milemex.ioc.annotation.event.OnClick;

@ContentView(R.layout.activity_b_route_task_detail_layout)
public class BRouteTaskDetailActitivy extends BaseActivity{

    @ViewInject(R.id.task_img)
    private SimpleDraweeView taskImgView;
    @ViewInject(R.id.task_name)
    private TextView taskName;
    @ViewInject(R.id.task_content)
    private TextView taskContentView;
    @ViewInject(R.id.ok_btn)
    private MedalNameTextView okBtn;
    @ViewInject(R.id.task_locationName)
    private TextView taskLocationNameView;
    @ViewInject(R.id.task_compcondition)
    private TextView taskcompConditionView;

    @ViewInject(R.id.title_layout)
    private View titleView;


    private TaskModel taskModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getIntentData();
        // The return after finish() matters because finish only schedules the close, so without it
        // initViews and fillData would run on a null task.
        if (taskModel == null){
            finish();
            return;
        }
        initViews();
        fillData();
    }

    private void getIntentData(){
        taskModel = (TaskModel) getIntent().getSerializableExtra("task");
    }

    private void initViews(){
        // 透明状态栏
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            FrameLayout.LayoutParams statusLayoutParams = (FrameLayout.LayoutParams)titleView.getLayoutParams();
            // The title bar is pushed down by the status bar height so it is not drawn under it;
            // the cast needs the title layout's parent to be a FrameLayout, or it throws
            // ClassCastException.
            statusLayoutParams.topMargin = ScreenUtils.getStatusHeight(this);
            titleView.setLayoutParams(statusLayoutParams);
        }

        okBtn.setBackgroundPaintColor(0xfff2586b);
    }

    private void fillData(){
        // The task's image path is joined onto the server base address to form the absolute URL
        // that the image view loads.
        String imgUrl = FileUtil.connectFilePath("http://app-server.example", taskModel.getImgUrl());
        Uri imgUri = Uri.parse(imgUrl);
        taskImgView.setImageURI(imgUri);
        taskName.setText(taskModel.getTaskTitle());
        taskContentView.setText(taskModel.getTaskContent());
        taskLocationNameView.setText(taskModel.getTaskLocationName());
        taskcompConditionView.setText(taskModel.getCompCondition());
    }

    @OnClick(R.id.title_left_btn)
    public void onClick(View view){
        switch (view.getId()){
            case R.id.title_left_btn:
                finish();
                break;
        }
    }

}

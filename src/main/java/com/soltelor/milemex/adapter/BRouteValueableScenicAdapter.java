/*
 * RecyclerView adapter for one scenic's tasks, with two row types chosen by taskType. Rows of type
 * "1" are audio tasks driven by the shared MusicPlayerUtil; the rest are expandable rows with
 * start, AR and navigation buttons. Navigation, audio and header clicks come to this adapter's
 * onClick, which finds the task through the position tag, while start and AR clicks go to the
 * outside listener. Expanded rows are tracked by task id rather than by position.
 */
package com.soltelor.milemex.adapter;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.soltelor.milemex.adapter.viewholder.BRouteValueableScenicListVH1;
import com.soltelor.milemex.adapter.viewholder.BRouteValueableScenicListVH2;
import com.soltelor.milemex.event.LocationEvent;
import com.soltelor.milemex.model.routedetail.TaskModel;
import com.soltelor.milemex.ui.MileMexNaviActivity;
import com.soltelor.milemex.ui.R;
import com.soltelor.milemex.util.MusicPlayerUtil;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 必去景点详情的任务列表：音频任务(taskType "1")可播放声音并显示播放进度，其余任务可展开，
 * 未开始时显示“开始”，进行中时显示AR识别入口。开始和AR的点击交给外部的监听
 */
public class BRouteValueableScenicAdapter extends BaseWrapAdapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    private Context context;
    private List<TaskModel> taskModels;
    private LocationEvent locationInfo;
    private LayoutInflater inflater;
    /**
     * Gets start and AR clicks. It is read at bind time, so it should be set before rows are
     * bound, or they keep null.
     */
    private View.OnClickListener onClickListener;
    // 展开的任务
    private Set<Long> expandedTaskIds = new HashSet<Long>();

    public BRouteValueableScenicAdapter(Context context, List<TaskModel> taskModels, LocationEvent locationInfo, long defaultOpenTaskId) {
        this.context = context;
        this.taskModels = taskModels;
        this.locationInfo = locationInfo;
        inflater = LayoutInflater.from(context);
        // The default task starts expanded, and an id matching no task has no effect.
        expandedTaskIds.add(defaultOpenTaskId);
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public void setLocationInfo(LocationEvent locationInfo) {
        this.locationInfo = locationInfo;
    }

    public Object getObjectByPosition(int position) {
        // Null for a missing list or a position past its end.
        return taskModels == null || position >= taskModels.size() ? null : taskModels.get(position);
    }

    public void notifySelfDataSetChanged() {
        if (wrapAdapter != null) {
            wrapAdapter.notifyDataSetChanged();
        } else {
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Any other taskType, null included, gives type 2.
        return "1".equals(taskModels.get(position).getTaskType()) ? 1 : 2;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            return new BRouteValueableScenicListVH1(inflater.inflate(R.layout.activity_b_route_valuablescenic_task_item_layout1, parent, false));
        }
        return new BRouteValueableScenicListVH2(inflater.inflate(R.layout.activity_b_route_valuablescenic_task_item_layout2, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TaskModel taskModel = taskModels.get(position);
        if (holder instanceof BRouteValueableScenicListVH1) {
            BRouteValueableScenicListVH1 vh1 = (BRouteValueableScenicListVH1) holder;
            vh1.taskNameView.setText(taskModel.getTaskTitle());
            vh1.taskDesView.setText(taskModel.getTaskDesc());
            MusicPlayerUtil musicPlayer = MusicPlayerUtil.getInstance();
            // Progress comes from the player only while this task plays; otherwise audio rows show
            // 0 whatever the task's status.
            boolean playing = musicPlayer.isPlayingTask(taskModel.getTaskId());
            vh1.progressBar.setProgress(playing ? musicPlayer.musicInfoItem.getPlayProgress() : 0f);
            // 按钮播放或停止任务的声音，播放中显示进行中
            vh1.actionView.setImageResource(playing ? R.drawable.milemex_b_route_detail_task_state_inprogress : R.drawable.milemex_b_route_detail_task_state_start);
            vh1.actionView.setTag(R.id.detail_node_click_position, position);
            // Audio buttons always route here, where onClick toggles playback.
            vh1.actionView.setOnClickListener(this);
            return;
        }
        BRouteValueableScenicListVH2 vh2 = (BRouteValueableScenicListVH2) holder;
        vh2.taskNameView.setText(taskModel.getTaskTitle());
        vh2.taskDesView.setText(taskModel.getTaskDesc());
        vh2.taskBottomDesView.setText(taskModel.getTaskContent());
        vh2.taskLocationNameView.setText(taskModel.getTaskLocationName());
        vh2.taskCompconditionView.setText(taskModel.getCompCondition());
        // Visibility follows the id set, so a toggled row keeps its state when rebound or moved.
        vh2.expandView.setVisibility(expandedTaskIds.contains(taskModel.getTaskId()) ? View.VISIBLE : View.GONE);
        // -1未开始，0进行中，1已完成
        vh2.startView.setVisibility(taskModel.getMemberTaskStatus() == -1 ? View.VISIBLE : View.GONE);
        // A task in progress without an image url shows neither start nor AR.
        vh2.arView.setVisibility(taskModel.getMemberTaskStatus() == 0 && !TextUtils.isEmpty(taskModel.getImgUrl()) ? View.VISIBLE : View.GONE);
        vh2.topLayout.setTag(R.id.detail_node_click_position, position);
        vh2.startView.setTag(R.id.detail_node_click_position, position);
        vh2.arView.setTag(R.id.detail_node_click_position, position);
        // Every clickable view gets the position tag, including those handed to the outside
        // listener, so it can look the task up with getObjectByPosition.
        vh2.navigationBtn.setTag(R.id.detail_node_click_position, position);
        vh2.topLayout.setOnClickListener(this);
        vh2.navigationBtn.setOnClickListener(this);
        // Set on every bind, so recycled holders pick up the current outside listener.
        vh2.startView.setOnClickListener(onClickListener);
        vh2.arView.setOnClickListener(onClickListener);
    }

    @Override
    public int getItemCount() {
        return taskModels == null ? 0 : taskModels.size();
    }

    @Override
    public void onClick(View v) {
        // Every view routed here was tagged with its position in onBindViewHolder.
        TaskModel taskModel = taskModels.get((int) v.getTag(R.id.detail_node_click_position));
        if (v.getId() == R.id.navigation_btn) {
            Intent intent = new Intent(context, MileMexNaviActivity.class);
            intent.putExtra("longitude", taskModel.getTaskYposition());
            intent.putExtra("latitude", taskModel.getTaskXposition());
            context.startActivity(intent);
        } else if (v.getId() == R.id.action_btn) {
            MusicPlayerUtil.getInstance().playOrStop((Application) context.getApplicationContext(), taskModel.getMusicInfoItem());
        } else {
            // 点击任务头部展开或收起
            if (!expandedTaskIds.remove(taskModel.getTaskId())) {
                expandedTaskIds.add(taskModel.getTaskId());
            }
            // A full refresh rebinds every row, so expandView follows the updated set.
            notifySelfDataSetChanged();
        }
    }
}

/*
 * Binds route task entries to RecyclerView rows through BaseWrapAdapter. Each row shows a task
 * icon loaded from a server-relative path, a title, and a location line. A header is shown only on
 * entries flagged as first in their group, and a status badge is styled from the member's task
 * status. setTaskModels swaps the list and notifies the wrapping adapter when one exists,
 * otherwise this adapter itself. The adapter registers itself as each row's click listener and
 * tags the row with its position.
 */
package com.soltelor.milemex.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.soltelor.milemex.adapter.viewholder.TaskAdapterVH;
import com.soltelor.milemex.model.routedetail.TaskModel;
import com.soltelor.milemex.ui.R;
import com.milemex.common.FileUtil;

import java.util.List;

public class TaskListAdapter extends BaseWrapAdapter<TaskAdapterVH> implements View.OnClickListener {

    private Context context;

    private List<TaskModel> taskModels;

    private LayoutInflater inflater;

    /**
     * Resolved once in the constructor from color resources, so each bind reuses them rather than
     * looking them up again.
     */
    private int startColor;

    private int inprogressColor;

    private int finishedColor;



    public TaskListAdapter(Context context, List<TaskModel> taskModels) {
        this.context = context;
        this.taskModels = taskModels;
        inflater = LayoutInflater.from(context);

        startColor = context.getResources().getColor(R.color.accent);
        inprogressColor = context.getResources().getColor(R.color.blue);
        finishedColor = context.getResources().getColor(R.color.primary_text);

    }

    @Override
    public TaskAdapterVH onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.activity_b_route_task_list_item_layout,null);
        return new TaskAdapterVH(view);
    }

    @Override
    public void onBindViewHolder(TaskAdapterVH holder, final int position) {

        TaskModel taskModel = taskModels.get(position);

        // Only the first entry of a group shows the header. A counter flag of 1 selects the first
        // heading text, and any other value selects the second. The else branch hides the header
        // again on recycled rows.
        if (taskModel.isInListFirst()){
            if (taskModel.getCounterFlag() == 1){
                holder.taskTypeview.setText("主线任务");
            }else{
                holder.taskTypeview.setText("收集任务");
            }
            holder.topLayout.setVisibility(View.VISIBLE);
        }else{
            holder.topLayout.setVisibility(View.GONE);
        }

        // The icon path from the model is joined onto the fixed server base by
        // FileUtil.connectFilePath, then parsed into a Uri for the image view.
        String imgUrl = FileUtil.connectFilePath("http://app-server.example", taskModel.getIconUrl());
        Uri imgUri = Uri.parse(imgUrl);
        holder.taskImgView.setImageURI(imgUri);

        holder.taskNameView.setText(taskModel.getTaskTitle());

        holder.taskLocationView.setText("任务地点:"+taskModel.getTaskLocationName());

        // The position is stored as the row tag so onClick can find which TaskModel was tapped.
        holder.itemView.setTag(R.id.detail_node_click_position,position);
        holder.itemView.setOnClickListener(this);

        // Status -1, 0 and 1 each set their own background, text color and label, and make the
        // badge visible. Any other value hides it. Each branch resets visibility because a
        // recycled holder may still be hidden from a previous bind.
        if (-1 == taskModel.getMemberTaskStatus()){

            holder.taskStateView.setBackgroundResource(R.drawable.milemex_b_route_detail_task_state_start);

            holder.taskStateView.setTextColor(startColor);

            holder.taskStateView.setText("开始");

            holder.taskStateView.setVisibility(View.VISIBLE);

        }else if (0 == taskModel.getMemberTaskStatus()){

            holder.taskStateView.setBackgroundResource(R.drawable.milemex_b_route_detail_task_state_inprogress);

            holder.taskStateView.setTextColor(inprogressColor);

            holder.taskStateView.setText("进行中");

            holder.taskStateView.setVisibility(View.VISIBLE);

        }else if (1 == taskModel.getMemberTaskStatus()){

            holder.taskStateView.setBackgroundResource(R.drawable.milemex_b_route_detail_task_state_finished);

            holder.taskStateView.setTextColor(finishedColor);

            holder.taskStateView.setText("已完成");

            holder.taskStateView.setVisibility(View.VISIBLE);

        }else{
            holder.taskStateView.setVisibility(View.GONE);

        }

    }

    @Override
    public int getItemCount() {

        return taskModels==null?0:taskModels.size();
    }

    public void setTaskModels(List<TaskModel> taskModels) {
        this.taskModels = taskModels;
        // When this adapter is wrapped, the notification goes to the wrapper, so the change
        // reaches the RecyclerView through the adapter it actually holds.
        if (wrapAdapter != null ){
            wrapAdapter.notifyDataSetChanged();
        }else{
            notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids follow list order rather than task identity.
        return position;
    }
}

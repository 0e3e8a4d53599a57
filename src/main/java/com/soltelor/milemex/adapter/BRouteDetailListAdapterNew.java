/*
 * Backs a RecyclerView with a mixed list whose row type is each entry's objectType and whose
 * payload object differs by type. Clickable views are tagged with their adapter position and
 * routed to this adapter's onClick, which branches on view id. The action button toggles audio,
 * the parking layout opens navigation, and any other row opens the scenic detail screen after
 * storing the scenic in GlobalDataUtil. A task row finds its scenic by scanning the list for a
 * scenic entry with the task's relation id.
 */
package com.soltelor.milemex.adapter;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.soltelor.milemex.adapter.viewholder.BRouteListDayVH;
import com.soltelor.milemex.adapter.viewholder.BRouteListTaskVH;
import com.soltelor.milemex.adapter.viewholder.BRouteListValuableScenicVH;
import com.soltelor.milemex.common.GlobalDataUtil;
import com.soltelor.milemex.model.routedetail.BRouteListData;
import com.soltelor.milemex.model.routedetail.TaskModel;
import com.soltelor.milemex.model.routedetail.ValuableScenic;
import com.soltelor.milemex.ui.BRouteDetailActivityNew;
import com.soltelor.milemex.ui.BRouteValuableScenicDetailActivity;
import com.soltelor.milemex.ui.MileMexNaviActivity;
import com.soltelor.milemex.ui.R;
import com.soltelor.milemex.util.MusicPlayerUtil;
import com.milemex.common.FileUtil;

import java.util.List;

/**
 * B路线详情列表：objectType 1景点，2任务，3天数标题。
 * 点击景点或任务打开景点详情（BRouteValuableScenicDetailActivity），点击停车点去导航，
 * 点击音频任务的按钮播放或停止它的声音
 */
public class BRouteDetailListAdapterNew extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    /**
     * Used to start screens; when it is a BRouteDetailActivityNew, its location info goes along to
     * the scenic detail.
     */
    private Context context;
    private List<BRouteListData> bRouteListDatas;
    // 是否是开启任务的列表
    private boolean isTaskOpen;
    private LayoutInflater inflater;

    public BRouteDetailListAdapterNew(Context context, List<BRouteListData> bRouteListDatas, boolean isTaskOpen) {
        this.context = context;
        this.bRouteListDatas = bRouteListDatas;
        this.isTaskOpen = isTaskOpen;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Returns the BRouteListData entry, not its payload.
     */
    public Object getObjectByPosition(int position) {
        return bRouteListDatas.get(position);
    }

    @Override
    public int getItemViewType(int position) {
        return bRouteListDatas.get(position).getObjectType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Types 1 and 2 pick scenic and task holders; any other type becomes a day header.
        switch (viewType) {
            case 1:
                return new BRouteListValuableScenicVH(inflater.inflate(R.layout.activity_b_route_detail_list_scenic_item_layout, parent, false));
            case 2:
                return new BRouteListTaskVH(inflater.inflate(R.layout.activity_b_route_detail_list_task_item_layout, parent, false));
            default:
                return new BRouteListDayVH(inflater.inflate(R.layout.activity_b_route_detail_list_day_item_layout, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The payload must match the type: ValuableScenic for 1, TaskModel for 2 and a String
        // otherwise, or the casts below fail.
        Object data = bRouteListDatas.get(position).getObjectData();
        // onClick reads the position back from this tag, which is set on every bind because
        // holders are recycled between positions.
        holder.itemView.setTag(R.id.detail_node_click_position, position);
        if (holder instanceof BRouteListValuableScenicVH) {
            BRouteListValuableScenicVH scenicVH = (BRouteListValuableScenicVH) holder;
            ValuableScenic valuableScenic = (ValuableScenic) data;
            scenicVH.scenicImg.setImageURI(Uri.parse(FileUtil.connectFilePath("http://app-server.example", valuableScenic.getImgUrl1())));
            scenicVH.scenicTitleView.setText(valuableScenic.getScenicTitle());
            scenicVH.distanceView.setText(valuableScenic.getDistanceInterval());
            scenicVH.scenicTagView.setText(TextUtils.isEmpty(valuableScenic.getScenicTag()) ? "" : valuableScenic.getScenicTag());
            scenicVH.scenicTopContentView.setText(valuableScenic.getScenicTopContent());
            // 停车点为空时显示“无”，不能导航
            String parkingPortName = TextUtils.isEmpty(valuableScenic.getExtend3()) ? "无" : valuableScenic.getExtend3();
            scenicVH.parkingSpot.setText(context.getString(R.string.parking_port_name, parkingPortName));
            scenicVH.navigationBtn.setVisibility(TextUtils.isEmpty(valuableScenic.getExtend3()) ? View.INVISIBLE : View.VISIBLE);
            scenicVH.parkingLayout.setTag(R.id.detail_node_click_position, position);
            // Clearing the listener matters for recycled holders, since one left from an earlier
            // scenic would open navigation for a scenic with no parking spot.
            scenicVH.parkingLayout.setOnClickListener(TextUtils.isEmpty(valuableScenic.getExtend3()) ? null : this);
            scenicVH.hasTasksLayout.setVisibility(isTaskOpen && valuableScenic.isHasTasks() ? View.VISIBLE : View.GONE);
            holder.itemView.setOnClickListener(this);
        } else if (holder instanceof BRouteListTaskVH) {
            BRouteListTaskVH taskVH = (BRouteListTaskVH) holder;
            TaskModel taskModel = (TaskModel) data;
            taskVH.taskNameView.setText(taskModel.getTaskTitle());
            taskVH.taskDesView.setText(taskModel.getTaskDesc());
            // 音频任务的按钮播放或停止它的声音，播放中显示进行中和播放进度；已完成的任务进度为满
            boolean audio = "1".equals(taskModel.getTaskType());
            MusicPlayerUtil musicPlayer = MusicPlayerUtil.getInstance();
            // Only audio tasks can count as playing, and the player is asked about this task id.
            boolean playing = audio && musicPlayer.isPlayingTask(taskModel.getTaskId());
            // Example: a finished task that is not playing shows progress 1 and the finished icon.
            // While its audio plays, it shows the player's progress and the in-progress icon
            // instead.
            taskVH.progressBar.setProgress(playing ? musicPlayer.musicInfoItem.getPlayProgress() : taskModel.getMemberTaskStatus() == 1 ? 1f : 0f);
            taskVH.actionView.setImageResource(playing ? R.drawable.milemex_b_route_detail_task_state_inprogress : taskModel.getMemberTaskStatus() == 1
                    ? R.drawable.milemex_b_route_detail_task_state_finished : R.drawable.milemex_b_route_detail_task_state_start);
            taskVH.actionView.setTag(R.id.detail_node_click_position, position);
            taskVH.actionView.setOnClickListener(audio ? this : null);
            // setOnClickListener marks a view clickable even when given null, so this call must
            // come after it to leave non-audio buttons inert.
            taskVH.actionView.setClickable(audio);
            holder.itemView.setOnClickListener(this);
        } else {
            ((BRouteListDayVH) holder).dayView.setText((String) data);
        }
    }

    @Override
    public int getItemCount() {
        return bRouteListDatas == null ? 0 : bRouteListDatas.size();
    }

    @Override
    public void onClick(View v) {
        // Every view sent here carries this tag from onBindViewHolder, and the cast unboxes the
        // stored Integer.
        int position = (int) v.getTag(R.id.detail_node_click_position);
        Object data = bRouteListDatas.get(position).getObjectData();
        if (v.getId() == R.id.action_btn) {
            // Only audio task buttons get this listener, so the payload here is a TaskModel.
            MusicPlayerUtil.getInstance().playOrStop((Application) context.getApplicationContext(), ((TaskModel) data).getMusicInfoItem());
            return;
        }
        // The parking layout only gets the listener when a parking spot exists.
        if (v.getId() == R.id.parking_sport_layout) {
            ValuableScenic valuableScenic = (ValuableScenic) data;
            Intent intent = new Intent(context, MileMexNaviActivity.class);
            intent.putExtra("longitude", valuableScenic.getYPosition());
            intent.putExtra("latitude", valuableScenic.getXPosition());
            context.startActivity(intent);
            return;
        }
        ValuableScenic valuableScenic;
        Intent intent = new Intent(context, BRouteValuableScenicDetailActivity.class);
        if (data instanceof TaskModel) {
            // 任务打开它所在的景点，并默认展开这个任务
            TaskModel taskModel = (TaskModel) data;
            // Null when no scenic entry in this list has the task's relation id, and the click
            // then does nothing.
            valuableScenic = findScenic(taskModel.getRelationScenicId());
            intent.putExtra("defaultopen_taskid", taskModel.getTaskId());
        } else {
            valuableScenic = (ValuableScenic) data;
        }
        if (valuableScenic == null) {
            return;
        }
        // The scenic is not put in the intent; it is stored in GlobalDataUtil before the screen
        // starts.
        GlobalDataUtil.getInstance().setbValuableScenic(valuableScenic);
        if (context instanceof BRouteDetailActivityNew) {
            intent.putExtra("location_info", ((BRouteDetailActivityNew) context).getLocationInfo());
        }
        intent.putExtra("isopen", isTaskOpen);
        context.startActivity(intent);
    }

    /**
     * Linear scan in which the first scenic entry with the id wins, so duplicates resolve to the
     * earliest position.
     */
    private ValuableScenic findScenic(long scenicId) {
        for (BRouteListData bRouteListData : bRouteListDatas) {
            // The type test comes first so the cast only ever sees scenic payloads.
            if (bRouteListData.getObjectType() == 1 && ((ValuableScenic) bRouteListData.getObjectData()).getScenicId() == scenicId) {
                return (ValuableScenic) bRouteListData.getObjectData();
            }
        }
        return null;
    }
}

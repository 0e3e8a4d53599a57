/*
 * Holds the views of a task-type scenic row: a type icon, name, description, a HorProgressBar, an
 * action image and a content container. It looks up the same ids as BRouteListTaskVH minus the
 * arrow, but does not implement AnimatorAdapter.ShouldAnimate.
 */
package com.soltelor.milemex.adapter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltelor.milemex.ui.R;
import com.soltelor.milemex.widget.HorProgressBar;

/**
 *  B路线景点列表ViewHolder（任务类型）
 */
public class BRouteValueableScenicListVH1 extends RecyclerView.ViewHolder {
    public ImageView taskTypeImg;
    public TextView taskDesView;
    public TextView taskNameView;
    public HorProgressBar progressBar;
    public ImageView actionView;
    public View contentLayout;

    public BRouteValueableScenicListVH1(View itemView) {
        super(itemView);
        taskTypeImg = (ImageView) itemView.findViewById(R.id.task_type_ico);
        taskDesView = (TextView) itemView.findViewById(R.id.task_des);
        taskNameView = (TextView) itemView.findViewById(R.id.task_name);
        progressBar = (HorProgressBar) itemView.findViewById(R.id.progress);
        actionView = (ImageView) itemView.findViewById(R.id.action_btn);
        contentLayout = itemView.findViewById(R.id.content_layout);
    }
}

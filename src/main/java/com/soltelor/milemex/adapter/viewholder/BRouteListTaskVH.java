/*
 * Holds the views of a task row in a B-route itinerary list: a type icon, name, description, a
 * HorProgressBar, an action image and an arrow, each found once by id. Unlike the day and scenic
 * holders, it returns true from shouldAnimate for every position.
 */
package com.soltelor.milemex.adapter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltelor.milemex.ui.R;
import com.soltelor.milemex.widget.HorProgressBar;
import com.soltelor.milemex.widget.recyclerview.adapter.AnimatorAdapter;

/**
 * B路线行程任务adapter的Viewholder
 */
public class BRouteListTaskVH extends RecyclerView.ViewHolder implements AnimatorAdapter.ShouldAnimate {
    /**
     * Kept as a plain View, so only generic View calls such as visibility or click listeners apply
     * without a cast.
     */
    public View contentLayout;
    public ImageView taskTypeImg;
    public TextView taskDesView;
    public TextView taskNameView;
    public HorProgressBar progressBar;
    public ImageView actionView;
    public View arrowView;

    public BRouteListTaskVH(View itemView) {
        super(itemView);
        contentLayout = itemView.findViewById(R.id.content_layout);
        taskTypeImg = (ImageView) itemView.findViewById(R.id.task_type_ico);
        taskDesView = (TextView) itemView.findViewById(R.id.task_des);
        taskNameView = (TextView) itemView.findViewById(R.id.task_name);
        progressBar = (HorProgressBar) itemView.findViewById(R.id.progress);
        actionView = (ImageView) itemView.findViewById(R.id.action_btn);
        arrowView = itemView.findViewById(R.id.arrow_ico);
    }

    @Override
    public boolean shouldAnimate(int position) {
        return true;
    }
}

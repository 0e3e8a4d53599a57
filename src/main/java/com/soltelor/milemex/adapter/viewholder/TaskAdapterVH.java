/*
 * Caches a task row's top container, drawee image and four text views, all found once by id at
 * construction. A missing id leaves its field null, and a wrong view type fails its cast.
 */
package com.soltelor.milemex.adapter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.soltelor.milemex.ui.R;
import com.facebook.drawee.view.SimpleDraweeView;

public class TaskAdapterVH extends RecyclerView.ViewHolder {
    public View topLayout;
    public TextView taskTypeview;
    public SimpleDraweeView taskImgView;
    public TextView taskNameView;
    public TextView taskLocationView;
    public TextView taskStateView;

    public TaskAdapterVH(View itemView) {
        super(itemView);
        // topLayout is stored as a bare View while every other field is cast, so any container
        // type under top_layout is accepted.
        topLayout = itemView.findViewById(R.id.top_layout);
        taskTypeview = (TextView) itemView.findViewById(R.id.task_type);
        taskImgView = (SimpleDraweeView) itemView.findViewById(R.id.task_img);
        taskNameView = (TextView) itemView.findViewById(R.id.task_name);
        taskLocationView = (TextView) itemView.findViewById(R.id.task_location);
        taskStateView = (TextView) itemView.findViewById(R.id.task_state);

    }
}

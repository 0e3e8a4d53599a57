/*
 * Holds the views of an expandable task row in the valuable-scenic list. The top layout carries
 * the type icon, name and description. A lower section carries a bottom description, location
 * name, completion condition, and the AR, start and navigation views. Through
 * ExpandableViewHoldersUtil.Expandable it hands out expandView as the part to expand or collapse.
 */
package com.soltelor.milemex.adapter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltelor.milemex.ui.R;
import com.soltelor.milemex.widget.recyclerviewitemresize.ExpandableViewHoldersUtil;

/**
 * B路线价值景点列表Viewholder（任务类型）
 *
 */
public class BRouteValueableScenicListVH2 extends RecyclerView.ViewHolder implements ExpandableViewHoldersUtil.Expandable {
    public ImageView taskTypeImg;
    public TextView taskNameView;
    public TextView taskDesView;
    public View topLayout;
    public View expandView;
    public TextView taskBottomDesView;
    public TextView taskLocationNameView;
    public TextView taskCompconditionView;
    public View arView;
    public View startView;
    public View navigationBtn;

    public BRouteValueableScenicListVH2(View itemView) {
        super(itemView);
        taskTypeImg = (ImageView) itemView.findViewById(R.id.task_type_ico);
        taskNameView = (TextView) itemView.findViewById(R.id.task_name);
        taskDesView = (TextView) itemView.findViewById(R.id.task_des);
        topLayout = itemView.findViewById(R.id.task_top_layout);
        // The layout id is spelled expend_layout; getExpandView returns this same view, so a
        // mismatch in the layout leaves it null.
        expandView = itemView.findViewById(R.id.expend_layout);
        taskBottomDesView = (TextView) itemView.findViewById(R.id.task_bottom_des);
        taskLocationNameView = (TextView) itemView.findViewById(R.id.task_locationName);
        taskCompconditionView = (TextView) itemView.findViewById(R.id.task_compcondition);
        arView = itemView.findViewById(R.id.ar_img);
        startView = itemView.findViewById(R.id.start_btn);
        navigationBtn = itemView.findViewById(R.id.navigation_btn);
    }

    @Override
    public View getExpandView() {
        return expandView;
    }
}

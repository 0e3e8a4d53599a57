/*
 * Holds the views of a scenic-spot row in a B-route list, found once by id so an adapter can fill
 * the image, title, tag, top content, distance and parking name directly. If the layout lacks one
 * of these ids, findViewById leaves that field null. The navigation button and the task and
 * parking containers are plain Views, usable for visibility and clicks without a cast.
 * shouldAnimate returns false for every position.
 */
package com.soltelor.milemex.adapter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.soltelor.milemex.ui.R;
import com.soltelor.milemex.widget.recyclerview.adapter.AnimatorAdapter;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * B路线景点列表viewholder（景点类型）
 */
public class BRouteListValuableScenicVH extends RecyclerView.ViewHolder  implements AnimatorAdapter.ShouldAnimate {
    public SimpleDraweeView scenicImg;
    public TextView scenicTitleView;
    public View navigationBtn;
    public TextView parkingSpot; //停车点名称
    public TextView distanceView; //距离
    public View hasTasksLayout; //有任务的先容器
    public TextView scenicTagView;
    public View parkingLayout; //有停车试图的容器
    public TextView scenicTopContentView;

    public BRouteListValuableScenicVH(View itemView) {
        super(itemView);
        scenicImg = (SimpleDraweeView) itemView.findViewById(R.id.scenic_img1);
        scenicTitleView = (TextView) itemView.findViewById(R.id.scenic_name1);
        navigationBtn = itemView.findViewById(R.id.navigation_btn1);
        parkingSpot = (TextView) itemView.findViewById(R.id.parking_spot1);
        distanceView = (TextView) itemView.findViewById(R.id.scenic_distance1);
        hasTasksLayout = itemView.findViewById(R.id.has_tasks_layout);
        scenicTagView = (TextView) itemView.findViewById(R.id.scenic_tag);
        parkingLayout = itemView.findViewById(R.id.parking_sport_layout);
        scenicTopContentView = (TextView) itemView.findViewById(R.id.scenicTopContent);
    }

    @Override
    public boolean shouldAnimate(int position) {
        return false;
    }
}

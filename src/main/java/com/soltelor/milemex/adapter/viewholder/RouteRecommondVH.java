/*
 * Holds a route row's two drawee images, its name text and its cycle-day text. All are found once
 * by id in the constructor.
 */
package com.soltelor.milemex.adapter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.soltelor.milemex.ui.R;
import com.facebook.drawee.view.SimpleDraweeView;

public class RouteRecommondVH extends RecyclerView.ViewHolder {
    public SimpleDraweeView imgView;
    public SimpleDraweeView imgzhezhaoView;
    public TextView desView;
    public TextView routeCycleDayView;
    public RouteRecommondVH(View itemView) {
        super(itemView);
        imgView = (SimpleDraweeView) itemView.findViewById(R.id.route_img);
        // imgzhezhaoView is a second SimpleDraweeView from list_item_zhezhao, separate from
        // imgView, so the two can hold different images.
        imgzhezhaoView = (SimpleDraweeView) itemView.findViewById(R.id.list_item_zhezhao);
        desView = (TextView) itemView.findViewById(R.id.route_name);
        routeCycleDayView = (TextView) itemView.findViewById(R.id.route_cycle_day);
    }
}

/*
 * Caches the child views of one route row in public fields. They are found once in the
 * constructor, so an adapter can refill them on each rebind without searching the view tree again.
 */
package com.soltelor.milemex.adapter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltelor.milemex.ui.R;
import com.facebook.drawee.view.SimpleDraweeView;

public class HomeRecommondVH extends RecyclerView.ViewHolder {
    public SimpleDraweeView routeImg;
    public TextView routeName;
    public ImageView collectState;
    public TextView collectCounts;
    public TextView recommondViews;

    public HomeRecommondVH(View itemView) {
        super(itemView);
        routeImg = (SimpleDraweeView) itemView.findViewById(R.id.route_img);
        routeName = (TextView) itemView.findViewById(R.id.route_name);
        // Stored as a plain ImageView, so a view of any other type under collect_img fails this
        // cast with ClassCastException.
        collectState = (ImageView) itemView.findViewById(R.id.collect_img);
        collectCounts = (TextView) itemView.findViewById(R.id.collect_count);
        recommondViews = (TextView) itemView.findViewById(R.id.route_recommond);
    }
}

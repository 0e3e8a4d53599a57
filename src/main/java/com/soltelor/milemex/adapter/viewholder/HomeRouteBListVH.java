/*
 * Keeps the image, text and bottom container views of one route row. Each is found once by id in
 * the constructor, and a missing id leaves its field null.
 */
package com.soltelor.milemex.adapter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.soltelor.milemex.ui.R;
import com.facebook.drawee.view.SimpleDraweeView;

public class HomeRouteBListVH extends RecyclerView.ViewHolder {
    public SimpleDraweeView routeImg;
    public TextView routeName;
    public TextView routeDays;
    public TextView routeType;
    public View bottomLayout;

    public HomeRouteBListVH(View itemView) {
        super(itemView);
        routeImg = (SimpleDraweeView) itemView.findViewById(R.id.route_img);
        routeName = (TextView) itemView.findViewById(R.id.route_name);
        routeDays = (TextView) itemView.findViewById(R.id.route_days);
        routeType = (TextView) itemView.findViewById(R.id.route_type);
        // bottomLayout is kept as a bare View with no cast, so any view type under bottom_layout
        // is accepted.
        bottomLayout = itemView.findViewById(R.id.bottom_layout);
    }
}

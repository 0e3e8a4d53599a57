/*
 * Caches the image, three text views and three container views of one route card. All are found by
 * id once at construction and reused on every rebind of the recycled row.
 */
package com.soltelor.milemex.adapter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.soltelor.milemex.ui.R;
import com.facebook.drawee.view.SimpleDraweeView;

public class HomeRouteListVH extends RecyclerView.ViewHolder {
    public SimpleDraweeView routeImg;
    public TextView routeName;
    public TextView routeDistance;
    public TextView routeType;
    public View bottomLayout;
    public View cardView;
    public View routeInfoLayout;

    public HomeRouteListVH(View itemView) {
        super(itemView);
        routeImg = (SimpleDraweeView) itemView.findViewById(R.id.route_img);
        routeName = (TextView) itemView.findViewById(R.id.route_name);
        routeDistance = (TextView) itemView.findViewById(R.id.route_distance);
        routeType = (TextView) itemView.findViewById(R.id.route_type);
        // The three containers are stored uncast, so their layout type can change without touching
        // this class; only the image and text lookups depend on exact types.
        bottomLayout = itemView.findViewById(R.id.bottom_layout);
        cardView = itemView.findViewById(R.id.card_view);
        routeInfoLayout = itemView.findViewById(R.id.find_item_info);
    }
}

/*
 * Keeps a search result row's drawee image, title and description views, each found once by id.
 */
package com.soltelor.milemex.adapter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.soltelor.milemex.ui.R;
import com.facebook.drawee.view.SimpleDraweeView;

public class RouteSearchListVH extends RecyclerView.ViewHolder {

    public SimpleDraweeView routeImg ;
    public TextView routeTitle;
    public TextView routeDes;
    public RouteSearchListVH(View itemView) {
        super(itemView);
        routeImg = (SimpleDraweeView) itemView.findViewById(R.id.route_img);
        // These ids (routeName, routeDes) are camel case, unlike the snake case route_img, so
        // renaming them in the layout means changing them here too.
        routeTitle = (TextView) itemView.findViewById(R.id.routeName);
        routeDes = (TextView) itemView.findViewById(R.id.routeDes);
    }
}

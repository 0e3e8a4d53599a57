/*
 * Holds the views of one saved-route card, looked up once by id when the row is created so that
 * CollectAdapter can fill them on each bind without searching the layout again.
 */
package com.soltelor.milemex.ui.userinfo;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltelor.milemex.ui.R;
import com.facebook.drawee.view.SimpleDraweeView;

public class CollectItemVH extends RecyclerView.ViewHolder {

    public CardView cardView;
    public SimpleDraweeView routeImageView;
    public TextView routeNameViw;
    public TextView routeDistanceView;
    public TextView routeTypeViw;
    public ImageView collectStateView;

    /**
     * Each field is cast to the type expected at its id, so a layout that holds a different view
     * type there fails here, when the row is created.
     */
    public CollectItemVH(View itemView) {
        super(itemView);
        cardView = (CardView)itemView.findViewById(R.id.card_view);
        routeImageView = (SimpleDraweeView)itemView.findViewById(R.id.route_img);
        routeNameViw = (TextView)itemView.findViewById(R.id.route_name);
        routeDistanceView = (TextView)itemView.findViewById(R.id.route_distance);
        routeTypeViw = (TextView)itemView.findViewById(R.id.route_type);
        collectStateView = (ImageView)itemView.findViewById(R.id.collect_state);

    }
}

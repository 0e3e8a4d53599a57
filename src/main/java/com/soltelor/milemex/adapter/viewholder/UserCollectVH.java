/*
 * Caches a saved route card's CardView, drawee image, three text views and collect-state icon. All
 * are found once by id in the constructor and reused across rebinds.
 */
package com.soltelor.milemex.adapter.viewholder;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltelor.milemex.ui.R;
import com.facebook.drawee.view.SimpleDraweeView;

public class UserCollectVH extends RecyclerView.ViewHolder {
    public CardView cardView;
    public SimpleDraweeView routeImageView;
    public TextView routeNameViw;
    public TextView routeDistanceView;
    public TextView routeTypeViw;
    public ImageView collectStateView;
    public UserCollectVH(View itemView) {
        super(itemView);
        cardView = (CardView) itemView.findViewById(R.id.card_view);
        routeImageView = (SimpleDraweeView) itemView.findViewById(R.id.route_img);
        routeNameViw = (TextView) itemView.findViewById(R.id.route_name);
        routeDistanceView = (TextView) itemView.findViewById(R.id.route_distance);
        routeTypeViw = (TextView) itemView.findViewById(R.id.route_type);
        // collectStateView is a plain ImageView while routeImageView is a SimpleDraweeView.
        // routeNameViw and routeTypeViw are the field names exactly as written.
        collectStateView = (ImageView) itemView.findViewById(R.id.collect_state);
    }

}

/*
 * Looks up a route subject card's image and its three description views once, when the holder is
 * built. An adapter binding the card can then set each of them directly without searching the
 * layout again.
 */
package com.soltelor.milemex.adapter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.soltelor.milemex.ui.R;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Caches one route subject card: its picture and its three lines of description.
 */
public class RouteSubjectVH extends RecyclerView.ViewHolder {
    public SimpleDraweeView imageView;
    public TextView desc1;
    public TextView desc2;
    public TextView desc3;

    public RouteSubjectVH(View itemView) {
        super(itemView);
        imageView = (SimpleDraweeView) itemView.findViewById(R.id.route_subject_img);
        desc1 = (TextView) itemView.findViewById(R.id.route_subject_desc1);
        desc2 = (TextView) itemView.findViewById(R.id.route_subject_desc2);
        desc3 = (TextView) itemView.findViewById(R.id.route_subject_desc3);
    }
}

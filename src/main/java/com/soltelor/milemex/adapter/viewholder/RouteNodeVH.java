/*
 * Holds a node row's two containers, image and two text labels. Each is found once by id at
 * construction.
 */
package com.soltelor.milemex.adapter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltelor.milemex.ui.R;
import com.facebook.drawee.view.SimpleDraweeView;

public class RouteNodeVH extends RecyclerView.ViewHolder {
    public RelativeLayout topLayout;
    public LinearLayout bottomLayout;
    public SimpleDraweeView imgView;
    public TextView noteNameView;
    public TextView posiitonView;

    public RouteNodeVH(View itemView) {
        super(itemView);
        // The containers are cast to concrete layout classes. The layout must declare
        // detail_content_layout as a RelativeLayout and bottom_layout as a LinearLayout, or
        // construction throws ClassCastException.
        topLayout = (RelativeLayout) itemView.findViewById(R.id.detail_content_layout);
        bottomLayout = (LinearLayout) itemView.findViewById(R.id.bottom_layout);
        imgView = (SimpleDraweeView) itemView.findViewById(R.id.impression_img);
        noteNameView = (TextView) itemView.findViewById(R.id.impression_title);
        posiitonView = (TextView) itemView.findViewById(R.id.impression_position);
    }
}

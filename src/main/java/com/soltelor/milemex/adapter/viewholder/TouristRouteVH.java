/*
 * Holds a route row's name text and two drawee images, each resolved once by id when the holder is
 * built.
 */
package com.soltelor.milemex.adapter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.soltelor.milemex.ui.R;
import com.facebook.drawee.view.SimpleDraweeView;

public class TouristRouteVH extends RecyclerView.ViewHolder {
    public TextView routeNameView;
    public SimpleDraweeView listImgView;
    public SimpleDraweeView listImgMaksView;

    public TouristRouteVH(View itemView) {
        super(itemView);
        routeNameView = (TextView) itemView.findViewById(R.id.routeName);
        listImgView = (SimpleDraweeView) itemView.findViewById(R.id.list_img);
        // listImgMaksView comes from search_list_item_maks, a separate drawee from listImgView, so
        // each can be given its own image.
        listImgMaksView = (SimpleDraweeView) itemView.findViewById(R.id.search_list_item_maks);
    }
}

/*
 * Holds a Fresco image view and a description text view for one row, found once by id when the
 * holder is built; if the layout lacks an id, that field stays null.
 */
package com.soltelor.milemex.adapter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.soltelor.milemex.ui.R;
import com.facebook.drawee.view.SimpleDraweeView;

public class BRouteLoadingVH extends RecyclerView.ViewHolder {
    public SimpleDraweeView img;
    public TextView des;

    public BRouteLoadingVH(View itemView) {
        super(itemView);
        img = (SimpleDraweeView) itemView.findViewById(R.id.item_img1);
        des = (TextView) itemView.findViewById(R.id.item_des);
    }
}

/*
 * Holds a list row's title, up to three image slots, the layout around the first image and a
 * content container. All are looked up by id once when the holder is created.
 */
package com.soltelor.milemex.adapter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soltelor.milemex.ui.R;
import com.facebook.drawee.view.SimpleDraweeView;

public class RouteRecommondListVH extends RecyclerView.ViewHolder {
    public View firstImgLayout;
    public TextView listTitleView;
    public SimpleDraweeView listImg1;
    public SimpleDraweeView listImg2;
    public SimpleDraweeView listImg3;
    public LinearLayout listContentView;

    public RouteRecommondListVH(View itemView) {
        super(itemView);
        firstImgLayout = itemView.findViewById(R.id.first_img_layout);
        listTitleView = (TextView) itemView.findViewById(R.id.list_title);
        listImg1 = (SimpleDraweeView) itemView.findViewById(R.id.list_img1);
        listImg2 = (SimpleDraweeView) itemView.findViewById(R.id.list_img2);
        listImg3 = (SimpleDraweeView) itemView.findViewById(R.id.list_img3);
        // listContentView is typed LinearLayout, so LinearLayout methods can be called on it
        // directly. The three image fields are fixed slots, so at most three images can be shown
        // through them.
        listContentView = (LinearLayout) itemView.findViewById(R.id.content_layout);

    }
}

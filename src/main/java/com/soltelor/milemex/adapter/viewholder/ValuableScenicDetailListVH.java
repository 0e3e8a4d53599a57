/*
 * Keeps the image and description views of one row in a scenic spot's detail list. They are found
 * by id once, so each bind can set them without another lookup.
 */
package com.soltelor.milemex.adapter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.soltelor.milemex.ui.R;

/**
 * 景点下一级详情列表的ViewHolder：图片和描述
 */
public class ValuableScenicDetailListVH extends RecyclerView.ViewHolder {

    public SimpleDraweeView listImg;
    public TextView listDesView;

    public ValuableScenicDetailListVH(View itemView) {
        super(itemView);
        listImg = (SimpleDraweeView) itemView.findViewById(R.id.image);
        listDesView = (TextView) itemView.findViewById(R.id.des);
    }
}

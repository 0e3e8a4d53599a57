/*
 * Keeps the image, title and description views of one scenic spot row. They are found by id when
 * the holder is created, so binding the row needs no further lookups.
 */
package com.soltelor.milemex.adapter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.soltelor.milemex.ui.R;

/**
 * 景点详情列表的ViewHolder：图片、标题和描述
 */
public class ValuablescenicVH extends RecyclerView.ViewHolder {

    public SimpleDraweeView img;
    public TextView title;
    public TextView des;

    public ValuablescenicVH(View itemView) {
        super(itemView);
        img = (SimpleDraweeView) itemView.findViewById(R.id.image);
        title = (TextView) itemView.findViewById(R.id.title);
        des = (TextView) itemView.findViewById(R.id.des);
    }
}

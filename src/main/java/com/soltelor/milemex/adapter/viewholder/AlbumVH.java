/*
 * Holds the two views of one personal album row, found once by id when the holder is built: a
 * Fresco image view for the album picture and a text view for its name and count.
 */
package com.soltelor.milemex.adapter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.soltelor.milemex.ui.R;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * 个人相册的adapter的ViewHolder
 */
public class AlbumVH extends RecyclerView.ViewHolder {
    public SimpleDraweeView albumImgView;
    public TextView albumNameView;

    public AlbumVH(View itemView) {
        super(itemView);
        albumImgView = (SimpleDraweeView) itemView.findViewById(R.id.album_img);
        albumNameView = (TextView) itemView.findViewById(R.id.album_name_count);
    }
}

/*
 * Pairs a photo image view with a check box in one row. Both are found once by id, so a rebind can
 * update the image and the checked state together.
 */
package com.soltelor.milemex.adapter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;

import com.soltelor.milemex.ui.R;
import com.facebook.drawee.view.SimpleDraweeView;

public class PhotoSelectVH extends RecyclerView.ViewHolder {
    public SimpleDraweeView photoImgView;
    public CheckBox checkBox;

    public PhotoSelectVH(View itemView) {
        super(itemView);
        photoImgView = (SimpleDraweeView) itemView.findViewById(R.id.photo_img);
        checkBox = (CheckBox) itemView.findViewById(R.id.is_checked);
    }
}

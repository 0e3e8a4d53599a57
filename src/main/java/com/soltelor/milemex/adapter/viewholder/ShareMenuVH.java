/*
 * Holds the name label and icon of one share menu entry. They are looked up once by id, so a
 * rebind only sets text and image without searching the row again.
 */
package com.soltelor.milemex.adapter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltelor.milemex.ui.R;

public class ShareMenuVH extends RecyclerView.ViewHolder {
    public TextView shareNameView;
    public ImageView shareMenuIco;

    public ShareMenuVH(View itemView) {
        super(itemView);
        shareNameView = (TextView) itemView.findViewById(R.id.share_menu_name);
        shareMenuIco = (ImageView) itemView.findViewById(R.id.share_menu_ico);
    }
}

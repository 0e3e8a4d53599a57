/*
 * Keeps a menu entry's container, icon and label views. They are found once by id in the
 * constructor, so every rebind of the recycled row reuses the same references.
 */
package com.soltelor.milemex.adapter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltelor.milemex.ui.R;

public class HomeSildMenuVH extends RecyclerView.ViewHolder {
    public View menuItem;
    public ImageView menuIco;
    public TextView menuName;
    public HomeSildMenuVH(View itemView) {
        super(itemView);
        menuItem = itemView.findViewById(R.id.menu_item);
        menuIco = (ImageView) itemView.findViewById(R.id.menu_ico);
        menuName = (TextView) itemView.findViewById(R.id.menu_name);
    }
}

/*
 * Holds a menu row's label and icon views. They are found once by id in the constructor, so every
 * rebind of the recycled row reuses the same two references.
 */
package com.soltelor.milemex.adapter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltelor.milemex.ui.R;

public class SettingMenuVH extends RecyclerView.ViewHolder {
    public TextView menuName;
    public ImageView menuIco;
    public SettingMenuVH(View itemView) {
        super(itemView);
         menuName = (TextView) itemView.findViewById(R.id.menu_name);
         menuIco = (ImageView) itemView.findViewById(R.id.menu_ico);
    }
}

/*
 * Bare RecyclerView holder that only passes the row view to its superclass.
 */
package com.soltelor.milemex.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class ShopListVH extends RecyclerView.ViewHolder {

    public ShopListVH(View itemView) {
        super(itemView);
    }
}

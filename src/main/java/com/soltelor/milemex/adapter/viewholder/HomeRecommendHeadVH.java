/*
 * Wraps a header row's root view as is, and looks up no child views.
 */
package com.soltelor.milemex.adapter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class HomeRecommendHeadVH extends RecyclerView.ViewHolder {

    public HomeRecommendHeadVH(View itemView) {
        super(itemView);
    }
}

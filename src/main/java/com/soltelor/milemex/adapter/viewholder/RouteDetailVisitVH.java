/*
 * Keeps the one image view visit_ico of a row, found once by id in the constructor so the icon can
 * be reset on every rebind.
 */
package com.soltelor.milemex.adapter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.soltelor.milemex.ui.R;
import com.facebook.drawee.view.SimpleDraweeView;

public class RouteDetailVisitVH extends RecyclerView.ViewHolder {
    public SimpleDraweeView visitIcoView;
    public RouteDetailVisitVH(View itemView) {
        super(itemView);
        visitIcoView = (SimpleDraweeView) itemView.findViewById(R.id.visit_ico);
    }
}

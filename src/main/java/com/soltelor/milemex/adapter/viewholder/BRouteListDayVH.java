/*
 * Holds the day label of a B-route list row. Its shouldAnimate returns false for every position,
 * so this row type answers no wherever AnimatorAdapter.ShouldAnimate is asked.
 */
package com.soltelor.milemex.adapter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.soltelor.milemex.ui.R;
import com.soltelor.milemex.widget.recyclerview.adapter.AnimatorAdapter;

public class BRouteListDayVH extends RecyclerView.ViewHolder implements AnimatorAdapter.ShouldAnimate {
    public TextView dayView;

    public BRouteListDayVH(View itemView) {
        super(itemView);
        dayView = (TextView) itemView.findViewById(R.id.day);
    }

    @Override
    public boolean shouldAnimate(int position) {
        return false;
    }
}

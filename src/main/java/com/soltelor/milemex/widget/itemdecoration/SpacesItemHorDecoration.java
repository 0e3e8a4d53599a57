/*
 * Adds horizontal gaps between RecyclerView items by giving each item the configured space on its
 * right edge.
 */
package com.soltelor.milemex.widget.itemdecoration;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpacesItemHorDecoration extends RecyclerView.ItemDecoration {

    private int space;
    private boolean hasTop = true;
    public SpacesItemHorDecoration(int space) {
        this.space = space;
        hasTop = true;
    }
    public SpacesItemHorDecoration(int space,boolean hasTop) {
        this.space = space;
        this.hasTop = hasTop;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The item at position 0 also gets a left gap, so the row starts with the same space as
        // between items; passing hasTop as false drops that gap.
        if (parent.getChildLayoutPosition(view) == 0 && hasTop) {
            outRect.left = space;
        }
        outRect.right = space;
    }
}

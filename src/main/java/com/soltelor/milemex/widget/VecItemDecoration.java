package com.soltelor.milemex.widget;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Vertical gaps between the rows of a list: each row after the first is pushed down by space. With
 * hasTop the first row gets the gap too; without it a header row sits flush at the top.
 */
public class VecItemDecoration extends RecyclerView.ItemDecoration {

    private int space;
    private boolean hasTop;

    public VecItemDecoration(int space, boolean hasTop) {
        this.space = space;
        this.hasTop = hasTop;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (parent.getChildLayoutPosition(view) != 0 || hasTop) {
            outRect.top = space;
        }
    }
}

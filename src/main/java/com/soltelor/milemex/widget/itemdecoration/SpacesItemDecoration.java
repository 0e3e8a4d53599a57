package com.soltelor.milemex.widget.itemdecoration;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Vertical twin of SpacesItemHorDecoration: a gap below every item, and above the first one
 * when hasTop is set.
 */
public class SpacesItemDecoration extends RecyclerView.ItemDecoration {

    private int space;
    private boolean hasTop = true;
    public SpacesItemDecoration(int space) {
        this.space = space;
        hasTop = true;
    }
    public SpacesItemDecoration(int space,boolean hasTop) {
        this.space = space;
        this.hasTop = hasTop;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (parent.getChildLayoutPosition(view) == 0 && hasTop) {
            outRect.top = space;
        }
        outRect.bottom = space;
    }
}

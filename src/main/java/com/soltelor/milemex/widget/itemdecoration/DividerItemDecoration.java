/*
 * Reserves space after every RecyclerView item and paints one drawable into that gap.
 * getItemOffsets sizes the gap from the drawable's intrinsic width or height. onDraw runs before
 * the items are drawn and places the same drawable into each visible child's gap. Both methods
 * branch on the same orientation test, so the space they reserve and the space they paint stay in
 * step.
 */
package com.soltelor.milemex.widget.itemdecoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A divider drawable after each item: to its right for orientation 0 (horizontal lists), below it
 * for orientation 1 (vertical lists), as wide or tall as the drawable's intrinsic size.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private Drawable divider;
    private int orientation;

    public DividerItemDecoration(Context context, int orientation, int drawableId) {
        // A single drawable instance is kept and reused: onDraw resets its bounds for each child
        // before drawing it.
        this.divider = ContextCompat.getDrawable(context, drawableId);
        this.orientation = orientation;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (orientation == 0) {
            outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
        } else {
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Only attached children are visited, so dividers are painted for the visible items alone.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (orientation == 0) {
                // The divider starts past the child's right margin, because decoration offsets sit
                // outside margins; e.g. child right 300, margin 8, drawable 2 wide gives bounds
                // 308 to 310.
                int left = child.getRight() + params.rightMargin;
                divider.setBounds(left, child.getTop(), left + divider.getIntrinsicWidth(), child.getBottom());
            } else {
                int top = child.getBottom() + params.bottomMargin;
                divider.setBounds(child.getLeft(), top, child.getRight(), top + divider.getIntrinsicHeight());
            }
            divider.draw(c);
        }
    }
}

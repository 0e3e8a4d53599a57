/*
 * Lets a RecyclerView run a GridLayoutAnimationController by filling in each child's row and
 * column for the animation. setLayoutManager throws for anything but a GridLayoutManager.
 */
package com.soltelor.milemex.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.GridLayoutAnimationController;

/**
 * 应用场景,如果您的adapter在变化时,需要用到GridLayoutAnimationController,并且又用到了RecyclerView的话,<br>
 * 那么你可以将GridRecyclerView代替RecyclerView,其余的用法一模一样。<br>
 */
public class GridRecyclerView extends RecyclerView {
    public GridRecyclerView(Context context) {
        super(context);
    }

    public GridRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GridRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void attachLayoutAnimationParameters(View child, @NonNull ViewGroup.LayoutParams params, int index, int count) {
        // Without an adapter or a grid manager, the base behaviour is kept.
        if (getAdapter() != null && getLayoutManager() instanceof GridLayoutManager) {
            GridLayoutAnimationController.AnimationParameters animationParams =
                    (GridLayoutAnimationController.AnimationParameters) params.layoutAnimationParameters;

            // Reuses the parameters already on the LayoutParams when present.
            if (animationParams == null) {
                // If there are no animation parameters, create new once and attach them to
                // the LayoutParams.
                animationParams = new GridLayoutAnimationController.AnimationParameters();
                params.layoutAnimationParameters = animationParams;
            }
            int columns = ((GridLayoutManager) getLayoutManager()).getSpanCount();
            animationParams.count = count;
            animationParams.index = index;
            animationParams.columnsCount = columns;
            // Rounded up, so a partial row is counted too.
            animationParams.rowsCount = (count + columns - 1) / columns;

            // Positions are counted back from the last child: with 10 children in 3 columns there
            // are 4 rows, index 9 lands at row 3, column 2, and index 0 at row 0, column 2, so a
            // partial row ends up at the top, aligned right.
            final int invertedIndex = count - 1 - index;
            animationParams.column = columns - 1 - (invertedIndex % columns);
            animationParams.row = animationParams.rowsCount - 1 - invertedIndex / columns;

        } else {
            super.attachLayoutAnimationParameters(child, params, index, count);
        }
    }

    @Override
    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        if (!(layoutManager instanceof GridLayoutManager)) {
            // Also thrown for null, since instanceof is false for null.
            throw new ClassCastException("You should only use a GridLayoutManager with GridRecyclerView.");
        }
        super.setLayoutManager(layoutManager);
    }
}

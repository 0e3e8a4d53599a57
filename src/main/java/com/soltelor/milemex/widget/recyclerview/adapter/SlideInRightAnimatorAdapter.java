/*
 * Slides each newly bound item in from the right. Its X translation runs from the RecyclerView's
 * current width down to 0 over 400 ms, so the item starts just past the list's right edge.
 */
package com.soltelor.milemex.widget.recyclerview.adapter;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 列表项从右侧滑入
 */
public class SlideInRightAnimatorAdapter<T extends RecyclerView.ViewHolder> extends AnimatorAdapter<T> {

    public SlideInRightAnimatorAdapter(RecyclerView.Adapter<T> adapter, RecyclerView recyclerView) {
        super(adapter, recyclerView);
    }

    @Override
    protected Animator getAnimator(View view) {
        return ObjectAnimator.ofFloat(view, "translationX", mRecyclerView.getWidth(), 0).setDuration(400);
    }
}

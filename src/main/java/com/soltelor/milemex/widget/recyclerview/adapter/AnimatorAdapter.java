/*
 * Wraps another adapter and passes view creation, binding, item count, view types and ids straight
 * through to it. An observer registered on the wrapped adapter repeats each of its change notices
 * on this adapter, so the RecyclerView showing the wrapper redraws. After each bind, the
 * subclass's animator is started on the item view the first time a position beyond every earlier
 * one is bound. Positions bound in increasing order animate, and ones bound again after being
 * passed do not.
 */
package com.soltelor.milemex.widget.recyclerview.adapter;

import android.animation.Animator;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * 包装另一个adapter，列表项第一次出现时播放进入动画；ViewHolder可实现ShouldAnimate决定是否播放
 */
public abstract class AnimatorAdapter<T extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<T> {

    protected final RecyclerView.Adapter<T> mAdapter;
    protected final RecyclerView mRecyclerView;
    /**
     * Highest position bound so far. It starts at -1 so position 0 counts as new, and it only
     * grows.
     */
    private int lastAnimatedPosition = -1;

    public AnimatorAdapter(RecyclerView.Adapter<T> adapter, RecyclerView recyclerView) {
        mAdapter = adapter;
        mRecyclerView = recyclerView;
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                notifyItemRangeChanged(positionStart, itemCount, payload);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart, itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart, itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                notifyItemMoved(fromPosition, toPosition);
            }
        });
    }

    protected abstract Animator getAnimator(View view);

    @Override
    public T onCreateViewHolder(ViewGroup parent, int viewType) {
        return mAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(T holder, int position) {
        mAdapter.onBindViewHolder(holder, position);
        if (position > lastAnimatedPosition) {
            // Recorded before the holder is asked, so a position the holder declines is not
            // offered again.
            lastAnimatedPosition = position;
            // Holders that do not implement ShouldAnimate always animate.
            if (!(holder instanceof ShouldAnimate) || ((ShouldAnimate) holder).shouldAnimate(position)) {
                getAnimator(holder.itemView).start();
            }
        }
    }

    @Override
    public int getItemCount() {
        return mAdapter.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        return mAdapter.getItemViewType(position);
    }

    @Override
    public long getItemId(int position) {
        return mAdapter.getItemId(position);
    }

    /**
     * Lets a holder skip the entry animation for a given position.
     */
    public interface ShouldAnimate {
        boolean shouldAnimate(int position);
    }
}

/*
 * Adapter positions run headers, then the wrapped adapter's items, then footers; each header and
 * footer gets its own negative view type holding its list index, so onCreateViewHolder can find
 * the view again. The header and footer lists are the caller's own objects, kept by reference.
 * Only wrapped items are bound; header and footer holders wrap their views as given.
 */
package com.soltelor.milemex.widget.wraprecyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.soltelor.milemex.adapter.BaseWrapAdapter;

import java.util.LinkedList;

/**
 * Wraps an adapter with header rows before its items and footer rows after them. With
 * parallaxView set, the first header scrolls at half speed, by at most parallaxSpeed pixels.
 */
public class RecyclerWrapAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Header i has type -1000 - i and footer j type -2000 - j, so the wrapped adapter's own types
     * must stay above -1000 to reach it in onCreateViewHolder.
     */
    private static final int TYPE_HEADER = -1000;
    private static final int TYPE_FOOTER = -2000;

    private LinkedList<View> mHeaderViews;
    private LinkedList<View> mFootViews;
    private RecyclerView.Adapter mAdapter;
    private boolean parallaxView;
    private int parallaxSpeed;
    /**
     * Sum of dy since the listener was added; it is never reset.
     */
    private int scrolledY;
    private final RecyclerView.OnScrollListener parallaxScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            scrolledY += dy;
            if (!mHeaderViews.isEmpty()) {
                // Half the scroll, capped: scrolledY 300 with parallaxSpeed 100 gives min(150,
                // 100) = 100.
                mHeaderViews.getFirst().setTranslationY(Math.min(scrolledY / 2, parallaxSpeed));
            }
        }
    };

    public RecyclerWrapAdapter(LinkedList<View> headerViews, LinkedList<View> footViews, RecyclerView.Adapter adapter) {
        this(headerViews, footViews, adapter, false, 0);
    }

    public RecyclerWrapAdapter(LinkedList<View> headerViews, LinkedList<View> footViews, RecyclerView.Adapter adapter,
                               boolean parallaxView, int PARALLAX_SPEED) {
        mHeaderViews = headerViews;
        mFootViews = footViews;
        mAdapter = adapter;
        this.parallaxView = parallaxView;
        this.parallaxSpeed = PARALLAX_SPEED;
        if (adapter instanceof BaseWrapAdapter) {
            ((BaseWrapAdapter) adapter).setWrapAdapter(this);
        }
    }

    public int getHeadersCount() {
        return mHeaderViews.size();
    }

    public int getFootersCount() {
        return mFootViews.size();
    }

    public void addHeadView(View headView) {
        mHeaderViews.add(headView);
        notifyDataSetChanged();
    }

    public void addFootView(View footView) {
        mFootViews.add(footView);
        notifyDataSetChanged();
    }

    /**
     * An item was inserted at this position of the wrapped adapter.
     */
    public void notifyWrapItemInserted(int position) {
        // Shifts by the header count: with 2 headers, wrapped position 3 is row 5.
        notifyItemInserted(getHeadersCount() + position);
    }

    /**
     * The row at this wrapper position, headers counted, changed.
     */
    public void notifyWrapItemChanged(int wrapPosition) {
        notifyItemChanged(wrapPosition);
    }

    public void removeFootViews() {
        mFootViews.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null wrapped adapter counts as zero items.
        return getHeadersCount() + getFootersCount() + (mAdapter == null ? 0 : mAdapter.getItemCount());
    }

    @Override
    public int getItemViewType(int position) {
        int headers = getHeadersCount();
        if (position < headers) {
            return TYPE_HEADER - position;
        }
        int adapterCount = mAdapter == null ? 0 : mAdapter.getItemCount();
        if (position < headers + adapterCount) {
            return mAdapter.getItemViewType(position - headers);
        }
        // With 2 headers and 3 items, position 5 is footer 0 with type -2000.
        return TYPE_FOOTER - (position - headers - adapterCount);
    }

    @Override
    public long getItemId(int position) {
        // Ids are the positions, so a row's id changes when rows are inserted before it.
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType <= TYPE_HEADER && viewType > TYPE_FOOTER) {
            // Recovers the list index, e.g. type -1001 is header 1.
            return new RecyclerView.ViewHolder(detach(mHeaderViews.get(TYPE_HEADER - viewType))) {};
        }
        if (viewType <= TYPE_FOOTER) {
            return new RecyclerView.ViewHolder(detach(mFootViews.get(TYPE_FOOTER - viewType))) {};
        }
        return mAdapter.onCreateViewHolder(parent, viewType);
    }

    private View detach(View view) {
        // A View can have only one parent, and adding one that still has a parent throws, so it is
        // taken out of its old one first.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        return view;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int headers = getHeadersCount();
        int adapterPosition = position - headers;
        // Header and footer rows fall outside this range and bind nothing.
        if (adapterPosition >= 0 && mAdapter != null && adapterPosition < mAdapter.getItemCount()) {
            mAdapter.onBindViewHolder(holder, adapterPosition);
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        if (parallaxView) {
            // Removed first so a second attach does not register the listener twice.
            recyclerView.removeOnScrollListener(parallaxScrollListener);
            recyclerView.addOnScrollListener(parallaxScrollListener);
        }
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // Removed whether or not parallaxView is set.
        recyclerView.removeOnScrollListener(parallaxScrollListener);
    }
}

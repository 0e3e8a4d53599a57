/*
 * Adapter positions run as an optional header at 0, then the data rows, then an optional loading
 * footer last. getHeaderCount and showFootLoading shift every index. The row count comes from
 * RecyclerAdapterMethods, not from data, so implementRecyclerAdapterMethods must be called before
 * the adapter is attached. setData and addData edit the list passed to the constructor in place
 * and then notify.
 */
package com.soltelor.milemex.widget.parallaxrecyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.soltelor.milemex.ui.R;

import java.util.List;

/**
 * 带视差头部与加载更多尾部的列表adapter：头部在位置0，随列表滚动以一半的速度移出；
 * 数据行的创建与绑定交给RecyclerAdapterMethods，回调中的位置是数据的下标
 */
public class ParallaxRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int VIEW_TYPE_HEADER = -1;
    private static final int VIEW_TYPE_FOOTER = -2;

    private Context context;
    private List<T> data;
    private RecyclerAdapterMethods recyclerAdapterMethods;
    private OnClickEvent onClickEvent;

    private FrameLayout headerContainer;
    private View footLoadingView;
    private boolean showFootLoading;

    public ParallaxRecyclerAdapter(Context context, List<T> data) {
        this.context = context;
        this.data = data;
    }

    public void implementRecyclerAdapterMethods(RecyclerAdapterMethods recyclerAdapterMethods) {
        this.recyclerAdapterMethods = recyclerAdapterMethods;
    }

    public void setOnClickEvent(OnClickEvent onClickEvent) {
        this.onClickEvent = onClickEvent;
    }

    public T getData(int position) {
        return data.get(position);
    }

    /**
     * 替换全部数据（保留同一个列表对象）
     */
    public void setData(List<T> newData) {
        data.clear();
        data.addAll(newData);
        notifyDataSetChanged();
    }

    public void addData(List<T> newData) {
        // The insert position counts the header; e.g. with a header and 10 rows, 3 new items are
        // reported at positions 11 to 13.
        int start = getHeaderCount() + data.size();
        data.addAll(newData);
        notifyItemRangeInserted(start, newData.size());
    }

    /**
     * 设置头部；列表滚动时头部以一半的速度移动
     */
    public void setParallaxHeader(final View header, RecyclerView view) {
        headerContainer = new FrameLayout(context);
        // RecyclerView layout params are used because this container itself becomes the header
        // row's itemView.
        headerContainer.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        headerContainer.addView(header);
        view.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // The listener stays registered, so this check skips updates while the container
                // is not attached to the list. getTop goes negative as the list scrolls; e.g. top
                // -200 shifts the header down by 100.
                if (headerContainer.getParent() == recyclerView) {
                    header.setTranslationY(-headerContainer.getTop() / 2f);
                }
            }
        });
        // Adding the header shifts every row, so the whole set is refreshed.
        notifyDataSetChanged();
    }

    public void addFootLoadingView() {
        if (!showFootLoading) {
            showFootLoading = true;
            // The flag is set first, so getItemCount already includes the footer and count - 1 is
            // its index.
            notifyItemInserted(getItemCount() - 1);
        }
    }

    public void removeFootLoadingView() {
        if (showFootLoading) {
            showFootLoading = false;
            // With the flag cleared, getItemCount equals the footer's old index.
            notifyItemRemoved(getItemCount());
        }
    }

    private int getHeaderCount() {
        return headerContainer == null ? 0 : 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position < getHeaderCount()) return VIEW_TYPE_HEADER;
        // Tested against the full count, so the footer is always the last position.
        if (showFootLoading && position == getItemCount() - 1) return VIEW_TYPE_FOOTER;
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_HEADER) {
            // Every header holder wraps the same container, since only one header row exists.
            return new RecyclerView.ViewHolder(headerContainer) { };
        }
        if (viewType == VIEW_TYPE_FOOTER) {
            // Inflated once and reused by later footer holders.
            if (footLoadingView == null) footLoadingView = View.inflate(context, R.layout.list_foot_loading_layout, null);
            return new RecyclerView.ViewHolder(footLoadingView) { };
        }
        final RecyclerView.ViewHolder holder = recyclerAdapterMethods.onCreateViewHolder(parent, viewType);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at click time, so it stays correct after insertions. A header row or
                // NO_POSITION yields a negative value, which is ignored.
                int position = holder.getAdapterPosition() - getHeaderCount();
                if (onClickEvent != null && position >= 0) onClickEvent.onClick(v, position);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header and footer rows show fixed views and need no binding.
        if (getItemViewType(position) == 0) {
            recyclerAdapterMethods.onBindViewHolder(holder, position - getHeaderCount());
        }
    }

    @Override
    public int getItemCount() {
        // Delegates to recyclerAdapterMethods, which must already be set.
        return getHeaderCount() + recyclerAdapterMethods.getItemCount() + (showFootLoading ? 1 : 0);
    }

    public interface RecyclerAdapterMethods {
        void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position);

        RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType);

        int getItemCount();
    }

    public interface OnClickEvent {
        void onClick(View v, int position);
    }
}

package com.soltelor.milemex.widget.pullzoom;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * An adapter whose rows are typed by the class of their item: each class is registered with a
 * factory of its view holders, and getItem(position) decides which one a row gets. The header row
 * returns ITEM_HEADER, registered under TYPE_HEADER.
 */
public abstract class RecyclerListAdapter extends RecyclerView.Adapter<RecyclerListAdapter.ViewHolder> {

    private static final class Header {
    }

    public static final Class<?> TYPE_HEADER = Header.class;
    protected static final Object ITEM_HEADER = new Header();

    private final List<Class<?>> viewTypes = new ArrayList<Class<?>>();
    private final List<ViewHolderFactory<?>> factories = new ArrayList<ViewHolderFactory<?>>();

    public abstract Object getItem(int position);

    public void addViewType(Class<?> itemClass, ViewHolderFactory<?> factory) {
        viewTypes.add(itemClass);
        factories.add(factory);
    }

    @Override
    public int getItemViewType(int position) {
        return viewTypes.indexOf(getItem(position).getClass());
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder holder = factories.get(viewType).onCreateViewHolder(parent);
        // a view inflated without a parent has no layout params: it spans the list's width
        if (holder.itemView.getLayoutParams() == null) {
            holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return holder;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.bind(getItem(position), position);
    }

    /**
     * Shows one item; bind runs each time the row is given an item.
     */
    public abstract static class ViewHolder<T> extends RecyclerView.ViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
        }

        public abstract void bind(T item, int position);
    }

    public interface ViewHolderFactory<VH extends ViewHolder> {
        VH onCreateViewHolder(ViewGroup parent);
    }
}

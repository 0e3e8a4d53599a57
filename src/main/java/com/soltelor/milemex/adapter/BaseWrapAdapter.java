package com.soltelor.milemex.adapter;

import android.support.v7.widget.RecyclerView;

import com.soltelor.milemex.widget.wraprecyclerview.RecyclerWrapAdapter;

/**
 * Adapter that a RecyclerWrapAdapter may wrap. Once wrapped, data changes are announced through
 * wrapAdapter so that header and footer rows keep their places.
 */
public abstract class BaseWrapAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    protected RecyclerWrapAdapter wrapAdapter;

    public void setWrapAdapter(RecyclerWrapAdapter wrapAdapter) {
        this.wrapAdapter = wrapAdapter;
    }
}

package com.soltelor.milemex.adapter;

import android.support.v7.widget.RecyclerView;

import com.soltelor.milemex.widget.ParallaxViewController;
import com.soltelor.milemex.widget.wraprecyclerview.RecyclerWrapAdapter;

/**
 * Adapter that a RecyclerWrapAdapter may wrap. Once wrapped, data changes are announced through
 * wrapAdapter so that header and footer rows keep their places.
 */
public abstract class BaseWrapAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    protected RecyclerWrapAdapter wrapAdapter;

    /**
     * Set by an adapter whose row images move with the list's scrolling; null otherwise.
     */
    protected ParallaxViewController parallaxViewController;

    public void setWrapAdapter(RecyclerWrapAdapter wrapAdapter) {
        this.wrapAdapter = wrapAdapter;
    }

    public RecyclerWrapAdapter getWrapAdapter() {
        return wrapAdapter;
    }

    /**
     * The row at this wrapper position, headers counted, changed. An adapter that keeps state per
     * row overrides this.
     */
    public void notifyWrapItemChanged(int wrapPosition) {
        if (wrapAdapter != null) {
            wrapAdapter.notifyWrapItemChanged(wrapPosition);
        }
    }
}

/*
 * Gives the lucky pan its sectors from a list of MileMexLuckyPanItem, returning each item itself
 * as the LuckyPanItem for its position.
 */
package com.soltelor.milemex.adapter;

import com.soltelor.milemex.model.MileMexLuckyPanItem;
import com.soltelor.milemex.widget.LuckyPanItem;
import com.soltelor.milemex.widget.LuckyPanView;

import java.util.List;

/**
 * 幸运盘的adapter，每个盘块是一个MileMexLuckyPanItem
 */
public class MileMexLuckyPanAdapter implements LuckyPanView.LuckyPanAdapter {

    private List<MileMexLuckyPanItem> items;

    public MileMexLuckyPanAdapter(List<MileMexLuckyPanItem> items) {
        this.items = items;
    }

    @Override
    public int getItemsCount() {
        // A null list counts as a pan with no sectors.
        return items == null ? 0 : items.size();
    }

    @Override
    public LuckyPanItem getItem(int position) {
        return items.get(position);
    }
}

package com.soltelor.milemex.widget.layoutmanager;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;

/**
 * Linear layout manager that survives the adapter changing under a layout pass: the
 * inconsistency RecyclerView reports then is logged and the pass skipped instead of crashing.
 */
public class MyLayoutManager extends LinearLayoutManager {

    public MyLayoutManager(Context context) {
        super(context);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            Log.e(MyLayoutManager.class.getSimpleName(), "onLayoutChildren: " + e.toString());
        }
    }
}

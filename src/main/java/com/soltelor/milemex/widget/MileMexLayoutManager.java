package com.soltelor.milemex.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * Linear layout manager of the must-see spot's detail list; callers set the orientation.
 */
public class MileMexLayoutManager extends LinearLayoutManager {

    public MileMexLayoutManager(Context context) {
        super(context);
    }
}

package com.soltelor.milemex.widget.layoutmanager;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * Linear layout manager of the detail and recommendation lists; callers set the orientation.
 */
public class DetailRecommondLayoutManager extends LinearLayoutManager {

    public DetailRecommondLayoutManager(Context context) {
        super(context);
    }
}

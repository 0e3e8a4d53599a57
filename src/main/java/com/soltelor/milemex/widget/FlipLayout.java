/*
 * Toggles every child between visible and gone on each swipViews call.
 */
package com.soltelor.milemex.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 轮播容器：两个子视图轮流显示，swipViews切换到另一个
 */
public class FlipLayout extends FrameLayout {

    public FlipLayout(Context context) {
        super(context);
    }

    public FlipLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void swipViews() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // INVISIBLE counts as not visible and becomes VISIBLE; with one visible and one gone
            // child, each call swaps them.
            child.setVisibility(child.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        }
    }
}

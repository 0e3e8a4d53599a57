/*
 * List that tells the vertical drag container whether it is scrolled fully to its top or its
 * bottom.
 */
package com.soltelor.milemex.widget.verticalslide;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.soltelor.milemex.widget.verticalslideview.vertical.ObservableView;

/**
 * 海报下半页的列表，告诉DragLayout是否已滚到顶部或底部
 */
public class CustListView extends ListView implements ObservableView {

    public CustListView(Context context) {
        super(context);
    }

    public CustListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean isTop() {
        // An empty list counts as at top; otherwise the first item must be shown with its top not
        // above the top padding.
        return getChildCount() == 0 || (getFirstVisiblePosition() == 0 && getChildAt(0).getTop() >= getPaddingTop());
    }

    @Override
    public boolean isBottom() {
        // The same test at the bottom edge, measured against the bottom padding.
        return getChildCount() == 0 || (getLastVisiblePosition() == getCount() - 1
                && getChildAt(getChildCount() - 1).getBottom() <= getHeight() - getPaddingBottom());
    }
}

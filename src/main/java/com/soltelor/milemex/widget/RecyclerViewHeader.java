/*
 * Overlays this header on a RecyclerView so both seem to scroll as one. The item decoration pads
 * the first adapter item down by the header's current height, and a scroll listener moves the
 * header up by the list's scroll offset, so it slides off as the list scrolls.
 */
package com.soltelor.milemex.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * 列表头部：放在RecyclerView之上，attachTo后为第一项留出自身高度，并随列表滚动移出
 */
public class RecyclerViewHeader extends RelativeLayout {

    public RecyclerViewHeader(Context context) {
        super(context);
    }

    public RecyclerViewHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void attachTo(final RecyclerView recyclerView) {
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Offsets are read on layout passes, so a header whose height is still 0 then
                // gives the first item no gap until the list lays out again.
                if (parent.getChildAdapterPosition(view) == 0) {
                    outRect.top = getHeight();
                }
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                // E.g. a list scrolled down 120 px puts the header at translationY -120.
                setTranslationY(-view.computeVerticalScrollOffset());
            }
        });
    }
}

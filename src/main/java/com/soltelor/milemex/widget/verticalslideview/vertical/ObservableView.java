package com.soltelor.milemex.widget.verticalslideview.vertical;

/**
 * Lets a caller ask whether this view is scrolled to its top or bottom edge.
 */
public interface ObservableView {

    /**
     * If the view is in the top
     * @return
     */
    boolean isTop();

    /**
     * If the view is in th bottom
     * @return
     */
    boolean isBottom();
}

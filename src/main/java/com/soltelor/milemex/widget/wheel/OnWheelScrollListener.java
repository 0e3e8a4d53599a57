package com.soltelor.milemex.widget.wheel;

/**
 * Wheel scrolled listener interface.
 * 滚轮滚动回调
 */
public interface OnWheelScrollListener {
    /** 滚动开始 Callback method to be invoked when scrolling started. */
    void onScrollingStarted(WheelView wheel);

    /**
     *  Callback method to be invoked when scrolling ended.
     *  滚动完毕
     */
    void onScrollingFinished(WheelView wheel);
}

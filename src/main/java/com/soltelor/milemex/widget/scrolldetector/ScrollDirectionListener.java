package com.soltelor.milemex.widget.scrolldetector;

/**
 * Functions to be called when the scroll direction changes.
 */
public interface ScrollDirectionListener {
    void onScrollUp();

    /**
     * Counterpart of onScrollUp, called when the scroll direction turns downward.
     */
    void onScrollDown();

    /**
     * Function called on onScrollStateChanged() event.
     *
     * @param scrollState
     */
    void onScrollStateChanged(int scrollState);
}

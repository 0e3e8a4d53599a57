package com.soltelor.milemex.widget.wheel;

/**
 * Reports clicks on an item, separate from the value changes sent to OnWheelChangedListener.
 */
public interface OnWheelClickedListener {
    /**
     * Callback method to be invoked when current item clicked
     * 滚轮点击接口
     *
     * @param wheel the wheel view
     * @param itemIndex the index of clicked item
     */
    void onItemClicked(WheelView wheel, int itemIndex);
}

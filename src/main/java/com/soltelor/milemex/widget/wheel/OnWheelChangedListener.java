package com.soltelor.milemex.widget.wheel;

/**
 * Wheel changed listener interface.
 */
public interface OnWheelChangedListener {
    /**
     * Callback method to be invoked when current item changed
     * 滚轮回调接口
     *
     * @param wheel    滚轮控件 the wheel view whose state has changed
     * @param oldValue 滚动之前的值 the old value of current item
     * @param newValue 滚动之后的值 the new value of current item
     */
    void onChanged(WheelView wheel, int oldValue, int newValue);
}

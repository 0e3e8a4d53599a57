package com.soltelor.milemex.widget.wheelpicker.core;

/**
 * Wheel Picker Interface.
 */
public interface ImageWheelPicker {

    /**
     * Image counterpart of IWheelPicker: items come from this adapter rather than from a string
     * list.
     */
    void setAdapter(ImageWheelAdapter adapter);

    void setItemIndex(int index);

    void setItemCount(int count);

    //is it shows something like:
    //---- or |||||||||||||||
    //must be set before surfaceCreated,
    //ex: onFinishInflate
    void setWheelDecor(boolean wheelCurtain,AbstractWheelDecor wheelDecor);

    void setTextSize(int textSize);

    void setTextColor(int textColor);

    void setCurrentTextColor(int currentTextColor);

    void setItemSpace(int itemSpace);

    /**
     * The listener type is nested in AbstractImageWheelPicker, not AbstractWheelPicker.
     */
    void setOnWheelChangeListener(AbstractImageWheelPicker.OnWheelChangeListener listener);

    void clearCache();
}

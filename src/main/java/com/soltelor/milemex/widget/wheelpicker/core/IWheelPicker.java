package com.soltelor.milemex.widget.wheelpicker.core;

import java.util.List;

/**
 * IWheelPicker.
 */
public interface IWheelPicker {

    /**
     * Text-only counterpart of ImageWheelPicker, which takes an ImageWheelAdapter of image models
     * instead of a list of strings.
     */
    void setData(List<String> data);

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

    void setOnWheelChangeListener(AbstractWheelPicker.OnWheelChangeListener listener);

    void clearCache();
}

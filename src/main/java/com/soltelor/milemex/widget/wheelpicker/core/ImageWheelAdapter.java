/*
 * Supplies a wheel with its item count and the image model for each index.
 */
package com.soltelor.milemex.widget.wheelpicker.core;

import com.soltelor.milemex.widget.wheelpicker.model.WheelImageModel;

/**
 * Wheel Adapter.
 */
public interface ImageWheelAdapter {

    int getItemsCount();

   WheelImageModel getItem(int index);

}

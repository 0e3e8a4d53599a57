/*
 * Package-private contract for pickers whose orientation is set by an int.
 */
package com.soltelor.milemex.widget.wheelpicker.view;

/**
 * CrossPicker
 */
interface IWheelCrossPicker {

    void setOrientation(int orientation);
}

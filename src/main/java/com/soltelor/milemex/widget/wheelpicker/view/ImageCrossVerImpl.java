package com.soltelor.milemex.widget.wheelpicker.view;

/**
 * CrossPicker template.
 */
public class ImageCrossVerImpl extends CrossVerImpl {

}

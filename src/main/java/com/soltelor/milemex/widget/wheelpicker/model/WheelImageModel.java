/*
 * Base image item for a wheel: it stores a position index and an untyped extra object, and
 * subclasses supply the bitmap, its sizes and a scale, most of them from a Context.
 */
package com.soltelor.milemex.widget.wheelpicker.model;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Water mark bitmap object.
 */
public abstract class WheelImageModel {

    /* position index */
    private int position;

    /* need it to decide useful info for the object  */
    public Object extraInfo;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public Object getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(Object extraInfo) {
        this.extraInfo = extraInfo;
    }

    public abstract Bitmap getBitmap(Context context);

    /**
     * Only this size query takes no Context.
     */
    public abstract int getHeight();

    public abstract float getScale(Context context);

    public abstract int getWidth(Context context);

    public abstract int getImgWidth(Context context);

    public abstract int getImgHeight(Context context);

}

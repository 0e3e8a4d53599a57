/*
 * Mutable holder for the scale and top-left offset that LargeImageView draws with. Offsets are
 * whole pixels: LargeImageView.setScale truncates its float positions when it builds one.
 */
package com.soltelor.milemex.widget.largeimage;

/**
 * 大图的显示状态：scale 是图片显示宽度与控件宽度之比，fromX/fromY 是控件左上角在放大后的图片上的位置
 */
public class ImageScale {
    private float scale;
    /**
     * Subtracted from the left padding in LargeImageView.onDraw before the canvas is scaled.
     */
    private int fromX;
    private int fromY;

    public ImageScale(float scale, int fromX, int fromY) {
        this.scale = scale;
        this.fromX = fromX;
        this.fromY = fromY;
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public int getFromX() {
        return fromX;
    }

    public void setFromX(int fromX) {
        this.fromX = fromX;
    }

    public int getFromY() {
        return fromY;
    }

    public void setFromY(int fromY) {
        this.fromY = fromY;
    }
}

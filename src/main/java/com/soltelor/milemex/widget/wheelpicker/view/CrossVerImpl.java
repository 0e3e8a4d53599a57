/*
 * Vertical counterpart of CrossHorImpl: each override swaps the axis, so items stack along Y, the
 * wheel is a diameter tall and one image wide, drags and scrolls use Y, and items turn about X.
 */
package com.soltelor.milemex.widget.wheelpicker.view;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.widget.Scroller;

/**
 * 纵向滚轮的计算：Item沿Y轴排列，绕X轴旋转
 */
public class CrossVerImpl extends CrossHorImpl {

    @Override
    public int computeRadius(int itemCount, int itemSpace, int maxImgWidth, int maxImgHeight) {
        // Same half-circle rule as the parent, with image heights: 5 items of height 60 with
        // spacing 20 give 400 / π ≈ 127.
        return (int) ((maxImgHeight + itemSpace) * itemCount / Math.PI);
    }

    @Override
    public int getCurvedWidth(int radius, int maxImgWidth, int maxImgHeight) {
        return maxImgWidth;
    }

    @Override
    public int getCurvedHeight(int radius, int maxImgWidth, int maxImgHeight) {
        return radius * 2;
    }

    @Override
    public void computeRectCurItem(Rect rect, int width, int height, int maxImgWidth, int maxImgHeight, int centerX, int centerY) {
        rect.set(0, centerY - maxImgHeight / 2, width, centerY + maxImgHeight / 2);
    }

    @Override
    public void rotateCamera(Camera camera, int degree) {
        // Turns about X with the degree negated, the opposite sign from the horizontal rotateY.
        camera.rotateX(-degree);
    }

    @Override
    public void matrixToCenter(Matrix matrix, int space, int centerX, int centerY) {
        // Pivots on (centerX, centerY + space), the item's point on the Y axis.
        matrix.preTranslate(-centerX, -(centerY + space));
        matrix.postTranslate(centerX, centerY + space);
    }

    @Override
    protected int offsetX(int space) {
        return 0;
    }

    @Override
    protected int offsetY(int space) {
        return space;
    }

    @Override
    public int obtainCurrentDis(int moveX, int moveY) {
        return moveY;
    }

    @Override
    public void startScroll(Scroller scroller, int start, int delta, int duration) {
        // Scrolls only on Y, ending at start - delta.
        scroller.startScroll(0, start, 0, -delta, duration);
    }

    @Override
    public int getScrollPosition(Scroller scroller) {
        return scroller.getCurrY();
    }
}

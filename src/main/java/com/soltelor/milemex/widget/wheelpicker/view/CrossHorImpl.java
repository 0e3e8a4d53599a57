/*
 * Horizontal wheel geometry: items lie along X and turn about Y. It sizes the wheel from the item
 * count, turns a Camera, pivots a Matrix on each item, draws its bitmap, maps a drag to an angle
 * and drives a Scroller on X. CrossVerImpl overrides the axis hooks, such as offsetX and
 * obtainCurrentDis, so draw and computeDegreeSingleDelta serve both directions.
 */
package com.soltelor.milemex.widget.wheelpicker.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.widget.Scroller;

import com.soltelor.milemex.widget.wheelpicker.model.WheelImageModel;

/**
 * 横向滚轮的计算：Item沿X轴排列，绕Y轴旋转
 */
public class CrossHorImpl {

    public void clearCache() {
    }

    /**
     * 半径：可见的itemCount个Item铺满半个圆周
     */
    public int computeRadius(int itemCount, int itemSpace, int maxImgWidth, int maxImgHeight) {
        // Half the circumference, πr, equals the row of items: 5 items of width 100 with spacing
        // 20 give 600 / π ≈ 190.98, truncated to 190.
        return (int) ((maxImgWidth + itemSpace) * itemCount / Math.PI);
    }

    public int getCurvedWidth(int radius, int maxImgWidth, int maxImgHeight) {
        return radius * 2;
    }

    public int getCurvedHeight(int radius, int maxImgWidth, int maxImgHeight) {
        return maxImgHeight;
    }

    public void computeRectCurItem(Rect rect, int width, int height, int maxImgWidth, int maxImgHeight, int centerX, int centerY) {
        rect.set(centerX - maxImgWidth / 2, 0, centerX + maxImgWidth / 2, height);
    }

    public void rotateCamera(Camera camera, int degree) {
        camera.rotateY(degree);
    }

    public void matrixToCenter(Matrix matrix, int space, int centerX, int centerY) {
        // Moves the item's point (centerX + space, centerY) to the origin first and back last, so
        // the rotation already in the matrix pivots there.
        matrix.preTranslate(-(centerX + space), -centerY);
        matrix.postTranslate(centerX + space, centerY);
    }

    public void draw(Context context, Canvas canvas, Paint paint, WheelImageModel item, int space, int centerX, int centerY, boolean current) {
        Bitmap bitmap = item.getBitmap(context);
        if (bitmap != null) {
            // The bitmap is centred on the item's point; a null bitmap draws nothing.
            canvas.drawBitmap(bitmap, centerX + offsetX(space) - bitmap.getWidth() / 2, centerY + offsetY(space) - bitmap.getHeight() / 2, paint);
        }
    }

    protected int offsetX(int space) {
        return space;
    }

    protected int offsetY(int space) {
        return 0;
    }

    /**
     * 手指移动的距离换算成滚轮转过的角度
     */
    public int computeDegreeSingleDelta(int moveX, int moveY, int radius) {
        // Drag over radius, clamped to [-1, 1] so asin stays defined, with the radius at least 1
        // to avoid dividing by zero: a drag of 95 on radius 190 gives 30 degrees.
        float ratio = Math.max(-1f, Math.min(1f, obtainCurrentDis(moveX, moveY) * 1f / Math.max(1, radius)));
        return (int) Math.toDegrees(Math.asin(ratio));
    }

    public int obtainCurrentDis(int moveX, int moveY) {
        return moveX;
    }

    /**
     * 从start角度滚动到start - delta
     */
    public void startScroll(Scroller scroller, int start, int delta, int duration) {
        scroller.startScroll(start, 0, -delta, 0, duration);
    }

    public int getScrollPosition(Scroller scroller) {
        return scroller.getCurrX();
    }
}

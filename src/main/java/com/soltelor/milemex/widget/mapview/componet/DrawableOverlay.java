/*
 * Draws one bitmap, loaded by file path through the shared SoftBitmapUtil cache, at a fixed map
 * position, and reports taps that land on it. Drawing and hit-testing both get the bitmap through
 * getDrawabelBitmap, so the bitmap's size in map units sets the tap area. Before the test, the
 * owning map view turns the tap from screen into map coordinates. A hit goes to that view's
 * overlay tap listener. onDestroy recycles whatever bitmap the cache still holds for the path.
 */
package com.soltelor.milemex.widget.mapview.componet;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;

import com.soltelor.milemex.common.SoftBitmapUtil;
import com.soltelor.milemex.widget.mapview.overlay.BaseOverlay;

import java.lang.ref.SoftReference;

/**
 * 使用说明：通过点击事件对外提供点击图标回调
 */
public class DrawableOverlay extends BaseOverlay {
    private String imgFilePath;
    private MileMexMapView mMilemexMapView;
    /**
     * Top-left corner of the bitmap in map coordinates, the same space that the draw matrix maps
     * from.
     */
    private int x;
    private int y;

    /**
     * @param mileMexMapView
     * @param imgFilePath   图片的路径
     * @param x             图片在地图上的指定位置
     * @param y             图片在地图上的指定位置
     */
    public DrawableOverlay(MileMexMapView mileMexMapView, String imgFilePath, int x, int y) {
        this.mMilemexMapView = mileMexMapView;
        this.imgFilePath = imgFilePath;
        this.x = x;
        this.y = y;
    }

    @Override
    public void onDestroy() {
        // If the cache entry or its referent is already gone, nothing is recycled.
        SoftReference<Bitmap> softReference = SoftBitmapUtil.getInstance().getSoftBitmapValue(imgFilePath);
        if (softReference != null) {
            Bitmap bitmap = softReference.get();
            if (bitmap != null) {
                bitmap.recycle();
            }
        }
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public boolean onTap(MotionEvent event) {
        float[] floats = mMilemexMapView.getMapCoordinateWithScreenCoordinate(event.getX(), event.getY());
        Bitmap bitmap = getDrawabelBitmap();
        boolean result = false;
        if (bitmap != null) {
            // Example: with x = 100 and a 40-pixel-wide bitmap, map x values from 100 to 140
            // inclusive hit. The y check works the same way with the height.
            if (floats[0] >= x && floats[0] <= (x + bitmap.getWidth())) {
                if (floats[1] >= y && floats[1] <= (y + bitmap.getHeight())) {
                    if( mMilemexMapView.getOnOverlayOnTapListener() != null){
                        mMilemexMapView.getOnOverlayOnTapListener().onTap(this);
                    }
                    // The tap counts as handled even when no listener is registered.
                    result = true;
                }
            }
        }
        return result;
    }

    @Override
    public void draw(Canvas canvas, Matrix totalMatrix, float currentZoom, float currentRotateDegrees, Paint paint) {
        Bitmap bitmap = getDrawabelBitmap();
        if (bitmap != null) {
            canvas.save();
            // Drawing under the map's total matrix places the bitmap in map coordinates, so it
            // moves and zooms with the map. restore then returns the canvas to its earlier matrix.
            canvas.setMatrix(totalMatrix);
            canvas.drawBitmap(bitmap, x, y, paint);
            canvas.restore();
        }
    }

    @Override
    public void setSize(int[] ints) {

    }

    public Bitmap getDrawabelBitmap() {
        return SoftBitmapUtil.getInstance().getBitMapFromPath(mMilemexMapView.getContext(), imgFilePath);
    }
}

/*
 * Draws one scenic spot image on a MileMexMapView and reports taps that land on it. The
 * constructor fixes the image path from the given directory and the model's relative path. draw
 * fetches the bitmap through SoftBitmapUtil under the model's cache key and paints it at the
 * model's map position using the map's matrix. onDestroy recycles the bitmap held under that same
 * key.
 */
package com.soltelor.milemex.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.soltelor.milemex.common.SoftBitmapUtil;
import com.soltelor.milemex.model.MapRouteScenicModel;
import com.soltelor.milemex.widget.mapview.componet.MileMexMapView;
import com.soltelor.milemex.widget.mapview.overlay.BaseOverlay;
import com.milemex.common.FileUtil;

import java.lang.ref.SoftReference;

/**
 * Milemex 景点覆盖层
 */
public class MileMexScenicOverlay extends BaseOverlay {
    /**
     * milemex mapview
     */
    private MileMexMapView mMilemexMapView;

    /**
     * 景点数据
     */
    private MapRouteScenicModel mapRouteScenicModel;

    private Rect rect;

    private String scenicImgFilePath;

    private String scenicFilesDirPath;

    /**
     * 构造方法
     */
    public MileMexScenicOverlay(MileMexMapView mMilemexMapView, MapRouteScenicModel mapRouteScenicModel, String scenicFilesDirPath){
        this.mMilemexMapView = mMilemexMapView;
        this.mapRouteScenicModel = mapRouteScenicModel;
        this.scenicFilesDirPath = scenicFilesDirPath;
        this.scenicImgFilePath = FileUtil.connectFilePath(scenicFilesDirPath, mapRouteScenicModel.getLocalImgRelPath());
        this.rect = mapRouteScenicModel.getRect();
    }

    @Override
    public void onDestroy() {
        // The same cache key as getDrawabelBitmap, so the bitmap recycled is the one this overlay
        // drew; a cleared soft reference leaves nothing to do.
        SoftReference<Bitmap> softReferenceCacheBitmap = SoftBitmapUtil.getInstance().getSoftBitmapValue(mapRouteScenicModel.getSoftCacheKey());
        if (softReferenceCacheBitmap != null){
            Bitmap cacheBitmap = softReferenceCacheBitmap.get();
            if(cacheBitmap != null) {
                cacheBitmap.recycle();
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
    public boolean onTap(MotionEvent e) {
        boolean isTapVertex = false;
        // Index 0 is map x and index 1 is map y, the same space as the model's position and size.
        float[] mapCoord = mMilemexMapView.getMapCoordinateWithScreenCoordinate(e.getX(), e.getY());

        // Inclusive box test: with xPosition 100 and pWidth 50, any map x from 100 through 150
        // counts as a hit.
        if(mapCoord[0]>=mapRouteScenicModel.getxPosition() && mapCoord[0]<=mapRouteScenicModel.getxPosition() + mapRouteScenicModel.getpWidth()
                && mapCoord[1]>=mapRouteScenicModel.getyPosition() && mapCoord[1] <= mapRouteScenicModel.getyPosition() + mapRouteScenicModel.getpHeight()) {
            isTapVertex = true;
            // The listener is optional; a hit still returns true when none is set.
            if (mMilemexMapView.getOnOverlayOnTapListener() != null) {
                mMilemexMapView.getOnOverlayOnTapListener().onTap(this);
            }
        }

        return isTapVertex;
    }

    @Override
    public void setSize(int[] sizs) {

    }

    @Override
    public void draw(Canvas canvas, Matrix matrix, float mapScale, float rotationDegrees, Paint bitmapPaint) {
        Bitmap image = getDrawabelBitmap();
        if (image != null) {
            canvas.save();
            // setMatrix replaces the canvas transform with the map's, so a bitmap placed at map
            // coordinates follows pan, zoom and rotation; save and restore bring the old transform
            // back for whatever draws next.
            canvas.setMatrix(matrix);
            canvas.drawBitmap(image, mapRouteScenicModel.getxPosition(), mapRouteScenicModel.getyPosition(), bitmapPaint);
            canvas.restore();
        }
    }


    public Bitmap getDrawabelBitmap() {
        return SoftBitmapUtil.getInstance().getBitMapFromPath(scenicImgFilePath, mapRouteScenicModel.getSoftCacheKey());
    }

    public MapRouteScenicModel getMapRouteScenicModel() {
        return mapRouteScenicModel;
    }
}

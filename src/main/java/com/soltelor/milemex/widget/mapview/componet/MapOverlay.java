/*
 * Passes the map image's pixel size to the gesture controller's settings. setSize stores the size
 * and calls calcRatio at once if the map view is laid out, or else on the next pre-draw. calcRatio
 * resets the controller state only when the stored image size actually changes. Drawing, tapping
 * and the lifecycle calls do nothing here.
 */
package com.soltelor.milemex.widget.mapview.componet;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.ViewTreeObserver;

import com.alexvasilkov.gestures.Settings;
import com.soltelor.milemex.widget.mapview.overlay.BaseOverlay;

public class MapOverlay extends BaseOverlay {
    private int[] size;
    private MileMexMapView mMileMexMapView;

    public MapOverlay(MileMexMapView mapView) {
        mMileMexMapView = mapView;
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public boolean onTap(MotionEvent e) {
        return false;
    }

    @Override
    public void draw(Canvas canvas, Matrix totalMatrix, float currentZoom, float currentRotateDegrees, Paint paint) {

    }

    @Override
    public void setSize(int[] bitmapSize) {
        this.size = bitmapSize;

        // A width of 0 means no layout has happened yet. The ratio is then computed in a pre-draw
        // listener, which removes itself after its first run.
        if (mMileMexMapView.getWidth() == 0) {
            ViewTreeObserver vto = mMileMexMapView.getViewTreeObserver();
            vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // Removing the listener first makes calcRatio run only once, and returning
                    // true lets the frame draw.
                    mMileMexMapView.getViewTreeObserver().removeOnPreDrawListener(this);
                    calcRatio();
                    return true;
                }
            });

        } else {
            calcRatio();
        }
    }

    private void calcRatio() {
        // Makes sure the controller exists before its settings are read.
        mMileMexMapView.ensureControllerCreated();
        Settings setting = mMileMexMapView.getmController().getSettings();

        int oldW = setting.getImageW();
        int oldH = setting.getImageH();

        // With no size the image is set to 0 x 0. A size with a zero side falls back to the
        // movement area's dimensions instead.
        if (size == null) {
            setting.setImage(0, 0);
        } else if (size[0] == 0 || size[1] == 0) {
            setting.setImage(setting.getMovementAreaW(), setting.getMovementAreaH());
        } else {
            setting.setImage(size[0], size[1]);
        }
        // Resetting only on a real change keeps the current zoom and pan when an image with equal
        // dimensions is set again.
        if (oldW != setting.getImageW() || oldH != setting.getImageH()) {
            mMileMexMapView.getmController().resetState();
        }
    }
}

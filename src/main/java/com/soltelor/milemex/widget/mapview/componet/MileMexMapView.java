/*
 * Extends the tiled large-image view with gesture-driven pan and zoom and a layer of tappable
 * overlays. A GestureController receives touch events once an image is loaded. Each state it
 * reports goes to applyState, which keeps the state's matrix, turns it into the base view's
 * ImageScale, passes the state to the overlay view and redraws. Setting an image also reads its
 * pixel size and hands it to a MapOverlay, which sets up the controller. Confirmed single taps go
 * to the overlay view. getMapCoordinateWithScreenCoordinate inverts the kept matrix to turn screen
 * points into map points.
 */
package com.soltelor.milemex.widget.mapview.componet;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.alexvasilkov.gestures.GestureController;
import com.alexvasilkov.gestures.State;
import com.soltelor.milemex.widget.largeimage.ImageScale;
import com.soltelor.milemex.widget.largeimage.LargeImageView;
import com.milemex.common.BitmapUtil;

import java.io.InputStream;

/**
 * @Title: MileMexMapView
 * @Package com.soltelor.milemex.widget.mapview.componet
 */
public class MileMexMapView extends LargeImageView {
    public MileMexMapView(Context context) {
        super(context);
        initMapView();
    }

    public MileMexMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initMapView();
    }

    public MileMexMapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initMapView();
    }

    public MileMexMapView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initMapView();
    }

    /**
     * Every constructor runs this, so the paint and the gesture controller exist before any layout
     * or touch.
     */
    private void initMapView() {

        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setAlpha(255);
        ensureControllerCreated();
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        boolean handled = false;
        // Touches reach the controller only after setImage has created the map overlay, a scale
        // exists and the image manager reports a load. Otherwise the event is reported as
        // unhandled.
        if (mapOverlay != null && mScale != null && imageManager.hasLoad()) {
            handled = mController.onTouch(this, event);
        }
        return handled;
    }

    private GestureController mController;
    private Paint mPaint;
    private MapOverlay mapOverlay;
    private MapOverlayView overlayView;

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The viewport is the view size minus padding. For example, 1080 x 1920 with 20 px padding
        // on every side gives 1040 x 1880. updateState then reapplies the state for the new
        // viewport.
        mController.getSettings()
                .setViewport(w - getPaddingLeft() - getPaddingRight(), h - getPaddingTop() - getPaddingBottom());
        mController.updateState();
    }

    /**
     * Last state from the controller, kept so onImageLoadFinished can build the scale when
     * gestures came before the load finished.
     */
    private State mState = null;
    /**
     * Map-to-screen matrix of the last state, inverted by getMapCoordinateWithScreenCoordinate.
     */
    private Matrix matrix = new Matrix();

    private void applyState(State state) {
        mState = state;
        state.get(matrix);
        if (imageManager.hasLoad()) {
            //计算缩放和平移的值来回调缩放接口
            int fromX = (int) -(state.getX());
            int fromY = (int) -(state.getY());
            // Displayed image width relative to view width. For example, a 4000-pixel image at
            // zoom 0.27 in a 1080-pixel view gives 4000 * 0.27 / 1080 = 1.0.
            float size = imageManager.getWidth() * state.getZoom() / getWidth();
            if (mScale == null) {
                this.mScale = new ImageScale(size, fromX, fromY);
            } else {
                mScale.setFromX(fromX);
                mScale.setFromY(fromY);
                mScale.setScale(size);
            }
        }
        // The overlay view gets the state only once a scale exists.
        if (mScale != null && overlayView != null) {
            overlayView.applyState(state);
        }
        notifyInvalidate();
    }

    @Override
    public void setImage(String imgFilePath) {
        super.setImage(imgFilePath);
        // If the size cannot be read and no earlier image created an overlay, mapOverlay stays
        // null and onTouchEvent ignores all touches.
        int[] bitmapSize = BitmapUtil.getBitmapSize(imgFilePath);
        if (bitmapSize != null) {
            if (mapOverlay == null) {
                mapOverlay = new MapOverlay(this);
            }
            mapOverlay.setSize(bitmapSize);
        }
    }

    @Override
    public void setImage(InputStream inputStream) {
        super.setImage(inputStream);
        int[] bitmapSize = BitmapUtil.getBitmapSize(inputStream);
        if (bitmapSize != null) {
            if (mapOverlay == null) {
                mapOverlay = new MapOverlay(this);
            }
            mapOverlay.setSize(bitmapSize);

        }

    }

    /**
     * Creates the controller only once, so later calls change nothing. Both state callbacks route
     * to applyState, so a reset updates the scale and the overlays just as a gesture does.
     */
    protected void ensureControllerCreated() {
        if (mController == null) {
            mController = new GestureController(this);
            mController.addOnStateChangeListener(new GestureController.OnStateChangeListener() {
                @Override
                public void onStateChanged(State state) {
                    applyState(state);
                }

                @Override
                public void onStateReset(State oldState, State newState) {
                    applyState(newState);
                }
            });
            mController.setOnGesturesListener(new GestureController.OnGestureListener() {

                @Override
                public void onDown(@NonNull MotionEvent event) {

                }

                @Override
                public void onUpOrCancel(@NonNull MotionEvent event) {

                }

                @Override
                public boolean onSingleTapUp(@NonNull MotionEvent event) {
                    return false;
                }

                @Override
                public boolean onSingleTapConfirmed(@NonNull MotionEvent e) {
                    // A confirmed single tap is passed to the overlay view and always reported as
                    // handled, whether or not any overlay was hit.
                    if (overlayView != null) {
                        overlayView.onTap(e);
                    }

                    return true;


                }

                @Override
                public void onLongPress(@NonNull MotionEvent event) {

                }

                @Override
                public boolean onDoubleTap(@NonNull MotionEvent event) {
                    return false;
                }
            });
        }
    }

    public GestureController getmController() {
        return mController;
    }

    /**
     * Applies the inverse of the last state matrix to a screen point. For example, at zoom 2 with
     * no translation, screen (200, 100) becomes map (100, 50). If the matrix cannot be inverted,
     * the inverse stays identity and the point comes back unchanged.
     */
    public float[] getMapCoordinateWithScreenCoordinate(float screenX, float screenY) {
        Matrix inverMatrix = new Matrix();
        float[] returnValue = new float[]{
                screenX, screenY
        };
        matrix.invert(inverMatrix);
        inverMatrix.mapPoints(returnValue);
        return returnValue;

    }

    @Override
    public void onBlockImageLoadFinished() {
        super.onBlockImageLoadFinished();
    }

    @Override
    public void onImageLoadFinished(int width, int height) {
        //计算缩放和平移的值来回调缩放接口
        if (mState != null && mScale == null) {
            int fromX = (int) -(mState.getX());
            int fromY = (int) -(mState.getY());
            float size = imageManager.getWidth() * mState.getZoom() / getWidth();
            this.mScale = new ImageScale(size, fromX, fromY);
        }
        if (mScale != null && overlayView != null) {
            overlayView.applyState(mState);
        }
        super.onImageLoadFinished(width, height);
    }

    public void setOverlayView(MapOverlayView overlayView) {
        this.overlayView = overlayView;
    }

    public OnOverlayOnTapListener getOnOverlayOnTapListener() {
        return onOverlayOnTapListener;
    }

    public void setOnOverlayOnTapListener(OnOverlayOnTapListener onOverlayOnTapListener) {
        this.onOverlayOnTapListener = onOverlayOnTapListener;
    }

    private OnOverlayOnTapListener onOverlayOnTapListener;
}

/*
 * A FrameLayout that stacks a map view, an overlay view and a small brand image, and passes calls
 * through to them. The constructor adds the children in that order, so the overlay draws above the
 * map and the brand image above both. The map view is given the overlay through setOverlayView.
 * Map loading, zoom and rotation queries and coordinate conversion go to the map view or its
 * controller. Overlay listing and the pause, resume and destroy calls go to the overlay view,
 * which the host must call from its own lifecycle.
 */
package com.soltelor.milemex.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.soltelor.milemex.widget.mapview.componet.MileMexMapView;
import com.soltelor.milemex.widget.mapview.componet.MapOverlayView;
import com.soltelor.milemex.widget.mapview.componet.OnOverlayOnTapListener;
import com.soltelor.milemex.widget.mapview.overlay.BaseOverlay;

import java.io.InputStream;
import java.util.List;

/**
 * 地图控件，包含地图主视图、覆盖物层和左下角的品牌图片。
 */
public class RouteNodeMapView extends FrameLayout {

    private MileMexMapView mapMainView;
    private ImageView brandImageView;

    private MapOverlayView overlayView;

    public RouteNodeMapView(Context context) {
        this(context, null);
    }

    public RouteNodeMapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RouteNodeMapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // All three children are given the same attrs and defStyle as this layout.
        mapMainView = new MileMexMapView(context, attrs, defStyle);
        this.addView(mapMainView);

        overlayView = new MapOverlayView(context, attrs, defStyle);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        overlayView.setLayoutParams(layoutParams);
        // Links the overlay to the map so the map view can work with its overlays, such as passing
        // taps to the listener set through setOnOverlayOnTapListener.
        mapMainView.setOverlayView(overlayView);
        this.addView(overlayView);

        brandImageView = new ImageView(context, attrs, defStyle);
        brandImageView.setScaleType(ImageView.ScaleType.FIT_START);
        // The brand image is 15 dp high with its own width, pinned bottom-left with 4 dp left and
        // 10 dp bottom margins. Example: at density 2.0 that is 30 px high with 8 px and 20 px
        // margins.
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, context.getResources().getDisplayMetrics()));
        params.gravity = Gravity.BOTTOM | Gravity.LEFT;
        params.leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, context.getResources().getDisplayMetrics());
        params.bottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, context.getResources().getDisplayMetrics());

        addView(brandImageView, params);
    }

    /**
     * Forwarded to the map view, which holds the listener.
     */
    public void setOnOverlayOnTapListener(OnOverlayOnTapListener onOverlayOnTapListener) {
        mapMainView.setOnOverlayOnTapListener(onOverlayOnTapListener);
    }

    public void loadMap(InputStream bitmapFile) {
        mapMainView.setImage(bitmapFile);
    }

    public void loadMap(String filePath) {
        mapMainView.setImage(filePath);
    }

    public void setBrandBitmap(Bitmap bitmap) {
        brandImageView.setImageBitmap(bitmap);
    }

    /**
     * 获取当前地图旋转角度。
     * @return 旋转角度。
     */
    public float getCurrentRotateDegrees() {
        // Rotation and zoom are read from the map controller's current state, and the maximum zoom
        // from its settings.
        return mapMainView.getmController().getState().getRotation();
    }

    /**
     * 获取当前地图缩放值
     *
     * @return 缩放值
     */
    public float getCurrentZoomValue() {
        return mapMainView.getmController().getState().getZoom();
    }

    /**
     * 获取最大地图缩放值
     * @return 最大缩放值
     */
    public float getMaxZoomValue() {
        return mapMainView.getmController().getSettings().getMaxZoom();
    }

    /**
     * 将屏幕坐标转换为地图坐标。
     *
     * @param screenX x
     * @param screenY y
     * @return 地图坐标。
     */
    public float[] getMapCoordinateWithScreenCoordinate(float screenX, float screenY) {

        // Conversion is done by the map view, which knows the current pan, zoom and rotation.
        return mapMainView.getMapCoordinateWithScreenCoordinate(screenX, screenY);
    }

    /**
     * 获取添加的所有overlay对象。
     */
    public List<BaseOverlay> getOverLays() {
        return overlayView.getOverLays();
    }

    /**
     * 获取地图的主控件。
     */
    public MileMexMapView getMapMainView() {
        return mapMainView;
    }

    /**
     * Only the overlay view receives these lifecycle calls; the map view is not told.
     */
    public void onDestroy() {
        overlayView.onDestroy();
    }

    public void onPause() {
        overlayView.onPause();
    }

    public void onResume() {
        overlayView.onResume();
    }
}

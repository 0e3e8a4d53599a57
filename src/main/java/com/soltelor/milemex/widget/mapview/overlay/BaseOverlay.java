/*
 * Abstract map overlay: subclasses supply lifecycle hooks, tap handling, drawing and the map size.
 * The public showLevel and isVisible fields are read and set directly by the owner.
 */
package com.soltelor.milemex.widget.mapview.overlay;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;

/**
 * 地图覆盖物：MapOverlayView 按 showLevel 从低到高绘制可见的覆盖物，点击时按同样顺序询问
 */
public abstract class BaseOverlay {

    /**
     * 绘制层级，越大越靠上
     */
    public int showLevel;

    /**
     * Starts true, so a new overlay takes part until it is hidden.
     */
    public boolean isVisible = true;

    public abstract void onDestroy();

    public abstract void onPause();

    public abstract void onResume();

    /**
     * @return 点中并处理了这次点击时返回 true，后面的覆盖物不再询问
     */
    public abstract boolean onTap(MotionEvent e);

    /**
     * @param totalMatrix 地图坐标到屏幕坐标的矩阵
     */
    public abstract void draw(Canvas canvas, Matrix totalMatrix, float currentZoom, float currentRotateDegrees, Paint paint);

    /**
     * 地图图片的 {宽, 高}
     */
    public abstract void setSize(int[] size);
}

package com.soltelor.milemex.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.soltelor.milemex.common.FastBlur;

/**
 * Shows a blurred copy of another view (the blurred view) behind what lies on top of it, for
 * frosted locks over a car card. The copy is drawn at an eighth of the size, blurred and scaled
 * back up on every draw. It may sit inside the blurred view: it leaves itself out of the copy.
 */
public class BlurringView extends View {

    private static final int DOWNSAMPLE = 8;
    private static final int RADIUS = 3;

    private View mBlurredView;
    private Bitmap mBitmap;
    private final Rect mDest = new Rect();
    private boolean mDrawing;

    public BlurringView(Context context) {
        super(context);
    }

    public BlurringView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBlurredView(View blurredView) {
        mBlurredView = blurredView;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mDrawing || mBlurredView == null || getWidth() < DOWNSAMPLE || getHeight() < DOWNSAMPLE) {
            return;
        }
        int width = getWidth() / DOWNSAMPLE;
        int height = getHeight() / DOWNSAMPLE;
        if (mBitmap == null || mBitmap.getWidth() != width || mBitmap.getHeight() != height) {
            mBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        mBitmap.eraseColor(0);
        Canvas blurCanvas = new Canvas(mBitmap);
        blurCanvas.scale(1f / DOWNSAMPLE, 1f / DOWNSAMPLE);
        blurCanvas.translate(mBlurredView.getLeft() - getLeft(), mBlurredView.getTop() - getTop());
        mDrawing = true;
        mBlurredView.draw(blurCanvas);
        mDrawing = false;
        FastBlur.doBlur(mBitmap, RADIUS, true);
        mDest.set(0, 0, getWidth(), getHeight());
        canvas.drawBitmap(mBitmap, null, mDest, null);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mBitmap = null;
    }
}

/*
 * Decodes an image file or stream once into a single bitmap held by ImageManager, together with
 * the image's full, unsampled size, and draws it scaled to the view's width. Both setImage paths
 * compute a power-of-two sample size, decode, put the original size back into the options and hand
 * off to onDecoded. onDecoded records the sizes and redraws through notifyInvalidate, which works
 * from any thread. setScale replaces mScale and redraws. getImageWidth and getImageHeight report
 * original pixels, not the bitmap's.
 */
package com.soltelor.milemex.widget.largeimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import com.milemex.common.BitmapUtil;

import java.io.BufferedInputStream;
import java.io.InputStream;

/**
 * 大图控件：图片按不超过 MAX_SIDE 的采样率解码一次，按 mScale 缩放平移后绘制。
 * mScale 为空时图片宽度撑满控件、从左上角开始显示
 */
public class LargeImageView extends View implements IPhotoView {

    private static final int MAX_SIDE = 2048;

    protected ImageScale mScale;

    protected ImageManager imageManager = new ImageManager();

    private Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

    public LargeImageView(Context context) {
        super(context);
    }

    public LargeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LargeImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public LargeImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void setImage(String imgFilePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass fills only outWidth and outHeight and decodes no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imgFilePath, options);
        options.inSampleSize = sampleSize(options);
        options.inJustDecodeBounds = false;
        // Saved because the second decode overwrites outWidth and outHeight with the sampled size;
        // they are restored afterwards so onDecoded gets the original size.
        int outWidth = options.outWidth;
        int outHeight = options.outHeight;
        Bitmap bitmap = BitmapFactory.decodeFile(imgFilePath, options);
        options.outWidth = outWidth;
        options.outHeight = outHeight;
        onDecoded(bitmap, options);
    }

    /**
     * 流先取原始尺寸再回到原位置（不支持 mark 的流先加缓冲），然后按不超过 MAX_SIDE 的采样率解码
     */
    @Override
    public void setImage(InputStream inputStream) {
        InputStream stream = inputStream.markSupported() ? inputStream : new BufferedInputStream(inputStream);
        int[] size = BitmapUtil.getBitmapSize(stream);
        BitmapFactory.Options options = new BitmapFactory.Options();
        Bitmap bitmap = null;
        if (size != null) {
            options.outWidth = size[0];
            options.outHeight = size[1];
            // sampleSize reads outWidth and outHeight, so they are filled from the stream's size
            // first.
            options.inSampleSize = sampleSize(options);
            bitmap = BitmapFactory.decodeStream(stream, null, options);
            options.outWidth = size[0];
            options.outHeight = size[1];
        }
        onDecoded(bitmap, options);
    }

    private static int sampleSize(BitmapFactory.Options options) {
        int sampleSize = 1;
        // Doubles until the longer side fits, using integer division; e.g. 5000x3000 tests 5000,
        // then 2500, then 1250 fits, giving 4.
        while (Math.max(options.outWidth, options.outHeight) / sampleSize > MAX_SIDE) {
            sampleSize *= 2;
        }
        return sampleSize;
    }

    private void onDecoded(Bitmap bitmap, BitmapFactory.Options options) {
        imageManager.bitmap = bitmap;
        // A failed decode, or a stream whose size could not be read, zeroes the sizes and skips
        // both load callbacks.
        if (bitmap == null) {
            imageManager.width = 0;
            imageManager.height = 0;
            return;
        }
        int sampleSize = Math.max(1, options.inSampleSize);
        // Falls back to the bitmap's size times the sample when no original size was kept; e.g.
        // 1250 wide at sample 4 gives 5000.
        imageManager.width = options.outWidth > 0 ? options.outWidth : bitmap.getWidth() * sampleSize;
        imageManager.height = options.outHeight > 0 ? options.outHeight : bitmap.getHeight() * sampleSize;
        onImageLoadFinished(imageManager.width, imageManager.height);
        onBlockImageLoadFinished();
    }

    public void onImageLoadFinished(int width, int height) {
        notifyInvalidate();
    }

    public void onBlockImageLoadFinished() {
        notifyInvalidate();
    }

    @Override
    public ImageScale getScale() {
        return mScale;
    }

    @Override
    public int getImageWidth() {
        return imageManager.getWidth();
    }

    @Override
    public int getImageHeight() {
        return imageManager.getHeight();
    }

    @Override
    public void setScale(float scale, float fromX, float fromY) {
        // Positions are truncated to whole pixels.
        mScale = new ImageScale(scale, (int) fromX, (int) fromY);
        notifyInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Bitmap bitmap = imageManager.bitmap;
        if (bitmap == null || bitmap.isRecycled() || getWidth() == 0) {
            return;
        }
        // 显示宽度 = 控件宽度 * scale，例如控件 720、scale 2 时图片画成 1440 宽
        float scale = mScale == null ? 1 : mScale.getScale();
        // One factor serves both axes, so the aspect ratio holds; e.g. view 720, scale 2 and
        // bitmap 1250 wide give 1440 / 1250 = 1.152.
        float factor = getWidth() * scale / bitmap.getWidth();
        canvas.save();
        // Translating before scaling keeps fromX and fromY in screen pixels on the enlarged image
        // rather than in bitmap pixels.
        canvas.translate(getPaddingLeft() - (mScale == null ? 0 : mScale.getFromX()),
                getPaddingTop() - (mScale == null ? 0 : mScale.getFromY()));
        canvas.scale(factor, factor);
        canvas.drawBitmap(bitmap, 0, 0, paint);
        canvas.restore();
    }

    protected void notifyInvalidate() {
        // invalidate runs only on the main thread and postInvalidate runs elsewhere, so setImage
        // can decode off the UI thread.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            invalidate();
        } else {
            postInvalidate();
        }
    }

    /**
     * 已解码的图片和它的原始尺寸
     */
    public static class ImageManager {
        /**
         * Written directly by the enclosing view.
         */
        private Bitmap bitmap;
        private int width;
        private int height;

        public boolean hasLoad() {
            return bitmap != null;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }
}

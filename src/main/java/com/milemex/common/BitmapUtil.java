/*
 * Decodes images from content Uris and files, measures image sizes without decoding pixels, scales
 * bitmaps and renders part of a view into a new bitmap. The size reads use BitmapFactory's
 * bounds-only mode, which fills the width and height in the options and returns no bitmap. The
 * downsampling loader reads the bounds first, then decodes for real with a chosen sample size.
 */
package com.milemex.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * 图片工具类
 */
public class BitmapUtil {

	/**
	 * 读取 uri 指向的图片，读不到时返回 null
	 */
	public static Bitmap decodeUriAsBitmap(Context context, Uri uri) {
		try {
			InputStream in = context.getContentResolver().openInputStream(uri);
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				// Closing in finally releases the stream whether decoding succeeds or throws.
				in.close();
			}
		} catch (IOException e) {
			Log.e(BitmapUtil.class.getSimpleName(), "decodeUriAsBitmap:" + e.toString());
			return null;
		}
	}

	/**
	 * 按 2 的幂缩小读取，使宽高不小于 width x height 的前提下尽量小
	 */
	public static Bitmap getBitmapFromFile(File file, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getAbsolutePath(), options);
		int sampleSize = 1;
		// Doubles the sample size while the next halving still meets both requested sides. For
		// example, a 4000x3000 file with 1000x700 requested goes 1, 2, 4, then stops because
		// 4000/8 is 500, and it decodes at 1000x750. A zero or negative width or height keeps the
		// full size.
		while (width > 0 && height > 0 && options.outWidth / (sampleSize * 2) >= width
				&& options.outHeight / (sampleSize * 2) >= height) {
			sampleSize *= 2;
		}
		// The same options object is reused, so bounds mode must be switched off, or the second
		// decode would also return no bitmap.
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
	}

	/**
	 * 图片文件的 {宽, 高}，不是图片时返回 null
	 */
	public static int[] getBitmapSize(String filePath) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);
		// A file that is not an image leaves the width not positive, which is why only outWidth is
		// checked.
		return options.outWidth > 0 ? new int[] { options.outWidth, options.outHeight } : null;
	}

	/**
	 * 图片流的 {宽, 高}，不是图片时返回 null；流支持 mark 时读完会回到原位置
	 */
	public static int[] getBitmapSize(InputStream inputStream) {
		if (inputStream.markSupported()) {
			// The read limit is the largest int, so the mark stays valid however many header bytes
			// the decoder consumes.
			inputStream.mark(Integer.MAX_VALUE);
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeStream(inputStream, null, options);
		if (inputStream.markSupported()) {
			try {
				inputStream.reset();
			} catch (IOException e) {
				Log.e(BitmapUtil.class.getSimpleName(), "getBitmapSize:" + e.toString());
			}
		}
		return options.outWidth > 0 ? new int[] { options.outWidth, options.outHeight } : null;
	}

	/**
	 * 按比例缩放，宽高至少 1 px
	 */
	public static Bitmap bitmapZoomByPercent(Bitmap bitmap, float percent) {
		// Rounding can give 0 for tiny images or small factors, and createScaledBitmap rejects 0,
		// so each side is clamped to 1. For example, a 3x100 bitmap at 0.1 becomes 1x10.
		int width = Math.max(1, Math.round(bitmap.getWidth() * percent));
		int height = Math.max(1, Math.round(bitmap.getHeight() * percent));
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}

	/**
	 * 截取视图中从 (left, top) 起 width x height 的区域
	 */
	public static Bitmap getBitmapFromView2(View view, int left, int top, int width, int height) {
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, width), Math.max(1, height), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// Shifting the canvas by minus the offset puts view point (left, top) at the bitmap
		// origin, so only the requested region lands inside the bitmap.
		canvas.translate(-left, -top);
		view.draw(canvas);
		return bitmap;
	}
}

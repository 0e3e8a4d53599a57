/*
 * Blurs a bitmap with a box filter run twice: first along each row, then along each column of that
 * result. The four 8-bit channels are averaged separately over a window of 2·radius+1 pixels,
 * clipped at the edges.
 */
package com.soltelor.milemex.common;

import android.graphics.Bitmap;

/**
 * 描述：位图模糊：每个像素取其横向、再取其纵向半径radius内像素的平均值
 */
public class FastBlur {

	/**
	 * @param canReuseInBitmap 为true时直接模糊传入的位图，否则模糊其副本
	 */
	public static Bitmap doBlur(Bitmap sentBitmap, int radius, boolean canReuseInBitmap) {
		// setPixels below needs a mutable bitmap, so a reused input must be mutable; otherwise a
		// mutable copy is blurred.
		Bitmap bitmap = canReuseInBitmap ? sentBitmap : sentBitmap.copy(sentBitmap.getConfig(), true);
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int[] pix = new int[w * h];
		bitmap.getPixels(pix, 0, w, 0, 0, w, h);
		blurLines(pix, w, h, radius, true);
		blurLines(pix, w, h, radius, false);
		bitmap.setPixels(pix, 0, w, 0, 0, w, h);
		return bitmap;
	}

	private static void blurLines(int[] pix, int w, int h, int radius, boolean horizontal) {
		int lines = horizontal ? h : w;
		int length = horizontal ? w : h;
		int step = horizontal ? 1 : w;
		// The line is copied out first because the loop below overwrites pix while the window
		// still needs the line's unblurred values.
		int[] line = new int[length];
		for (int l = 0; l < lines; l++) {
			int start = horizontal ? l * w : l;
			for (int i = 0; i < length; i++) {
				line[i] = pix[start + i * step];
			}
			// 滑动窗口[i - radius, i + radius]内各通道之和
			long[] sum = new long[4];
			int count = 0;
			for (int k = 0; k <= Math.min(length - 1, radius); k++) {
				add(sum, line[k], 1);
				count++;
			}
			// The window moves after each write. With radius 1 on a 3-pixel line, the outputs
			// average pixels 0–1, then 0–2, then 1–2, and count follows the clipped size.
			for (int i = 0; i < length; i++) {
				pix[start + i * step] = (int) (sum[0] / count) << 24 | (int) (sum[1] / count) << 16
						| (int) (sum[2] / count) << 8 | (int) (sum[3] / count);
				if (i + radius + 1 < length) {
					add(sum, line[i + radius + 1], 1);
					count++;
				}
				if (i - radius >= 0) {
					add(sum, line[i - radius], -1);
					count--;
				}
			}
		}
	}

	private static void add(long[] sum, int color, int sign) {
		// Alpha is shifted unsigned so it stays within 0–255.
		sum[0] += sign * (color >>> 24);
		sum[1] += sign * ((color >> 16) & 0xff);
		sum[2] += sign * ((color >> 8) & 0xff);
		sum[3] += sign * (color & 0xff);
	}
}

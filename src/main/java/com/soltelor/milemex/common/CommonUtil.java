/*
 * Bitmap blurring and timestamp formatting helpers. The instance blur draws the background area
 * under a view at one sixteenth scale, blurs it with FastBlur and sets it as the view's
 * background. The static blur shrinks a whole bitmap to one eighth and blurs that.
 */
package com.soltelor.milemex.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.milemex.common.BitmapUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 
 * 描述：通用工具方法
 */
public class CommonUtil {
	
	public static CommonUtil sCommonUtil;
	public synchronized static CommonUtil getInstance() {
		if (sCommonUtil == null) {
			sCommonUtil = new CommonUtil();
		}
		return sCommonUtil;
	}
	
	public void blur(Bitmap bkg, View view, Context context, int screenWidth, int screenHeight) {
		float radius = 2;
		float scaleFactor = 16;

		// Example: a 1080 by 1920 screen gives a 67 by 120 overlay, since the float results are
		// cut to int.
		Bitmap overlay = Bitmap.createBitmap((int) (screenWidth / scaleFactor),
				(int) (screenHeight / scaleFactor), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(overlay);
		// Translating by the view's scaled offset before scaling maps the view's top-left corner
		// to the overlay's origin, so only the area behind the view is sampled.
		canvas.translate(-view.getLeft() / scaleFactor, -view.getTop()
				/ scaleFactor);
		canvas.scale(1 / scaleFactor, 1 / scaleFactor);
		Paint paint = new Paint();
		paint.setFlags(Paint.FILTER_BITMAP_FLAG);
		canvas.drawBitmap(bkg, 0, 0, paint);

		overlay = FastBlur.doBlur(overlay, (int) radius, true);
		view.setBackgroundDrawable(new BitmapDrawable(context.getResources(),
				overlay));
	}

	/**
	 * 描述：对背景图片进行高斯模糊处理
	 * @param bkg
	 * @param left
	 * @param top
	 * @param width
	 * @param height
	 * @return
	 */
	public static Bitmap blur(Bitmap bkg, int left, int top, int width, int height) {
		float radius = 2;
		float scaleFactor = 8;
		
		Bitmap distBkg = BitmapUtil.bitmapZoomByPercent(bkg, 1/scaleFactor);
		// The blur is applied only when the scaled copy is narrower than the input; otherwise the
		// input is returned unchanged.
		if( distBkg.getWidth() < bkg.getWidth() ) {
			bkg = distBkg;
			FastBlur.doBlur(bkg, (int)radius, true);
		}
		return bkg;
	}
	
	/**
	 * 描述：获取当前系统时间。
	 * @param breakCharacter
	 * @return
	 */
	public static String getCurrentSystemDateByBreakCharacter(String breakCharacter){
	    // Example: "-" gives the pattern yyyy-MM-dd-HH-mm-ss. A letter used as break character is
	    // read as part of the pattern, so it changes the output or throws.
	    String formatString = "yyyy" + breakCharacter + "MM" + breakCharacter + "dd" + breakCharacter + "HH" + breakCharacter + "mm" + breakCharacter + "ss";
        SimpleDateFormat format = new SimpleDateFormat(formatString);
        Date curDate = new Date(System.currentTimeMillis());
        return format.format(curDate);
	}
	
}

/*
 * Converts dp to pixels and reads the screen width, the status bar height and a view's on-screen
 * position from the current display metrics and resources.
 */
package com.milemex.common;

import android.content.Context;
import android.view.View;

/**
 * 屏幕相关工具类
 */
public class ScreenUtils {

	/**
	 * dp 转 px，四舍五入
	 */
	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel: 11 dp at density 1.5 is 16.5,
		// which becomes 17.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 屏幕宽度（px）
	 */
	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/**
	 * 状态栏高度（px），取不到时为 0
	 */
	public static int getStatusHeight(Context context) {
		// Looks up the platform's own dimension by name. An id of 0 means it was not found, and
		// the result is then 0.
		int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
	}

	public static int getStatusBarHeight(Context context) {
		return getStatusHeight(context);
	}

	/**
	 * 视图左上角在屏幕上的位置 {x, y}
	 */
	public static int[] getLocationOnScreen(View view) {
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		return location;
	}
}

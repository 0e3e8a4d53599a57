/*
 * Reads facts about this application and the foreground task. The version name comes from the
 * package manager. One shared helper asks the activity manager for the single most recent running
 * task; its top activity gives the class name and tells whether the task belongs to another
 * package.
 */
package com.milemex.common;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

import java.util.List;

/**
 * 应用信息工具类
 */
public class AppUtil {

	/**
	 * 版本名，取不到时为空串
	 */
	public static String getVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// A missing package yields an empty string rather than null, so callers can use the
			// result directly.
			return "";
		}
	}

	public static String getPackageName(Context context) {
		return context.getPackageName();
	}

	/**
	 * 前台任务的顶部Activity类名，取不到时为空串
	 */
	public static String getTopActivity(Context context) {
		ComponentName top = getTopComponent(context);
		return top == null ? "" : top.getClassName();
	}

	/**
	 * 前台任务不是本应用时为 true
	 */
	public static boolean isApplicationInBackground(Context context) {
		ComponentName top = getTopComponent(context);
		// When no task can be read, the app counts as in the background, so the result is true.
		return top == null || !top.getPackageName().equals(context.getPackageName());
	}

	private static ComponentName getTopComponent(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Asks for at most one task; element 0 is the most recent one, and its top activity is
		// used.
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		return tasks == null || tasks.isEmpty() ? null : tasks.get(0).topActivity;
	}
}

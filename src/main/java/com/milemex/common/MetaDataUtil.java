/*
 * Reads a string value from the meta-data declared in the manifest, at three scopes: the
 * application, the calling activity, or a given service. Each method asks PackageManager for that
 * component's info with GET_META_DATA, then looks the key up in its metaData bundle. The result is
 * the string, null when the component has no meta-data or the key is missing, and an empty string
 * when the component cannot be found.
 */
package com.milemex.common;

import android.app.Activity;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;

public class MetaDataUtil {
	/**
	 * 读取APP AndroidManifest.xml MetaData数据
	 * 
	 * @param context
	 * @param metaKey
	 * @return 返回metaKey的值
	 */

	public static String getAppMetaDate(Context context, String metaKey) {
		String result = "";
		try {
			ApplicationInfo appInfo = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
			// Without the GET_META_DATA flag metaData would stay null; Bundle.getString also gives
			// null for a key whose value is not a string, such as a number.
			result = appInfo.metaData != null ? appInfo.metaData.getString(metaKey) : null;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 读取Activity AndroidManifest.xml MetaData数据
	 * 
	 * @param context
	 * @param metaKey
	 * @return 返回metaKey的值
	 */

	public static String getActivityMetaDate(Activity context, String metaKey) {
		String result = "";
		try {
			// getComponentName names the very activity passed in, so this reads that activity's
			// own meta-data.
			ActivityInfo activityInfo = context.getPackageManager()
					.getActivityInfo(context.getComponentName(),
							PackageManager.GET_META_DATA);
			result = activityInfo.metaData != null ? activityInfo.metaData.getString(metaKey) : null;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 读取Service AndroidManifest.xml MetaData数据
	 * 
	 * @param context
	 * @param serviceClass
	 * @param metaKey
	 * @return 返回metaKey的值
	 */

	public static String getServiceMetaDate(Service context,
			Class<? extends Service> serviceClass, String metaKey) {
		String result = "";
		// The service info is looked up for serviceClass in this package, which need not be the
		// class of the context passed in.
		ComponentName componentName = new ComponentName(context, serviceClass);
		try {
			ServiceInfo serviceInfo = context.getPackageManager()
					.getServiceInfo(componentName,
							PackageManager.GET_META_DATA);
			result = serviceInfo.metaData != null ? serviceInfo.metaData.getString(metaKey) : null;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return result;
	}
}

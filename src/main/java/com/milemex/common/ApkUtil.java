/*
 * Checks that an archive on disk is a package of this same application, then hands it to the
 * system installer. checkApkFile reads the archive's package info without installing it. install
 * builds a view intent whose data Uri depends on the Android version and starts it from any
 * context.
 */
package com.milemex.common;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * 安装包工具类
 */
public class ApkUtil {

	/**
	 * 文件是本应用的完整安装包时为 true
	 */
	public static boolean checkApkFile(Context context, String apkPath) {
		// Flag 0 asks for no extra sections; a null result means the file could not be read as a
		// package.
		PackageInfo info = context.getPackageManager().getPackageArchiveInfo(apkPath, 0);
		return info != null && context.getPackageName().equals(info.packageName);
	}

	/**
	 * 打开系统安装界面
	 */
	public static void install(Context context, File apkFile) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// Android 7+ refuses file Uris handed to another app: the manifest's FileProvider serves the update folder.
		Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
				? FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apkFile)
				: Uri.fromFile(apkFile);
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		// NEW_TASK lets a non-activity context start the installer, and the read grant lets the
		// installer open the content Uri.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		context.startActivity(intent);
	}
}

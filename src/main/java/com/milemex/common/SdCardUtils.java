/*
 * Gives paths on external storage and in the app's private directories. Only getSDCardPath checks
 * the mount state itself; the cache path helpers just append a file name, with the platform
 * separator, to the directory that Context returns.
 */
package com.milemex.common;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 操作SD卡的工具类
 * 
 * @ClassName: SdCardUtils
 */
public class SdCardUtils {

	/**
	 * 判断SDCard是否可用
	 * 
	 * @return
	 */
	public static boolean isSDCardAvailable() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	/**
	 * 返回SDCard的绝对路径
	 * 
	 * @return
	 */
	public static String getSDCardPath() {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED))// 判断SD卡是否存在
		{
			File sdcardDir = Environment.getExternalStorageDirectory();// 获取根目录
			return sdcardDir.getAbsolutePath();
		}
		// An empty string, not null, means the storage is not mounted, so callers must check for
		// it before building paths.
		return "";
	}

	/**
	 * 获取当前包名对应的SDCard的cache路径下存储的文件路径 保障SD可用情况
	 * 
	 * @param context
	 * @param f
	 * @return
	 */
	public static String getSdCacheFilePath(Context context, String f) {

		// getExternalCacheDir can return null when external storage is unavailable, so callers
		// check isSDCardAvailable first.
		StringBuffer buffer = new StringBuffer(context.getExternalCacheDir()
				.getPath()).append(File.separator).append(f);
		return buffer.toString();
	}

	public static String getCacheFilePath(Context context, String f) {

		// For a file name "a.txt" this gives the internal cache directory path followed by a
		// separator and "a.txt", with no check that the file exists.
		StringBuffer buffer = new StringBuffer(context.getCacheDir().getPath())
				.append(File.separator).append(f);
		return buffer.toString();
	}

	/**
	 * 获取当前包Context的私有的文件存储路径
	 * 
	 * @param context
	 * @return
	 */
	public static String getFilePath(Context context) {
		return context.getFilesDir().getAbsolutePath();
	}
}

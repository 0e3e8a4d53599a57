/*
 * Turns a Uri from a picker into a file system path. File Uris give their path directly.
 * Media-provider document Uris are mapped to the matching media table row, and other content Uris
 * are queried as they are. Both query paths read the DATA column of the first row through one
 * helper, and any case that cannot be resolved returns null.
 */
package com.milemex.common;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * 把相册等返回的 uri 转成文件路径
 */
public class GetPathUtil {

	/**
	 * @return 文件路径，找不到时返回 null
	 */
	public static String getPath(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		if ("file".equalsIgnoreCase(uri.getScheme())) {
			return uri.getPath();
		}
		if (DocumentsContract.isDocumentUri(context, uri)) {
			// 媒体库文档：id 为 "image:123" 这样的 类型:编号
			String[] split = DocumentsContract.getDocumentId(uri).split(":");
			if ("com.android.providers.media.documents".equals(uri.getAuthority()) && split.length == 2) {
				// An id such as "video:42" splits into "video" and "42", so the row with id 42 is
				// looked up in the video table. Any type other than video or audio falls back to
				// the images table.
				Uri contentUri = "video".equals(split[0]) ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
						: "audio".equals(split[0]) ? MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
						: MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
				return getDataColumn(context, ContentUris.withAppendedId(contentUri, Long.parseLong(split[1])));
			}
			// Document Uris from any other provider, or ids not in type:number form, are not
			// resolved.
			return null;
		}
		if ("content".equalsIgnoreCase(uri.getScheme())) {
			return getDataColumn(context, uri);
		}
		return null;
	}

	private static String getDataColumn(Context context, Uri uri) {
		String column = MediaStore.MediaColumns.DATA;
		// Only the DATA column is asked for; the cursor is closed in finally whether or not a row
		// was found.
		Cursor cursor = context.getContentResolver().query(uri, new String[] { column }, null, null, null);
		if (cursor == null) {
			return null;
		}
		try {
			return cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndexOrThrow(column)) : null;
		} finally {
			cursor.close();
		}
	}
}

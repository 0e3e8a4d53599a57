/*
 * Wraps the system DownloadManager to look up the status column of a single download by its id.
 */
package com.milemex.common;

import android.app.DownloadManager;
import android.database.Cursor;

/**
 * 系统 DownloadManager 的查询封装
 */
public class DownloadManagerPro {

	private final DownloadManager downloadManager;

	public DownloadManagerPro(DownloadManager downloadManager) {
		this.downloadManager = downloadManager;
	}

	/**
	 * 下载任务的状态（DownloadManager.STATUS_*），没有该任务时为 -1
	 */
	public int getStatusById(long downloadId) {
		Cursor cursor = downloadManager.query(new DownloadManager.Query().setFilterById(downloadId));
		if (cursor == null) {
			return -1;
		}
		try {
			// The id filter matches at most one row, so only the first row is read. An empty
			// cursor means the id is unknown and yields -1, the same as a null cursor.
			return cursor.moveToFirst() ? cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS)) : -1;
		} finally {
			cursor.close();
		}
	}
}

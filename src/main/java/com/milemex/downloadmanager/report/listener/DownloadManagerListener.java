/*
 * Every callback receives the Task itself, so one listener can serve several tasks and tell them
 * apart by id. Progress reports pass the raw downloaded and total lengths alongside the derived
 * percent.
 */
package com.milemex.downloadmanager.report.listener;

import com.milemex.downloadmanager.database.elements.Task;

/**
 * 下载任务的进度和结果，都在主线程回调
 * 一个任务依次收到：OnDownloadStarted、onDownloadProcess（多次）、OnDownloadFinished、
 * OnDownloadRebuildStart、OnDownloadRebuildFinished、OnDownloadCompleted；
 * 中途暂停收到 OnDownloadPaused，连接失败收到 connectionLost，其他错误收到 onDownloadException
 */
public interface DownloadManagerListener {

	void OnDownloadStarted(Task task);

	void OnDownloadPaused(Task task);

	/**
	 * @param percent 0 到 100；总大小未知时为 0
	 */
	void onDownloadProcess(Task task, double percent, long downloadedLength, long totalSize);

	/** 数据接收完毕 */
	void OnDownloadFinished(Task task);

	/** 开始把临时文件移到保存位置 */
	void OnDownloadRebuildStart(Task task);

	void OnDownloadRebuildFinished(Task task);

	/** 文件已保存为 save_address/name.extension */
	void OnDownloadCompleted(Task task);

	void connectionLost(Task task);

	void onDownloadException(Task task, Exception e);
}

/*
 * Checked exception with a fixed message saying a queue download is already running.
 */
package com.milemex.downloadmanager.report.exceptions;

/**
 * 队列下载正在进行时再次开始队列下载
 */
public class QueueDownloadInProgressException extends Exception {

	public QueueDownloadInProgressException() {
		super("queue download is already in progress");
	}
}

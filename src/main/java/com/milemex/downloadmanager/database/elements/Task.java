/*
 * A plain data holder for one download task: where it comes from and goes to, two option flags,
 * its lifecycle state and its progress counts, all read and written through public fields.
 */
package com.milemex.downloadmanager.database.elements;

/**
 * 一个下载任务
 */
public class Task {

	public static final int STATE_READY = 0;
	public static final int STATE_DOWNLOADING = 1;
	public static final int STATE_PAUSED = 2;
	public static final int STATE_COMPLETED = 3;
	public static final int STATE_FAILED = 4;

	/** addTask 返回的编号 */
	public int id;
	/** 保存的文件名，不含扩展名 */
	public String name;
	public String url;
	/** 取自网址最后一段的扩展名，没有时为空串 */
	public String extension;
	/** 保存的文件夹 */
	public String save_address;
	public boolean overwrite;
	public boolean priority;
	/**
	 * New tasks start at STATE_READY.
	 */
	public int state = STATE_READY;
	public long size;
	public long downloaded;

	@Override
	public String toString() {
		return "Task{id=" + id + ", name=" + name + ", url=" + url + ", state=" + state + ", downloaded=" + downloaded
				+ "/" + size + "}";
	}
}

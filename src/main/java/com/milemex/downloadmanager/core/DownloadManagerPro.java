/*
 * Downloads HTTP URLs to files on background threads, one whole response per task, and reports
 * progress and outcomes to a listener on the main thread. Tasks live in an ordered list guarded by
 * the object's lock. A task is started alone by startDownload or claimed by queue workers through
 * nextQueueTask, and either way the starting thread is recorded in owners. Each transfer streams
 * into a temp file, checks between reads whether it was paused or taken over, then moves the file
 * to its target. Without init, temp files go to the cache folder and no events are sent.
 */
package com.milemex.downloadmanager.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.milemex.downloadmanager.database.elements.Task;
import com.milemex.downloadmanager.report.exceptions.QueueDownloadInProgressException;
import com.milemex.downloadmanager.report.listener.DownloadManagerListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 下载管理：addTask 加入任务，startDownload 单独下载一个，startQueueDownload 按队列下载全部
 * 文件先写到 init 给的临时文件夹，下载完再移到任务的保存位置；完成、失败的任务移出列表，暂停的留下等下次开始
 */
public class DownloadManagerPro {

	private static final int BUFFER_SIZE = 8192;

	private final Context context;
	/**
	 * Every listener call is posted here, so callbacks run on the main thread in posting order.
	 */
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final List<Task> tasks = new ArrayList<Task>();
	/** 每个任务当前负责下载的线程；其他线程读到数据后不再继续这个任务 */
	private final Map<Task, Thread> owners = new HashMap<Task, Thread>();
	private String tempFolder;
	private DownloadManagerListener listener;
	/**
	 * Ids start at 1 and grow with each added task; they are not reused after a task is removed.
	 */
	private int nextId = 1;
	/** 正在下载队列的线程数，大于 0 时队列下载进行中 */
	private int queueWorkers;
	private volatile boolean queuePaused;

	/**
	 * @param ossService 调用方的 OSS 服务；任务网址都是 HTTP 地址，下载不经过它
	 */
	public DownloadManagerPro(Context context, Object ossService) {
		// Only the context is kept; it supplies the cache folder when no temp folder was given.
		this.context = context;
	}

	/**
	 * @param sdCardFolderAddress 临时文件夹
	 * @param maxChunks 每个任务的最大分块数；这里每个任务整块下载
	 * @param listener 可为 null
	 */
	public void init(String sdCardFolderAddress, int maxChunks, DownloadManagerListener listener) {
		this.tempFolder = sdCardFolderAddress;
		this.listener = listener;
	}

	/**
	 * @param saveName 保存的文件名，不含扩展名（扩展名取自网址）
	 * @param chunk 分块数；这里整块下载
	 * @param sdCardFolderAddress 保存的文件夹
	 * @param overwrite false 时已存在的文件保留，任务直接完成
	 * @param priority true 时排在所有非优先任务之前
	 * @return 任务编号
	 */
	public synchronized int addTask(String saveName, String url, int chunk, String sdCardFolderAddress,
			boolean overwrite, boolean priority) {
		Task task = new Task();
		task.id = nextId++;
		task.name = saveName;
		task.url = url;
		String lastSegment = url.substring(url.lastIndexOf('/') + 1);
		int query = lastSegment.indexOf('?');
		if (query >= 0) {
			lastSegment = lastSegment.substring(0, query);
		}
		int dot = lastSegment.lastIndexOf('.');
		task.extension = dot >= 0 ? lastSegment.substring(dot + 1) : "";
		task.save_address = sdCardFolderAddress;
		task.overwrite = overwrite;
		task.priority = priority;
		int index = tasks.size();
		// A priority task goes after the existing priority tasks and before the first non-priority
		// one, so priority tasks keep their adding order; with [P1, N1, N2], a new P2 lands at
		// index 1.
		if (priority) {
			index = 0;
			while (index < tasks.size() && tasks.get(index).priority) {
				index++;
			}
		}
		tasks.add(index, task);
		return task.id;
	}

	/**
	 * 在后台下载一个任务
	 * @throws IOException 没有这个任务，或保存的文件夹建不了
	 */
	public void startDownload(int token) throws IOException {
		final Task task;
		synchronized (this) {
			task = findTask(token);
			// A missing task, or one marked as downloading, is refused, so the same task is not
			// started twice from here.
			if (task == null || task.state == Task.STATE_DOWNLOADING) {
				throw new IOException("no startable task " + token);
			}
			task.state = Task.STATE_DOWNLOADING;
			// Clearing the owner at once means a thread still reading this task from an earlier
			// start no longer owns it; it stops at its next check without touching the list or
			// sending events.
			owners.remove(task);
		}
		File folder = new File(task.save_address);
		if (!folder.isDirectory() && !folder.mkdirs()) {
			synchronized (this) {
				// The state goes back to ready so the task can be started again later.
				task.state = Task.STATE_READY;
			}
			throw new IOException("cannot create " + folder);
		}
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				download(task, false);
			}
		}, "download-" + token);
		// The owner is recorded before the thread starts, so its first ownership check already
		// sees it.
		synchronized (this) {
			owners.put(task, thread);
		}
		thread.start();
	}

	/**
	 * 按顺序下载所有未完成的任务
	 * @param downloadTaskPerTime 同时下载的任务数
	 * @param sortType 排序方式；这里按加入顺序，优先任务在前
	 * @throws QueueDownloadInProgressException 上一次队列下载还没结束
	 */
	public synchronized void startQueueDownload(int downloadTaskPerTime, int sortType)
			throws QueueDownloadInProgressException {
		// queueWorkers counts live workers, so a new queue can start only after every worker of
		// the last one has exited.
		if (queueWorkers > 0) {
			throw new QueueDownloadInProgressException();
		}
		queuePaused = false;
		// A count of 0 or less still starts one worker.
		queueWorkers = Math.max(1, downloadTaskPerTime);
		for (int i = 0; i < queueWorkers; i++) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					Task task;
					// Each worker keeps claiming tasks until none is left or the queue is paused.
					// Claiming happens under the lock, so two workers never get the same task.
					while ((task = nextQueueTask()) != null) {
						download(task, true);
					}
					synchronized (DownloadManagerPro.this) {
						// The decrement is locked because workers finish on different threads and
						// startQueueDownload reads the count under the same lock.
						queueWorkers--;
					}
				}
			}, "download-queue-" + i).start();
		}
	}

	/**
	 * 暂停队列下载：正在下载的任务停下，其余的不再开始
	 */
	public synchronized void pauseQueueDownload() {
		// Workers see this at their next read or their next claim; the tasks they were downloading
		// are marked paused and stay in the list.
		queuePaused = true;
	}

	/**
	 * 暂停一个任务；正在下载时由下载线程停下
	 */
	public synchronized void pauseDownload(int token) {
		Task task = findTask(token);
		if (task != null) {
			// Only the state changes; a running download notices at its next read and then reports
			// the pause.
			task.state = Task.STATE_PAUSED;
		}
	}

	private synchronized Task nextQueueTask() {
		if (queuePaused) {
			return null;
		}
		// List order is queue order, so priority tasks are claimed first. A paused task restarts
		// from the beginning, because each download resets the count and uses a new temp file.
		for (Task task : tasks) {
			if (task.state == Task.STATE_READY || task.state == Task.STATE_PAUSED) {
				task.state = Task.STATE_DOWNLOADING;
				owners.put(task, Thread.currentThread());
				return task;
			}
		}
		return null;
	}

	/**
	 * Callers hold the lock, since this reads the shared list without taking it.
	 */
	private Task findTask(int token) {
		for (Task task : tasks) {
			if (task.id == token) {
				return task;
			}
		}
		return null;
	}

	private synchronized boolean shouldStop(Task task, boolean inQueue) {
		// Stops on an explicit pause, on a queue pause when running as a queue worker, or when
		// another start has taken the task from this thread.
		return task.state == Task.STATE_PAUSED || (inQueue && queuePaused) || !ownsTask(task);
	}

	private synchronized boolean ownsTask(Task task) {
		return owners.get(task) == Thread.currentThread();
	}

	/**
	 * 在当前（后台）线程下载一个任务，结果回调到主线程
	 */
	private void download(final Task task, boolean inQueue) {
		// The target name is the task name plus the URL's extension, so "app" and "apk" give
		// app.apk in the save folder.
		final File target = new File(task.save_address,
				task.extension.length() > 0 ? task.name + "." + task.extension : task.name);
		notify(task, EVENT_STARTED, null);
		// With overwrite off, an existing target counts as done and nothing is fetched.
		if (!task.overwrite && target.exists()) {
			finish(task, Task.STATE_COMPLETED);
			notify(task, EVENT_COMPLETED, null);
			return;
		}
		File temp = null;
		HttpURLConnection connection = null;
		try {
			target.getParentFile().mkdirs();
			File tempDir = tempFolder != null ? new File(tempFolder) : context.getCacheDir();
			tempDir.mkdirs();
			// Each download gets its own uniquely named temp file, so parallel tasks never share
			// one.
			temp = File.createTempFile("download", ".tmp", tempDir);
			try {
				connection = (HttpURLConnection) new URL(task.url).openConnection();
				connection.connect();
			} catch (IOException e) {
				// A failure to connect is reported as a lost connection rather than an exception,
				// and the task is still removed as failed; the outer finally still deletes the
				// temp file.
				finish(task, Task.STATE_FAILED);
				notify(task, EVENT_CONNECTION_LOST, null);
				return;
			}
			int code = connection.getResponseCode();
			// Any status outside 200-299 goes to the exception path below.
			if (code / 100 != 2) {
				throw new IOException("HTTP " + code + " for " + task.url);
			}
			// getContentLength is -1 when the server sends no length, which keeps the percent at 0
			// for the whole transfer.
			task.size = connection.getContentLength();
			task.downloaded = 0;
			InputStream in = connection.getInputStream();
			OutputStream out = new FileOutputStream(temp);
			try {
				byte[] buffer = new byte[BUFFER_SIZE];
				int count;
				int lastPercent = -1;
				while ((count = in.read(buffer)) != -1) {
					// The check runs after each read and before writing, so on a pause the bytes
					// just read are dropped along with the temp file.
					if (shouldStop(task, inQueue)) {
						synchronized (this) {
							// If another start took the task in the meantime, this thread leaves
							// silently, neither marking it paused nor sending an event for the new
							// run.
							if (!ownsTask(task)) {
								return;
							}
							task.state = Task.STATE_PAUSED;
						}
						notify(task, EVENT_PAUSED, null);
						return;
					}
					out.write(buffer, 0, count);
					task.downloaded += count;
					// For example, 3,000,000 of 12,000,000 bytes gives 25. A progress event goes
					// out only when the whole percent changes, not on every buffer.
					int percent = task.size > 0 ? (int) (task.downloaded * 100 / task.size) : 0;
					if (percent != lastPercent) {
						lastPercent = percent;
						notifyProcess(task, percent, task.downloaded, task.size);
					}
				}
			} finally {
				in.close();
				out.close();
			}
			// Another start may have taken the task during the last read; the new owner handles
			// it, and this thread drops its file.
			if (!ownsTask(task)) {
				return;
			}
			notify(task, EVENT_FINISHED, null);
			notify(task, EVENT_REBUILD_START, null);
			// The target changes only after the whole body has arrived, so a transfer that fails
			// or is paused before the end leaves the target untouched.
			moveFile(temp, target);
			notify(task, EVENT_REBUILD_FINISHED, null);
			finish(task, Task.STATE_COMPLETED);
			notify(task, EVENT_COMPLETED, null);
		} catch (Exception e) {
			// Any other error, including a bad status code or a failed move, marks the task failed
			// and reports the exception.
			finish(task, Task.STATE_FAILED);
			notify(task, EVENT_EXCEPTION, e);
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
			// After a successful move the temp file is gone; on every other exit it is deleted
			// here.
			if (temp != null && temp.exists()) {
				temp.delete();
			}
		}
	}

	private synchronized void finish(Task task, int state) {
		// A thread that lost the task leaves its state and list entry to the new owner.
		if (!ownsTask(task)) {
			return;
		}
		task.state = state;
		tasks.remove(task);
		owners.remove(task);
	}

	private static void moveFile(File from, File to) throws IOException {
		// The old target is removed first because renameTo may not replace an existing file.
		if (to.exists()) {
			to.delete();
		}
		// If the rename fails, as it can across storage volumes, the bytes are copied instead, and
		// download's finally block deletes the temp file.
		if (from.renameTo(to)) {
			return;
		}
		InputStream in = new FileInputStream(from);
		OutputStream out;
		try {
			out = new FileOutputStream(to);
		} catch (IOException e) {
			in.close();
			throw e;
		}
		try {
			byte[] buffer = new byte[BUFFER_SIZE];
			int count;
			while ((count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
			}
		} finally {
			in.close();
			out.close();
		}
	}

	/**
	 * Event codes used only between download and notify, to pick the listener method.
	 */
	private static final int EVENT_STARTED = 0;
	private static final int EVENT_PAUSED = 1;
	private static final int EVENT_FINISHED = 2;
	private static final int EVENT_REBUILD_START = 3;
	private static final int EVENT_REBUILD_FINISHED = 4;
	private static final int EVENT_COMPLETED = 5;
	private static final int EVENT_CONNECTION_LOST = 6;
	private static final int EVENT_EXCEPTION = 7;

	private void notify(final Task task, final int event, final Exception e) {
		// The listener is read once into a local, so the posted runnable keeps the one seen now,
		// and events are dropped, not queued, while none is set.
		final DownloadManagerListener l = listener;
		if (l == null) {
			return;
		}
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				switch (event) {
				case EVENT_STARTED:
					l.OnDownloadStarted(task);
					break;
				case EVENT_PAUSED:
					l.OnDownloadPaused(task);
					break;
				case EVENT_FINISHED:
					l.OnDownloadFinished(task);
					break;
				case EVENT_REBUILD_START:
					l.OnDownloadRebuildStart(task);
					break;
				case EVENT_REBUILD_FINISHED:
					l.OnDownloadRebuildFinished(task);
					break;
				case EVENT_COMPLETED:
					l.OnDownloadCompleted(task);
					break;
				case EVENT_CONNECTION_LOST:
					l.connectionLost(task);
					break;
				// EVENT_EXCEPTION falls through to default, the only case that passes the
				// exception on.
				default:
					l.onDownloadException(task, e);
				}
			}
		});
	}

	/**
	 * The counts are captured when posted, so each callback reports the values from its own moment
	 * rather than the task's later fields.
	 */
	private void notifyProcess(final Task task, final double percent, final long downloaded, final long total) {
		final DownloadManagerListener l = listener;
		if (l != null) {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					l.onDownloadProcess(task, percent, downloaded, total);
				}
			});
		}
	}
}

/*
 * Downloads an update APK through the system DownloadManager and installs it once the download
 * finishes. onBind takes a VersionInfo from the binding Intent and returns the DownLoadManager
 * binder, whose startDownLoadApk queues the file into /Milemex/Update/ on the SD card and stores
 * the download id. CompleteReceiver is registered in onCreate and unregistered in onDestroy. It
 * matches completion broadcasts against that id, then checks the status, the file name, that the
 * file exists and the APK itself before calling ApkUtil.install. versionInfo, downloadId and
 * isDownloading are shared between the binder and the receiver.
 */
package com.soltelor.milemex.service;

import android.app.DownloadManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.soltelor.milemex.application.MileMexApplication;
import com.soltelor.milemex.model.VersionInfo;
import com.milemex.R;
import com.milemex.common.ApkUtil;
import com.milemex.common.DownloadManagerPro;
import com.milemex.common.FileUtil;
import com.milemex.common.SdCardUtils;

import java.io.File;

public class UploadService extends Service {

	private DownloadManager mDownloadManager;

	private DownloadManagerPro downloadManagerPro;

	private CompleteReceiver completeReceiver;

	/**
	 * Set from enqueue. CompleteReceiver acts only on a broadcast with this exact id, so a new
	 * download makes the receiver ignore the one before it.
	 */
	private long downloadId;

	private DownLoadManager downLoadManager;

	private VersionInfo versionInfo;

	/**
	 * True from enqueue until the matching completion broadcast arrives, whether that download
	 * succeeded or failed.
	 */
	private boolean isDownloading = false;

	private MileMexApplication mileMexApplication;


	@Override
	public void onCreate() {
		super.onCreate();
		mileMexApplication = (MileMexApplication)getApplication();
		mDownloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
		downloadManagerPro = new DownloadManagerPro(mDownloadManager);
		completeReceiver = new CompleteReceiver();
		registerReceiver(completeReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
		downLoadManager = new DownLoadManager();
	}

	@Nullable
	@Override
	public IBinder onBind(Intent intent) {
		// Each bind that reaches here replaces versionInfo, which both startDownLoadApk and the
		// receiver read.
		versionInfo = (VersionInfo) intent.getSerializableExtra("versionInfo");
		return downLoadManager;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(completeReceiver);
	}

	/**
	 * Accepts a bare file name after the leading '/' that VersionInfo.getAppFileName() keeps. Null,
	 * empty, "." and ".." fail, and so does any name with a further directory part, since
	 * new File("a/b.apk").getName() is "b.apk". This keeps the file inside /Milemex/Update/.
	 */
	private static boolean isPlainFileName(String name) {
		// Strips one leading slash before the checks, so "/app.apk" passes as "app.apk", while
		// "/../x.apk" becomes "../x.apk", whose getName() is "x.apk", and fails.
		name = name != null && name.startsWith("/") ? name.substring(1) : name;
		return name != null && !name.isEmpty() && !".".equals(name) && !"..".equals(name)
				&& name.equals(new File(name).getName());
	}


	class CompleteReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// A broadcast without the extra gives -1.
			long completeDownloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
			if (completeDownloadId == downloadId) {
				isDownloading = false;
				int status = downloadManagerPro.getStatusById(downloadId);
				// The name is checked again here because it is joined into the install path below.
				if (status == DownloadManager.STATUS_SUCCESSFUL && isPlainFileName(versionInfo.getAppFileName())) {
					//接着先判断文件是否存在
					String apkSdPath = FileUtil.connectFilePath("/Milemex/Update/", versionInfo.getAppFileName());
					File apkFile = new File(FileUtil.connectFilePath(SdCardUtils.getSDCardPath(), apkSdPath));
					if (apkFile.exists()) {
						// Installs only when checkApkFile accepts the file. Otherwise the file is
						// left in place and nothing is shown.
						boolean isOk = ApkUtil.checkApkFile(UploadService.this, apkFile.getAbsolutePath());
						if (isOk) {
							ApkUtil.install(UploadService.this,apkFile);
						}
					}
				}
			}
		}

	}

    /**
     * Returned from onBind. A client binds, with versionInfo in the Intent, and then calls
     * startDownLoadApk.
     */
    public class DownLoadManager extends Binder {

		/**
		 * Changed only through setCurrentPercent. Nothing in this service updates it from the
		 * download's progress.
		 */
		private int currentPercent = 0;

		public void startDownLoadApk() {

			// Returns quietly without queuing anything when versionInfo is missing, the name fails
			// isPlainFileName or no SD card is available.
			if (versionInfo != null && isPlainFileName(versionInfo.getAppFileName()) && SdCardUtils.isSDCardAvailable()) {
				File downLoadPathFile = new File(FileUtil.connectFilePath(SdCardUtils.getSDCardPath(), "/Milemex/Update/"));
				if (!downLoadPathFile.exists()) {
					// Creates the folder together with any missing parents.
					downLoadPathFile.mkdirs();
				}
				DownloadManager.Request request = new DownloadManager.Request(Uri.parse(versionInfo.getAppPath()));
				// From Android 10 on setDestinationInExternalPublicDir takes only the standard public
				// folders, so the file in /Milemex/Update/ is given as a file Uri.
				request.setDestinationUri(Uri.fromFile(new File(downLoadPathFile, versionInfo.getAppFileName())));
				request.allowScanningByMediaScanner();
				request.setTitle(getResources().getString(R.string.app_name));
				request.setDescription("版本更新下载");
				// enqueue returns immediately. The download runs in the system service, and its
				// finish arrives as a broadcast to CompleteReceiver.
				downloadId = mDownloadManager.enqueue(request);
				isDownloading = true;
			}

		}

        public boolean isDownLoadingApk() {
            return isDownloading;
        }


		public int getCurrentPercent() {
			return currentPercent;
		}


		public void setCurrentPercent(int currentPercent) {
			this.currentPercent = currentPercent;
		}

	}

}

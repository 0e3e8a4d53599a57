/*
 * Holds update information read through Gson: the version, update flag and mode, download path,
 * guide-page and ad images, and a visiter limit. Besides plain accessors, two methods derive names
 * from appPath by cutting at its last '/' and, for the download name, at its last '.'. Both return
 * null for an empty path, and log and return null when the cut fails.
 */
package com.soltelor.milemex.model;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class VersionInfo implements Serializable {

	@Expose
	private String version; // 版本号
	@Expose
	private String updateTag; // 升级标志
	@Expose
	private String appPath; // 此次升级所要下载的文件存储的相对路径
	@Expose
	private String loadPage1; // 引导页1
	@Expose
	private String loadPage2; // 引导页2
	@Expose
	private String loadPage3; // 引导页3
	@Expose
	private String loadPage4; // 引导页4
	@Expose
	private String pattern; // 升级模式
	@Expose
	private String reason; // 升级原因
	@Expose
	private int visiterLimit;
	@Expose  
	private String flashImg1; //广告图

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getAppPath() {
		return appPath;
	}

	public void setAppPath(String appPath) {
		this.appPath = appPath;
	}

	public String getUpdateTag() {
		return updateTag;
	}

	public void setUpdateTag(String updateTag) {
		this.updateTag = updateTag;
	}

	/**
	 * The slash is kept: "apk/app.apk" gives "/app.apk". A path without '/' makes lastIndexOf
	 * return -1, so substring throws and the catch turns that into a logged null.
	 */
	public String getAppFileName() {
		String appFileName = null;
		try {
			if (!TextUtils.isEmpty(appPath)) {
				appFileName = appPath.substring(appPath.lastIndexOf("/"),
						appPath.length());
			}
		} catch (Exception e) {
			Log.e(VersionInfo.class.getSimpleName(), "getAppFileName():"
					+ e.toString());
		}
		return appFileName;
	}

	/**
	 * Cuts from the last '/' up to the last '.', keeping the slash: "apk/app.apk" gives "/app". A
	 * missing '/' or '.', or a '.' before the last '/', makes substring throw and yields a logged
	 * null.
	 */
	public String getAppDownloadName() {
		String appDownloadName = null;
		try {
			if (!TextUtils.isEmpty(appPath)) {
				appDownloadName = appPath.substring(appPath.lastIndexOf("/"),
						appPath.lastIndexOf("."));
			}
		} catch (Exception e) {
			Log.e(VersionInfo.class.getSimpleName(), "getAppDownloadName():"
					+ e.toString());
		}
		return appDownloadName;
	}

	public String getLoadPage1() {
		return loadPage1;
	}

	public void setLoadPage1(String loadPage1) {
		this.loadPage1 = loadPage1;
	}

	public String getLoadPage2() {
		return loadPage2;
	}

	public void setLoadPage2(String loadPage2) {
		this.loadPage2 = loadPage2;
	}

	public String getLoadPage3() {
		return loadPage3;
	}

	public void setLoadPage3(String loadPage3) {
		this.loadPage3 = loadPage3;
	}

	public String getLoadPage4() {
		return loadPage4;
	}

	public void setLoadPage4(String loadPage4) {
		this.loadPage4 = loadPage4;
	}

	public String getPattern() {
		return pattern;
	}

	public void setPattern(String pattern) {
		this.pattern = pattern;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public int getVisiterLimit() {
		return visiterLimit;
	}

	public void setVisiterLimit(int visiterLimit) {
		this.visiterLimit = visiterLimit;
	}

	public String getFlashImg1() {
		return flashImg1;
	}

	public void setFlashImg1(String flashImg1) {
		this.flashImg1 = flashImg1;
	}

}

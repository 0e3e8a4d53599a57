/*
 * Wheel entry filled from JSON, with helpers that turn the image address into file names and a
 * local path.
 */
package com.soltelor.milemex.model.prepareprodsearch;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.milemex.common.FileUtil;

import java.io.Serializable;

/**
 * Wheel entry for choosing the trip's length: day is the code sent as cycle, dayName the text.
 */
public class CycleWheelInfo implements Serializable {
	@Expose
	private String day;
	@Expose
	private String dayName = "";
	@Expose
	private String image;
	private String imageName;

	public String getDay() {
		return day;
	}

	public String getDayName() {
		return dayName;
	}

	public String getImage() {
		return image;
	}

	/**
	 * Keeps the slash and drops the extension. For example, "img/day3.png" gives substring(3, 8) =
	 * "/day3". An empty or null image gives "".
	 */
	public String getDownloadFileName() {
		String downloadFileName = "";
		if (!TextUtils.isEmpty(image)) {
			downloadFileName = image.substring(Math.max(image.lastIndexOf("/"), 0), image.lastIndexOf("."));
		}
		return downloadFileName;
	}

	/**
	 * Computed once and cached. For example, "img/day3.png" gives "day3". It needs a non-null
	 * image that contains a dot.
	 */
	public String getImageName() {
		if (TextUtils.isEmpty(imageName)) {
			imageName = image.substring(image.lastIndexOf("/") + 1, image.lastIndexOf("."));
		}
		return imageName;
	}

	/**
	 * Local path in a fixed folder, named by getImageName, so it has the same need for image.
	 */
	public String getImgSdPath() {
		return FileUtil.connectFilePath("Milemex/WheelImg/", getImageName());
	}

	@Override
	public String toString() {
		return dayName;
	}
}

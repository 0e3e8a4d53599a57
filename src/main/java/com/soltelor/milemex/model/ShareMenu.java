/*
 * Immutable pair of an int image id and a name: both fields are final and set only by the
 * constructor, and the class is Serializable.
 */
package com.soltelor.milemex.model;

import java.io.Serializable;

/**
 * 分享菜单Bean
 */
public class ShareMenu implements Serializable {

	private final int imgResId;
	private final String shareMenuName;

	public ShareMenu(int imgResId, String shareMenuName) {
		super();
		this.imgResId = imgResId;
		this.shareMenuName = shareMenuName;
	}

	public int getImgResId() {
		return imgResId;
	}

	public String getShareMenuName() {
		return shareMenuName;
	}
	
	
}

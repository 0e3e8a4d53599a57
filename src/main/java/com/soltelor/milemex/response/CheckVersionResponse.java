/*
 * Wraps the single VersionInfo object held in the exposed field versionControl, beside the fields
 * inherited from BaseResponse.
 */
package com.soltelor.milemex.response;

import com.soltelor.milemex.model.VersionInfo;
import com.google.gson.annotations.Expose;

/**
 * 
 *  版本信息映射类
 */
public class CheckVersionResponse extends BaseResponse {
	
	/**
	 * 版本控制对象
	 */
	@Expose
	private VersionInfo versionControl;
	
	/**
	 * Null when the response carried no versionControl entry.
	 */
	public VersionInfo getVersionControl() {
		return versionControl;
	}

	public void setVersionControl(VersionInfo versionControl) {
		this.versionControl = versionControl;
	}

}

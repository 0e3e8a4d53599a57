/*
 * Carries one exposed list of CommunityActivity objects beside the BaseResponse fields and adds no
 * logic of its own.
 */
package com.soltelor.milemex.response;

import com.soltelor.milemex.model.CommunityActivity;
import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * 
 * 社区活动列表响应
 *
 */
public class CommunityActivityResponse extends BaseResponse {

	@Expose
	private List<CommunityActivity> communityActivityList;

	/**
	 * Returns the stored list itself, so changes the caller makes show up here.
	 */
	public List<CommunityActivity> getCommunityActivityList() {
		return communityActivityList;
	}

	public void setCommunityActivityList(
			List<CommunityActivity> communityActivityList) {
		this.communityActivityList = communityActivityList;
	}
}

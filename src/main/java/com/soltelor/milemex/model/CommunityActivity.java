package com.soltelor.milemex.model;

import com.google.gson.annotations.Expose;

/**
 * 社区活动: its image (a path on the app server), the page it links to and its name.
 */
public class CommunityActivity {

	@Expose
	private String activityImage;
	@Expose
	private String activityLink;
	@Expose
	private String activityName;

	public String getActivityImage() {
		return activityImage;
	}

	public String getActivityLink() {
		return activityLink;
	}

	public String getActivityName() {
		return activityName;
	}
}

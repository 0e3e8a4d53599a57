/*
 * Holds one banner entry as Gson-exposed fields, with getters and setters that store and return
 * values unchanged; implementing Serializable lets an instance be handed on as one object.
 */
package com.soltelor.milemex.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class RouteBanner implements Serializable {
	@Expose
	private int bannerId;
	/**
	 * relationRouteId is an int, narrower than the long routeId in Route; the relationRouteIds
	 * string below is kept separately, and nothing here keeps the two consistent or parses the
	 * string.
	 */
	@Expose
	private int relationRouteId;
	@Expose
	private String bannerImage;
	@Expose
	private String bannerDesc;
	/**
	 * addTime is stored as a long with no unit conversion in this class.
	 */
	@Expose
	private long addTime;
	@Expose
	private String bannerRecommendMember;
	@Expose
	private String bannerRecommendCycle;
	@Expose
	private String drivingReason;
	@Expose
	private String relationRouteIds;
	/**
	 * bannerType is a free string whose values are not checked here, and webUrl stays null when
	 * the JSON omits it.
	 */
	@Expose
	private String bannerType;
	@Expose
	private String webUrl;
	
	public int getBannerId() {
		return bannerId;
	}
	public void setBannerId(int bannerId) {
		this.bannerId = bannerId;
	}
	public int getRelationRouteId() {
		return relationRouteId;
	}
	public void setRelationRouteId(int relationRouteId) {
		this.relationRouteId = relationRouteId;
	}
	public String getBannerImage() {
		return bannerImage;
	}
	public void setBannerImage(String bannerImage) {
		this.bannerImage = bannerImage;
	}
	public long getAddTime() {
		return addTime;
	}
	public void setAddTime(long addTime) {
		this.addTime = addTime;
	}
	public String getBannerDesc() {
		return bannerDesc;
	}
	public void setBannerDesc(String bannerDesc) {
		this.bannerDesc = bannerDesc;
	}
	public String getBannerRecommendMember() {
		return bannerRecommendMember;
	}
	public void setBannerRecommendMember(String bannerRecommendMember) {
		this.bannerRecommendMember = bannerRecommendMember;
	}
	public String getBannerRecommendCycle() {
		return bannerRecommendCycle;
	}
	public void setBannerRecommendCycle(String bannerRecommendCycle) {
		this.bannerRecommendCycle = bannerRecommendCycle;
	}
	public String getDrivingReason() {
		return drivingReason;
	}
	public void setDrivingReason(String drivingReason) {
		this.drivingReason = drivingReason;
	}
	public String getRelationRouteIds() {
		return relationRouteIds;
	}
	public void setRelationRouteIds(String relationRouteIds) {
		this.relationRouteIds = relationRouteIds;
	}
	public String getBannerType() {
		return bannerType;
	}
	public void setBannerType(String bannerType) {
		this.bannerType = bannerType;
	}
	public String getWebUrl() {
		return webUrl;
	}
	public void setWebUrl(String webUrl) {
		this.webUrl = webUrl;
	}

}

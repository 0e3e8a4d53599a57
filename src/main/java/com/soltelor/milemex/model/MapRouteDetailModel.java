/*
 * Serializable data holder for a map guide route: identity, descriptive text, counters, image
 * addresses, a package address and the list of its scenic spots. Each field has a plain getter and
 * setter that store and return the value as given, with no validation or copying. getFilesDir is
 * the only derived value, cutting a name out of scenicPackage.
 */
package com.soltelor.milemex.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

/**
 * 地图导览包详细
 */
public class MapRouteDetailModel implements Serializable {

	@Expose
	private long routeId;
	@Expose
	private String routeName;
	@Expose
	private String routeDesc;
	@Expose
	private int recommondDegree;
	/**
	 * Like, collect and visit counts are long, while the other numeric fields are int.
	 */
	@Expose
	private long likeCount;
	@Expose
	private long collectCount;
	@Expose
	private long visitCount;
	@Expose
	private int mainType;
	@Expose
	private String routeType;
	@Expose
	private String routeCycle;
	@Expose
	private String routeLocation;
	@Expose
	private String recommondTravleDate;
	@Expose
	private int recommondTravleDateType;
	@Expose
	private String listImage;
	@Expose
	private String showImage;
	@Expose
	private String backgroundImage;
	@Expose
	private String recommondName;
	@Expose
	private String locationLoadImage;
	@Expose
	private int status;
	@Expose
	private String recommondMan;
	@Expose
	private int totalDistinc;
	@Expose
	private int screenCount;
	@Expose
	private String routePlanImage;
	@Expose
	private String routePlanDesc;
	/**
	 * Must contain a "/" followed later by a "." for getFilesDir to succeed. A null value makes
	 * getFilesDir throw.
	 */
	@Expose
	private String scenicPackage;
	@Expose
	private String communityLocation;
	/**
	 * Spots of this route. Each spot computes its own Rect, cache key and image path.
	 */
	@Expose
	private List<MapRouteScenicModel> valuableScenicList;
	@Expose
	private String htmlUrl;
	
	public long getRouteId() {
		return routeId;
	}

	public void setRouteId(long routeId) {
		this.routeId = routeId;
	}

	public String getRouteName() {
		return routeName;
	}

	public void setRouteName(String routeName) {
		this.routeName = routeName;
	}

	public String getRouteDesc() {
		return routeDesc;
	}

	public void setRouteDesc(String routeDesc) {
		this.routeDesc = routeDesc;
	}

	public int getRecommondDegree() {
		return recommondDegree;
	}

	public void setRecommondDegree(int recommondDegree) {
		this.recommondDegree = recommondDegree;
	}

	public long getLikeCount() {
		return likeCount;
	}

	public void setLikeCount(long likeCount) {
		this.likeCount = likeCount;
	}

	public long getCollectCount() {
		return collectCount;
	}

	public void setCollectCount(long collectCount) {
		this.collectCount = collectCount;
	}

	public long getVisitCount() {
		return visitCount;
	}

	public void setVisitCount(long visitCount) {
		this.visitCount = visitCount;
	}

	public int getMainType() {
		return mainType;
	}

	public void setMainType(int mainType) {
		this.mainType = mainType;
	}

	public String getRouteType() {
		return routeType;
	}

	public void setRouteType(String routeType) {
		this.routeType = routeType;
	}

	public String getRouteCycle() {
		return routeCycle;
	}

	public void setRouteCycle(String routeCycle) {
		this.routeCycle = routeCycle;
	}

	public String getRouteLocation() {
		return routeLocation;
	}

	public void setRouteLocation(String routeLocation) {
		this.routeLocation = routeLocation;
	}

	public String getRecommondTravleDate() {
		return recommondTravleDate;
	}

	public void setRecommondTravleDate(String recommondTravleDate) {
		this.recommondTravleDate = recommondTravleDate;
	}

	public int getRecommondTravleDateType() {
		return recommondTravleDateType;
	}

	public void setRecommondTravleDateType(int recommondTravleDateType) {
		this.recommondTravleDateType = recommondTravleDateType;
	}

	public String getListImage() {
		return listImage;
	}

	public void setListImage(String listImage) {
		this.listImage = listImage;
	}

	public String getShowImage() {
		return showImage;
	}

	public void setShowImage(String showImage) {
		this.showImage = showImage;
	}

	public String getBackgroundImage() {
		return backgroundImage;
	}

	public void setBackgroundImage(String backgroundImage) {
		this.backgroundImage = backgroundImage;
	}

	public String getRecommondName() {
		return recommondName;
	}

	public void setRecommondName(String recommondName) {
		this.recommondName = recommondName;
	}

	public String getLocationLoadImage() {
		return locationLoadImage;
	}

	public void setLocationLoadImage(String locationLoadImage) {
		this.locationLoadImage = locationLoadImage;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getRecommondMan() {
		return recommondMan;
	}

	public void setRecommondMan(String recommondMan) {
		this.recommondMan = recommondMan;
	}

	public int getTotalDistinc() {
		return totalDistinc;
	}

	public void setTotalDistinc(int totalDistinc) {
		this.totalDistinc = totalDistinc;
	}

	public int getScreenCount() {
		return screenCount;
	}

	public void setScreenCount(int screenCount) {
		this.screenCount = screenCount;
	}

	public String getRoutePlanImage() {
		return routePlanImage;
	}

	public void setRoutePlanImage(String routePlanImage) {
		this.routePlanImage = routePlanImage;
	}

	public String getRoutePlanDesc() {
		return routePlanDesc;
	}

	public void setRoutePlanDesc(String routePlanDesc) {
		this.routePlanDesc = routePlanDesc;
	}

	public String getScenicPackage() {
		return scenicPackage;
	}

	public void setScenicPackage(String scenicPackage) {
		this.scenicPackage = scenicPackage;
	}

	public String getCommunityLocation() {
		return communityLocation;
	}

	public void setCommunityLocation(String communityLocation) {
		this.communityLocation = communityLocation;
	}

	/**
	 * Returns the stored reference itself, so changes a caller makes to the list are seen by this
	 * model.
	 */
	public List<MapRouteScenicModel> getValuableScenicList() {
		return valuableScenicList;
	}

	/**
	 * Keeps the caller's list without copying, so later changes to that list show through this
	 * model.
	 */
	public void setValuableScenicList(List<MapRouteScenicModel> valuableScenicList) {
		this.valuableScenicList = valuableScenicList;
	}

	public String getHtmlUrl() {
		return htmlUrl;
	}

	public void setHtmlUrl(String htmlUrl) {
		this.htmlUrl = htmlUrl;
	}
	
	/**
	 * 获得文件路径
	 * @return
	 * 		地图包url中从最后一个"/"（含）到扩展名之前的部分
	 */
	public String getFilesDir(){
		return scenicPackage.substring(scenicPackage.lastIndexOf("/"), scenicPackage.lastIndexOf("."));
	}
}

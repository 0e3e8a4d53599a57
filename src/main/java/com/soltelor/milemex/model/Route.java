/*
 * Holds a route's summary as fields marked with Gson's @Expose, with getters and setters that read
 * and write each field unchanged. The one derived value is the simple type text:
 * getSimpleRouteTypeContent builds it from routeTypeContent on first use and caches it in a field
 * without @Expose. A Gson instance set to honor only exposed fields therefore neither reads nor
 * writes that cache. Implementing Serializable lets an instance be handed on as a single object.
 */
package com.soltelor.milemex.model;

import android.text.TextUtils;

import com.soltelor.milemex.model.routedetail.ValuableScenic;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * No setter checks its input, so nulls, negative numbers and empty strings pass through exactly as
 * the JSON or caller gave them.
 */
public class Route implements Serializable{
	@Expose
	private long routeId;
	@Expose
	private String routeName;
	@Expose
	private String routeDesc;
	@Expose
	private int recommondDegree;
	@Expose
	private long addTime;
	/**
	 * likeCount, collectCount and visitCount are longs here, so counts beyond the int range
	 * deserialize without overflow; each is 0 when the JSON leaves it out.
	 */
	@Expose
	private long likeCount;
	@Expose
	private long collectCount;
	@Expose
	private long visitCount;
	/**
	 * mainType and recommondTravleDateType are raw ints whose codes are neither defined nor
	 * checked in this class.
	 */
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
	/**
	 * The image fields from here down are plain strings that this class never builds or validates;
	 * a caller gets back what the JSON held, or null where a member was absent.
	 */
	@Expose
	private String listImage;
	@Expose
	private String showImage;
	@Expose
	private String recommendImage;
	@Expose
	private String backgroundImage;
	@Expose
	private String locationLoadImage;
	@Expose
	private String recommondName;
	@Expose
	private String routeNote;
	@Expose
	private String routeStartNode;
	@Expose
	private String routeDestinationNode;
	@Expose
	private String routeLocationContent;
	@Expose
	private String routeTypeContent;
	@Expose
	private String routePlanImage;
	@Expose
	private String routeKilometerImage;
	@Expose
	private String routeCostImage;
	@Expose
	private String routeCycleImage;
	/**
	 * totalDistinc is an int with no unit conversion here; it defaults to 0 when missing.
	 */
	@Expose
	private int totalDistinc;
	/**
	 * Gson fills this from a nested JSON object; it stays null when the response has no such
	 * member.
	 */
	@Expose
	private ValuableScenic routePoster;
	
	private String simpleRouteTypeContent;
	@Expose
	private String recommondMan;//推荐人
	@Expose
	private String route4Search;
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
	public long getAddTime() {
		return addTime;
	}
	public void setAddTime(long addTime) {
		this.addTime = addTime;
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
	public String getRecommendImage() {
		return recommendImage;
	}
	public void setRecommendImage(String recommendImage) {
		this.recommendImage = recommendImage;
	}
	public String getBackgroundImage() {
		return backgroundImage;
	}
	public void setBackgroundImage(String backgroundImage) {
		this.backgroundImage = backgroundImage;
	}
	public String getLocationLoadImage() {
		return locationLoadImage;
	}
	public void setLocationLoadImage(String locationLoadImage) {
		this.locationLoadImage = locationLoadImage;
	}
	public String getRecommondName() {
		return recommondName;
	}
	public void setRecommondName(String recommondName) {
		this.recommondName = recommondName;
	}
	
	public String getRouteNote() {
		return routeNote;
	}
	public void setRouteNote(String routeNote) {
		this.routeNote = routeNote;
	}
	public String getRouteStartNode() {
		return routeStartNode;
	}
	public void setRouteStartNode(String routeStartNode) {
		this.routeStartNode = routeStartNode;
	}
	public String getRouteDestinationNode() {
		return routeDestinationNode;
	}
	public void setRouteDestinationNode(String routeDestinationNode) {
		this.routeDestinationNode = routeDestinationNode;
	}
	public String getRouteTypeContent() {
		return routeTypeContent;
	}
	public void setRouteTypeContent(String routeTypeContent) {
		this.routeTypeContent = routeTypeContent;
	}
	public String getRouteLocationContent() {
		return routeLocationContent;
	}
	public void setRouteLocationContent(String routeLocationContent) {
		this.routeLocationContent = routeLocationContent;
	}
	public int getTotalDistinc() {
		return totalDistinc;
	}
	public void setTotalDistinc(int totalDistinc) {
		this.totalDistinc = totalDistinc;
	}
	public String getRoutePlanImage() {
		return routePlanImage;
	}
	public void setRoutePlanImage(String routePlanImage) {
		this.routePlanImage = routePlanImage;
	}
	public String getRouteKilometerImage() {
		return routeKilometerImage;
	}
	public void setRouteKilometerImage(String routeKilometerImage) {
		this.routeKilometerImage = routeKilometerImage;
	}
	public String getRouteCostImage() {
		return routeCostImage;
	}
	public void setRouteCostImage(String routeCostImage) {
		this.routeCostImage = routeCostImage;
	}
	
	public String getRouteCycleImage() {
		return routeCycleImage;
	}
	public void setRouteCycleImage(String routeCycleImage) {
		this.routeCycleImage = routeCycleImage;
	}
	
	
	public ValuableScenic getRoutePoster() {
		return routePoster;
	}

	public void setRoutePoster(ValuableScenic routePoster) {
		this.routePoster = routePoster;
	}
	
	/**
	 * Builds the cached text on the first call by turning every '|' in routeTypeContent into a
	 * space, for example "a|b|c" becomes "a b c". The cache is rebuilt only while it is null or
	 * empty. Once a non-empty value is cached, a later setRouteTypeContent no longer changes the
	 * result. routeTypeContent must be non-null whenever the cache is empty.
	 */
	public String getSimpleRouteTypeContent() {
		if(TextUtils.isEmpty(simpleRouteTypeContent))
			simpleRouteTypeContent = routeTypeContent.replace('|', ' ');
		return simpleRouteTypeContent;
	}
	
	
	public String getRecommondMan() {
		return recommondMan;
	}
	public void setRecommondMan(String recommondMan) {
		this.recommondMan = recommondMan;
	}
	
	
	public String getRoute4Search() {
		return route4Search;
	}
	
	public void setRoute4Search(String route4Search) {
		this.route4Search = route4Search;
	}
	
}

/*
 * Serializable, Gson-annotated record for one recommended route. It holds an id, a name and a
 * description, a recommendation degree, like, collect and visit counters, type, cycle and location
 * text, a suggested travel date with a type code, and three image strings. It has no logic: each
 * getter returns its field as stored, and each setter overwrites it. When a key is missing from
 * the JSON, the no-argument construction leaves int fields at 0 and String fields null.
 */
package com.soltelor.milemex.model.prepareprodsearch;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class HomeRecommend implements Serializable{

	@Expose
	private int routeId ;
	@Expose
	private String routeName;
	@Expose
	private String routeDesc;
	@Expose
	private int recommondDegree;
	/**
	 * Kept as the raw string received; nothing here parses or checks its format.
	 */
	@Expose
	private String addTime;
	@Expose
	private int likeCount;
	/**
	 * The counters are plain ints with no range check, so setters accept negative values.
	 */
	@Expose
	private int collectCount;
	@Expose
	private int visitCount;
	/**
	 * mainType is numeric while routeType is free text; the two are stored separately and nothing
	 * here keeps them consistent.
	 */
	@Expose
	private int mainType;
	@Expose
	private String routeType;
	@Expose
	private String routeCycle;
	@Expose
	private String routeLocation;
	/**
	 * Stored as given text; the int type code beside it is not checked, so values other than 1 and
	 * 2 pass through unchanged.
	 */
	@Expose
	private String recommondTravleDate;
	@Expose
	private int recommondTravleDateType;// 1:第一个5 2:第二个5
	/**
	 * The three image strings are returned exactly as set, with none of the path trimming done by
	 * the wheel info classes.
	 */
	@Expose
	private String listImage;
	@Expose
	private String showImage;
	@Expose
	private String recommendImage;
	
	
	public int getRouteId() {
		return routeId;
	}
	public void setRouteId(int routeId) {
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
	public String getAddTime() {
		return addTime;
	}
	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}
	public int getLikeCount() {
		return likeCount;
	}
	public void setLikeCount(int likeCount) {
		this.likeCount = likeCount;
	}
	public int getCollectCount() {
		return collectCount;
	}
	public void setCollectCount(int collectCount) {
		this.collectCount = collectCount;
	}
	public int getVisitCount() {
		return visitCount;
	}
	public void setVisitCount(int visitCount) {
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
	
	
	/**
	 * recommondTravleDateType:1:第一个5 2:第二个5,
	 */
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
	
	
}

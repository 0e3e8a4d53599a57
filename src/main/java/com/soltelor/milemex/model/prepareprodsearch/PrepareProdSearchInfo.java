/*
 * Serializable container that gathers several result lists under one object. It holds city, cycle
 * and route-type wheel items, recommended routes, banners, subjects and area items, plus a
 * broadcast text and a single Route in tr. Each setter stores the reference it is given without
 * copying, so later changes to that list show through the getter. Getters return null until the
 * matching setter is called. None of the fields carry @Expose.
 */
package com.soltelor.milemex.model.prepareprodsearch;

import com.soltelor.milemex.model.AreaItem;
import com.soltelor.milemex.model.Route;
import com.soltelor.milemex.model.RouteBanner;
import com.soltelor.milemex.model.RouteSubject;

import java.io.Serializable;
import java.util.List;

public class PrepareProdSearchInfo implements Serializable{
	/**
	 * Java serialization of this object succeeds only when every element type in these lists is
	 * Serializable; CityWheelInfo and RouteTypeWheelInfo are.
	 */
	private List<CityWheelInfo> cityListInfo;
	private List<CycleWheelInfo> cycleListInfo;
	private List<RouteTypeWheelInfo> routeTypeListInfo;
	/**
	 * A single Route kept apart from recommendTouristRouteList; nothing here links the two.
	 */
	private Route tr;
	private String broadcast;// 广播
	private List<Route> recommendTouristRouteList;// 推荐行程
	private List<RouteBanner> routeBannerList;// Banner
	private List<RouteSubject> routeSubjects;
	private List<AreaItem> arealistInfo;
	public List<CityWheelInfo> getCityListInfo() {
		return cityListInfo;
	}
	/**
	 * Passing null clears the list, and getCityListInfo then returns null.
	 */
	public void setCityListInfo(List<CityWheelInfo> cityListInfo) {
		this.cityListInfo = cityListInfo;
	}
	
	public List<CycleWheelInfo> getCycleListInfo() {
		return cycleListInfo;
	}
	public void setCycleListInfo(List<CycleWheelInfo> cycleListInfo) {
		this.cycleListInfo = cycleListInfo;
	}
	public List<RouteTypeWheelInfo> getRouteTypeListInfo() {
		return routeTypeListInfo;
	}
	public void setRouteTypeListInfo(List<RouteTypeWheelInfo> routeTypeListInfo) {
		this.routeTypeListInfo = routeTypeListInfo;
	}
	
	public Route getTr() {
		return tr;
	}
	public void setTr(Route tr) {
		this.tr = tr;
	}
	
	
	public String getBroadcast() {
		return broadcast;
	}
	public void setBroadcast(String broadcast) {
		this.broadcast = broadcast;
	}
	public List<Route> getRecommendTouristRouteList() {
		return recommendTouristRouteList;
	}
	public void setRecommendTouristRouteList(
			List<Route> recommendTouristRouteList) {
		this.recommendTouristRouteList = recommendTouristRouteList;
	}
	public List<RouteBanner> getRouteBannerList() {
		return routeBannerList;
	}
	public void setRouteBannerList(List<RouteBanner> routeBannerList) {
		this.routeBannerList = routeBannerList;
	}
	public List<RouteSubject> getRouteSubjects() {
		return routeSubjects;
	}
	public void setRouteSubjects(List<RouteSubject> routeSubjects) {
		this.routeSubjects = routeSubjects;
	}
	public List<AreaItem> getArealistInfo() {
		return arealistInfo;
	}
	public void setArealistInfo(List<AreaItem> arealistInfo) {
		this.arealistInfo = arealistInfo;
	}
	
	
}

/*
 * Groups the city, cycle and route-type wheel lists, a single Route, a broadcast string,
 * recommended routes and banners in one Serializable holder. The names and types match the same
 * fields in LoginResponse, so under Gson's default naming the same JSON keys fill both classes.
 */
package com.soltelor.milemex.response;

import com.soltelor.milemex.model.Route;
import com.soltelor.milemex.model.RouteBanner;
import com.soltelor.milemex.model.prepareprodsearch.CityWheelInfo;
import com.soltelor.milemex.model.prepareprodsearch.CycleWheelInfo;
import com.soltelor.milemex.model.prepareprodsearch.RouteTypeWheelInfo;
import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

public class PrepareProdSearchResponse extends BaseResponse implements Serializable {
	
	/**
	 * 城市
	 */
	@Expose
	private List<CityWheelInfo> cityListInfo;

	/**
	 * Cycle wheel entries. Like the other lists here, it is null rather than empty when the key is
	 * absent.
	 */
	@Expose
	private List<CycleWheelInfo> cycleListInfo;
	
	/**
	 * 线路类型
	 */
	@Expose
	private List<RouteTypeWheelInfo> routeTypeListInfo;
	
	/**
	 * 单体产品
	 */
	@Expose
	private Route tr;
	
	/**
	 * 电台相关
	 */
	@Expose
	private String broadcast;
	
	/**
	 * Recommended routes, kept apart from tr, which holds one Route on its own.
	 */
	@Expose
	private List<Route> recommendTouristRouteList;
	
	/**
	 * 首页轮播图数据
	 */
	@Expose
    private List<RouteBanner> routeBannerList;

	/**
	 * Returns the stored list reference. Java serialization of this object needs every element in
	 * these lists to be serializable as well.
	 */
	public List<CityWheelInfo> getCityListInfo() {
		return cityListInfo;
	}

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

	public void setRecommendTouristRouteList(List<Route> recommendTouristRouteList) {
		this.recommendTouristRouteList = recommendTouristRouteList;
	}

	public List<RouteBanner> getRouteBannerList() {
		return routeBannerList;
	}

	public void setRouteBannerList(List<RouteBanner> routeBannerList) {
		this.routeBannerList = routeBannerList;
	}

}

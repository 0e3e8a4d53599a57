/*
 * Combines a member record and its current car with the same city, cycle and route-type wheel
 * lists, broadcast, single route, recommended routes and banners that PrepareProdSearchResponse
 * holds. It also holds a string of car plate data, STS credentials, subject routes and areas. It
 * is a Serializable holder with no logic: every field is exposed and is only stored and returned
 * by its accessors.
 */
package com.soltelor.milemex.response;

import com.soltelor.milemex.model.AreaItem;
import com.soltelor.milemex.model.Route;
import com.soltelor.milemex.model.RouteBanner;
import com.soltelor.milemex.model.RouteSubject;
import com.soltelor.milemex.model.STSCredentials;
import com.soltelor.milemex.model.prepareprodsearch.CityWheelInfo;
import com.soltelor.milemex.model.prepareprodsearch.CycleWheelInfo;
import com.soltelor.milemex.model.prepareprodsearch.RouteTypeWheelInfo;
import com.soltelor.milemex.model.user.CarModel;
import com.soltelor.milemex.model.user.User;
import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

public class LoginResponse extends BaseResponse implements Serializable {
	
	@Expose
	private User member;
	
	/**
	 * Keeps the spelling currrentCar. Under Gson's default naming the JSON key must use the same
	 * spelling, and the accessors follow it.
	 */
	@Expose
	private CarModel currrentCar;
	
	/**
	 * The three wheel lists are independent, and each may be null if its key is absent.
	 */
	@Expose
	private List<CityWheelInfo> cityListInfo;

	@Expose
	private List<CycleWheelInfo> cycleListInfo;
	
	@Expose
	private List<RouteTypeWheelInfo> routeTypeListInfo;
	
	@Expose
	private String broadcast;
	
	/**
	 * One Route held on its own, separate from the recommended list below.
	 */
	@Expose
	private Route tr;
	
	/**
	 * Recommended routes; this is null rather than empty when the key is missing.
	 */
	@Expose
	private List<Route> recommendTouristRouteList;
	
	@Expose
	private List<RouteBanner> routeBannerList;
	
	/**
	 * A single String despite the name; any structure inside it is not parsed here.
	 */
	@Expose
	private String carPlateResList;
	
	/**
	 * For Java serialization of this object to succeed, STSCredentials, like every other field
	 * type here, must itself be serializable.
	 */
	@Expose
	private STSCredentials credentials;
	
	/**
	 * 专题线路
	 */
	@Expose
	private List<RouteSubject> routeSubjectlist;
	
	/**
	 * 区域
	 */
	@Expose
	private List<AreaItem> arealistInfo;

	/**
	 * Accessors return and store the references directly, with no copying or null checks.
	 */
	public User getMember() {
		return member;
	}

	public void setMember(User member) {
		this.member = member;
	}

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

	public String getBroadcast() {
		return broadcast;
	}

	public void setBroadcast(String broadcast) {
		this.broadcast = broadcast;
	}

	public Route getTr() {
		return tr;
	}

	public void setTr(Route tr) {
		this.tr = tr;
	}

	public CarModel getCurrrentCar() {
		return currrentCar;
	}

	public void setCurrrentCar(CarModel currrentCar) {
		this.currrentCar = currrentCar;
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

	public String getCarPlateResList() {
		return carPlateResList;
	}

	public void setCarPlateResList(String carPlateResList) {
		this.carPlateResList = carPlateResList;
	}

	/**
	 * 获取STS凭证
	 */
	public STSCredentials getCredentials() {
		return credentials;
	}

	public void setCredentials(STSCredentials credentials) {
		this.credentials = credentials;
	}

	/**
	 * 专题线路
	 */
	public List<RouteSubject> getRouteSubjectlist() {
		return routeSubjectlist;
	}

	public void setRouteSubjectlist(List<RouteSubject> routeSubjectlist) {
		this.routeSubjectlist = routeSubjectlist;
	}

	public List<AreaItem> getArealistInfo() {
		return arealistInfo;
	}

	public void setArealistInfo(List<AreaItem> arealistInfo) {
		this.arealistInfo = arealistInfo;
	}

	
}

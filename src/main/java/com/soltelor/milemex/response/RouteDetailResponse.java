/*
 * Holds the detail of one route as a RouteDetailModel, with its collection flag and a weather
 * string. It matches BRouteDetailResponse field for field except for the model type, and it is
 * Serializable.
 */
package com.soltelor.milemex.response;

import com.soltelor.milemex.model.RouteDetailModel;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class RouteDetailResponse extends BaseResponse implements Serializable {

	@Expose
	private RouteDetailModel touristRouteInfo;
	
	/**
	 * '是否被收藏标志，1表示已收藏，0表示未收藏'
	 */
	@Expose
	private int isCollect;
	
	/**
	 * Stored as received with no parsing, and null if the key is absent.
	 */
	@Expose
	private String weatherInfo;

	public RouteDetailModel getTouristRouteInfo() {
		return touristRouteInfo;
	}

	public void setTouristRouteInfo(RouteDetailModel touristRouteInfo) {
		this.touristRouteInfo = touristRouteInfo;
	}

	public int getIsCollect() {
		return isCollect;
	}

	public void setIsCollect(int isCollect) {
		this.isCollect = isCollect;
	}

	public String getWeatherInfo() {
		return weatherInfo;
	}

	public void setWeatherInfo(String weatherInfo) {
		this.weatherInfo = weatherInfo;
	}

	
}

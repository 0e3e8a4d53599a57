/*
 * Holds a list of Route objects in the exposed field touristRouteInfo, alongside the fields
 * inherited from BaseResponse.
 */
package com.soltelor.milemex.response;

import com.soltelor.milemex.model.Route;
import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * 代表单体（虚拟线路）搜索响应 
 */
public class AppVirtualSearchResponse  extends BaseResponse{
	
	@Expose
	private List<Route> touristRouteInfo;

	public List<Route> getTouristRouteInfo() {
		return touristRouteInfo;
	}

	public void setTouristRouteInfo(List<Route> touristRouteInfo) {
		this.touristRouteInfo = touristRouteInfo;
	}

}

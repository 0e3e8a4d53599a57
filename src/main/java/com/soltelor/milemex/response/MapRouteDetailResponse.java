/*
 * Holds the map-view detail of one route as a MapRouteDetailModel plus an int collection flag.
 * Both are exposed and sit beside the BaseResponse fields.
 */
package com.soltelor.milemex.response;

import com.soltelor.milemex.model.MapRouteDetailModel;
import com.google.gson.annotations.Expose;

/**
 * 地图线路详情响应
 */
public class MapRouteDetailResponse extends BaseResponse  {

	@Expose
	private MapRouteDetailModel touristRouteInfo;

	/**
	 * '是否被收藏标志，1表示已收藏，0表示未收藏'
	 */
	@Expose
	private int isCollect;

	public MapRouteDetailModel getTouristRouteInfo() {
		return touristRouteInfo;
	}

	public void setTouristRouteInfo(MapRouteDetailModel touristRouteInfo) {
		this.touristRouteInfo = touristRouteInfo;
	}

	/**
	 * Reads 0 when the flag is missing, which is the same value that marks a route as not
	 * collected.
	 */
	public int getIsCollect() {
		return isCollect;
	}

	public void setIsCollect(int isCollect) {
		this.isCollect = isCollect;
	}

}

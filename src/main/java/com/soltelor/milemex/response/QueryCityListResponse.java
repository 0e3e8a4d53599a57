/*
 * Holds two independent SimpleCityInfo lists, one for all cities and one for hot cities, so a city
 * may appear in both.
 */
package com.soltelor.milemex.response;

import com.soltelor.milemex.model.SimpleCityInfo;
import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

/**
 * 代表查询城市列表产生的响应
 */
public class QueryCityListResponse extends BaseResponse implements Serializable {

	/**
	 * Java serialization of this object succeeds only if each list and every SimpleCityInfo in it
	 * is serializable.
	 */
	@Expose
	private List<SimpleCityInfo> allCityList;
	
	@Expose
	private List<SimpleCityInfo> hotCityList;

	public List<SimpleCityInfo> getAllCityList() {
		return allCityList;
	}

	public void setAllCityList(List<SimpleCityInfo> allCityList) {
		this.allCityList = allCityList;
	}

	public List<SimpleCityInfo> getHotCityList() {
		return hotCityList;
	}

	public void setHotCityList(List<SimpleCityInfo> hotCityList) {
		this.hotCityList = hotCityList;
	}

}

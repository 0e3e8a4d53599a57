/*
 * City entry filled from JSON; city and cityName stay null if the answer leaves them out.
 */
package com.soltelor.milemex.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 城市列表中的一个城市
 */
public class SimpleCityInfo implements Serializable {

	@Expose
	private String city;

	@Expose
	private String cityName;

	public String getCity() {
		return city;
	}

	public String getCityName() {
		return cityName;
	}
}

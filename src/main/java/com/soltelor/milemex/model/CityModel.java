/*
 * Immutable pair of a city's name and code, fixed in the constructor and never changed.
 */
package com.soltelor.milemex.model;

import java.io.Serializable;

/**
 * 城市Bean
 */
public class CityModel implements Serializable {

	private final String cityName;
	private final String cityCode;

	public CityModel(String cityName, String cityCode) {
		super();
		this.cityName = cityName;
		this.cityCode = cityCode;
	}

}

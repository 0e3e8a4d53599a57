package com.soltelor.milemex.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * An area of the long-route search. toString gives the name the spinner shows.
 */
public class AreaItem implements Serializable {
	@Expose
	private String areaCode;
	@Expose
	private String areaName;

	public String getAreaCode() {
		return areaCode;
	}

	public String getAreaName() {
		return areaName;
	}

	@Override
	public String toString() {
		return areaName;
	}
}

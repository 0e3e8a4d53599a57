/*
 * Serializable distance option with kilometers, a name and a type flag.
 */
package com.soltelor.milemex.model.routedetail;

import java.io.Serializable;

public class RouteKilometer implements Serializable,Comparable<RouteKilometer>{
	
	private int routeKilometer ;
	private String routeKilometerName;
	private int routeKilometerType;// 1:最大，2：最小 0：其余
	
	public int getRouteKilometer() {
		return routeKilometer;
	}
	public void setRouteKilometer(int routeKilometer) {
		this.routeKilometer = routeKilometer;
	}
	public String getRouteKilometerName() {
		return routeKilometerName;
	}
	public void setRouteKilometerName(String routeKilometerName) {
		this.routeKilometerName = routeKilometerName;
	}
	public int getRouteKilometerType() {
		return routeKilometerType;
	}
	public void setRouteKilometerType(int routeKilometerType) {
		this.routeKilometerType = routeKilometerType;
	}
	
	
	@Override
	public int compareTo(RouteKilometer another) {
		// Descending: 50 against 80 returns 1, so 80 sorts first. Equal values return 0, and the
		// argument must be non-null.
		return (routeKilometer < another.getRouteKilometer())?1:((routeKilometer==another.getRouteKilometer())?0:-1);
	}
	

	
	
	
}

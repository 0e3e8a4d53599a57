/*
 * Serializable cost option with an amount, a name and a type flag.
 */
package com.soltelor.milemex.model.routedetail;

import java.io.Serializable;

public class RouteCost implements Serializable,Comparable<RouteCost>{
	
	private int routeCost ;
	private String routeCostName;
	private int routeCostType;// 1:最小，0：其余
	
	public int getRouteCost() {
		return routeCost;
	}
	public void setRouteCost(int routeCost) {
		this.routeCost = routeCost;
	}
	public String getRouteCostName() {
		return routeCostName;
	}
	public void setRouteCostName(String routeCostName) {
		this.routeCostName = routeCostName;
	}
	/**
	 * 1:最小，0：其余
	 */
	public int getRouteCostType() {
		return routeCostType;
	}
	/**
	 * 1:最小，0：其余
	 */
	public void setRouteCostType(int routeCostType) {
		this.routeCostType = routeCostType;
	}
	@Override
	public int compareTo(RouteCost another) {
		// Descending by amount: 100 against 200 returns 1, so 200 sorts first; equal amounts
		// return 0.
		return (routeCost <another.routeCost)?1:((routeCost==another.routeCost)?0:-1);
	}

	
	
	
}

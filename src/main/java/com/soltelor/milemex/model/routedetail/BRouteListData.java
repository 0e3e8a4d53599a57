package com.soltelor.milemex.model.routedetail;

/**
 * One row of the B route's list: objectType tells what objectData holds (a title, a scenic or a
 * task).
 */
public class BRouteListData {
	private int objectType;
	private Object objectData;

	public int getObjectType() {
		return objectType;
	}

	public void setObjectType(int objectType) {
		this.objectType = objectType;
	}

	public Object getObjectData() {
		return objectData;
	}

	public void setObjectData(Object objectData) {
		this.objectData = objectData;
	}
}

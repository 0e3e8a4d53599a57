/*
 * Describes one screen of layered images for a scenic spot: which screen it is, its screenOrder
 * and its ScenicLayerImage list. compareTo sorts screens ascending by screenOrder, so a list of
 * screens can be put in display order.
 */
package com.soltelor.milemex.model.routedetail;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

public class ScenicScreen implements Comparable<ScenicScreen>,Serializable {

	@Expose
	private int relationScenicId;
	@Expose
	private String whichScreen;
	@Expose
	private int screenOrder;
	@Expose
	private List<ScenicLayerImage> image;
	
	
	@Override
	public int compareTo(ScenicScreen obj) {
		// Screen orders 1 and 2 give -1, putting 1 first, and equal orders return 0.
		return this.screenOrder < obj.screenOrder ? -1:(this.screenOrder == obj.screenOrder ? 0:1);
	}

	public int getRelationScenicId() {
		return relationScenicId;
	}

	public void setRelationScenicId(int relationScenicId) {
		this.relationScenicId = relationScenicId;
	}

	public String getWhichScreen() {
		return whichScreen;
	}

	public void setWhichScreen(String whichScreen) {
		this.whichScreen = whichScreen;
	}

	public int getScreenOrder() {
		return screenOrder;
	}

	public void setScreenOrder(int screenOrder) {
		this.screenOrder = screenOrder;
	}

	public List<ScenicLayerImage> getImage() {
		return image;
	}

	public void setImage(List<ScenicLayerImage> image) {
		this.image = image;
	}
	
}

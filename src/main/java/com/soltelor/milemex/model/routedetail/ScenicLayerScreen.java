/*
 * Serializable layer screen that holds a category code, an animation Interpolator, and an ordered
 * list of ScenicLayerImage items that only grows by appending.
 */
package com.soltelor.milemex.model.routedetail;

import android.view.animation.Interpolator;

import java.io.Serializable;
import java.util.LinkedList;

public class ScenicLayerScreen implements Serializable {
	
	private int imgCategory;
	/**
	 * Transient, so Java serialization skips it; a deserialized screen has null here until
	 * setInterpolator is called again.
	 */
	private transient Interpolator interpolator;
	private LinkedList<ScenicLayerImage> scenicLayerImages;

	public ScenicLayerScreen() {
		// With the default of -1, both isFather and isRoad return false until a category is set.
		imgCategory = -1;
	}
	
	public boolean isFather(){
		return imgCategory == 1;
	}
	public boolean isRoad(){
		return imgCategory == 3;
	}
	
	public int getImgCategory() {
		return imgCategory;
	}

	public void setImgCategory(int imgCategory) {
		this.imgCategory = imgCategory;
	}

	public Interpolator getInterpolator() {
		return interpolator;
	}

	public void setInterpolator(Interpolator interpolator) {
		this.interpolator = interpolator;
	}

	public LinkedList<ScenicLayerImage> getScenicLayerImages() {
		return scenicLayerImages;
	}

	public void addScenicLayerImage(ScenicLayerImage scenicLayerImage) {
		if (scenicLayerImages == null) {
			scenicLayerImages = new LinkedList<ScenicLayerImage>();
		}
		scenicLayerImages.add(scenicLayerImage);
	}

	/**
	 * Returns null when nothing has been added or position is at or past the end. A negative
	 * position reaches LinkedList.get, which throws.
	 */
	public ScenicLayerImage getScenicLayerImage(int position){
		if (scenicLayerImages != null  ) {
			
			if (position < scenicLayerImages.size()) {
				
				return scenicLayerImages.get(position);
			}
		}
		return null;
	}

	public int getScenicLayerImageSize() {
		
		return (scenicLayerImages==null)?0:scenicLayerImages.size();
	}
	
	
}

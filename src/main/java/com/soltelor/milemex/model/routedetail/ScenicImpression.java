/*
 * Serializable, Gson-annotated impression of a scenic spot. It holds an id, an order, the owning
 * spot id, a title, content, an add time and a list of gallery items. compareTo sorts impressions
 * by impressionOrder ascending; every other member is plain storage.
 */
package com.soltelor.milemex.model.routedetail;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

/**
 * 景点印象
 * 
 * 具体结构如下：{"impressionId":,"relationScenicId":,"impressionTitle":,"impressionContent":,
 * "addTime":,"impressionOrder":,"scenicImpressionGalleryList":[{ScenicImpressionGallery}]},串行化
 */
public class ScenicImpression implements Comparable<ScenicImpression>,Serializable{
	
	@Expose
	private int impressionId;// 印象ID
	@Expose
	private int impressionOrder;//	印象顺序
	@Expose
	private int relationScenicId;// 所属景点ID
	@Expose
	private String impressionTitle;// 印象名字
	@Expose
	private String impressionContent;// 印象详细内容
	/**
	 * Kept as the raw string and never parsed here.
	 */
	@Expose
	private String addTime;// 添加时间
	/**
	 * May be null when the JSON omits the list. Java serialization also needs
	 * ScenicImpressionGallery to be Serializable.
	 */
	@Expose
	private List<ScenicImpressionGallery> scenicImpressionGalleryList;// 印象相册列表
	
	public int getImpressionOrder() {
		return impressionOrder;
	}
	public void setImpressionOrder(int impressionOrder) {
		this.impressionOrder = impressionOrder;
	}
	public int getImpressionId() {
		return impressionId;
	}
	public void setImpressionId(int impressionId) {
		this.impressionId = impressionId;
	}
	public int getRelationScenicId() {
		return relationScenicId;
	}
	public void setRelationScenicId(int relationScenicId) {
		this.relationScenicId = relationScenicId;
	}
	public String getImpressionTitle() {
		return impressionTitle;
	}
	public void setImpressionTitle(String impressionTitle) {
		this.impressionTitle = impressionTitle;
	}
	public String getImpressionContent() {
		return impressionContent;
	}
	public void setImpressionContent(String impressionContent) {
		this.impressionContent = impressionContent;
	}
	public String getAddTime() {
		return addTime;
	}
	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}
	public List<ScenicImpressionGallery> getScenicImpressionGalleryList() {
		return scenicImpressionGalleryList;
	}
	/**
	 * Stores the given list reference, so later changes to that list show through the getter.
	 */
	public void setScenicImpressionGalleryList(
			List<ScenicImpressionGallery> scenicImpressionGalleryList) {
		this.scenicImpressionGalleryList = scenicImpressionGalleryList;
	}
	@Override
	public int compareTo(ScenicImpression another) {
		// Ascending: order 1 before order 3, and equal orders return 0. The fields are read
		// directly, so a null argument throws NullPointerException.
		return (impressionOrder < another.impressionOrder)? -1 : (impressionOrder == another.impressionOrder ? 0 : 1);
	}
	
	
	
}

/*
 * Holds one scenic spot of a route as a serializable, Comparable object whose @Expose fields are
 * filled from JSON, plus fields built on the client. initDatas must run after scenicContent is
 * set: it splits that '$'-delimited text into an optional top paragraph and a lazily created list
 * of CustomContentModel entries, and each call appends to that list rather than replacing it. Two
 * task lists are also created lazily, and their add methods skip items already held. Sorting uses
 * scenicOrder, and latitude and longitude are parsed again from the text positions on every read.
 */
package com.soltelor.milemex.model.routedetail;

import android.text.TextUtils;

import com.soltelor.milemex.model.CustomContentModel;
import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ValuableScenic implements Serializable, Comparable<ValuableScenic> {
	// 特色景点
	@Expose
	private long scenicId;
	@Expose
	private long relationRouteId;
	@Expose
	private int scenicOrder;
	@Expose
	private String scenicTitle;
	@Expose
	private String scenicContent;
	@Expose
	private String imgUrl1;
	@Expose
	private long addTime;
	@Expose
	private String extend1;
	@Expose
	private String extend2;
	@Expose
	private String extend3;

	/**
	 * Kept as text and parsed by getLatitude; the "0" default makes that parse give 0.0 until a
	 * real value is set.
	 */
	@Expose
	private String xPosition = "0";
	/**
	 * Parsed by getLongitude; the "0" default gives 0.0 until it is set.
	 */
	@Expose
	private String yPosition = "0";
	@Expose
	private String scenicPs;
	@Expose
	private String scenicScore;
	@Expose
	private String distanceInterval;

	// 详情HTML地址
	@Expose
	private String htmlUrl;
	// 景点特色详细
	@Expose
	private List<ValuableScenicDetailItem> valuableScenicDetails;

	@Expose
	private String imgUrl2;

	private List<CustomContentModel> scenicContents;

	@Expose
	private String scenicTag;

	/**
	 * Stays null until the first addTaskModel call, because there is no setter.
	 */
	private List<TaskModel> taskModels;

	/**
	 * Same lazy rule as taskModels, but filled only by addNomalTaskModel.
	 */
	private List<TaskModel> nomalTaskModels;
	
	/**
	 * Set by initScenicContent only when the first '$' segment has no '#'; otherwise it stays as
	 * set through its setter or null.
	 */
	private String scenicTopContent;
	
	/**
	 * Cache only: getLatitude and getLongitude overwrite these on each call, so setting them any
	 * other way has no lasting effect.
	 */
	private double latitude;
	private double longitude;

	private boolean hasTasks = false;
	
	public long getScenicId() {
		return scenicId;
	}

	public void setScenicId(long scenicId) {
		this.scenicId = scenicId;
	}

	public long getRelationRouteId() {
		return relationRouteId;
	}

	public void setRelationRouteId(long relationRouteId) {
		this.relationRouteId = relationRouteId;
	}

	public int getScenicOrder() {
		return scenicOrder;
	}

	public void setScenicOrder(int scenicOrder) {
		this.scenicOrder = scenicOrder;
	}

	public String getScenicTitle() {
		return scenicTitle;
	}

	public void setScenicTitle(String scenicTitle) {
		this.scenicTitle = scenicTitle;
	}

	public String getScenicContent() {
		return scenicContent;
	}

	public void setScenicContent(String scenicContent) {
		this.scenicContent = scenicContent;
	}

	public String getImgUrl1() {
		return imgUrl1;
	}

	public void setImgUrl1(String imgUrl1) {
		this.imgUrl1 = imgUrl1;
	}

	public long getAddTime() {
		return addTime;
	}

	public void setAddTime(long addTime) {
		this.addTime = addTime;
	}

	public String getExtend1() {
		return extend1;
	}

	public void setExtend1(String extend1) {
		this.extend1 = extend1;
	}

	public String getExtend2() {
		return extend2;
	}

	public void setExtend2(String extend2) {
		this.extend2 = extend2;
	}

	public String getExtend3() {
		return extend3;
	}

	public void setExtend3(String extend3) {
		this.extend3 = extend3;
	}

	public String getScenicPs() {
		return scenicPs;
	}

	public void setScenicPs(String scenicPs) {
		this.scenicPs = scenicPs;
	}

	public String getScenicScore() {
		return scenicScore;
	}

	public void setScenicScore(String scenicScore) {
		this.scenicScore = scenicScore;
	}

	public String getXPosition() {
		return xPosition;
	}

	public void setXPosition(String xPosition) {
		this.xPosition = xPosition;
	}

	public String getYPosition() {
		return yPosition;
	}

	public void setYPosition(String yPosition) {
		this.yPosition = yPosition;
	}

	public String getDistanceInterval() {
		return distanceInterval;
	}

	public void setDistanceInterval(String distanceInterval) {
		this.distanceInterval = distanceInterval;
	}

	public String getHtmlUrl() {
		return htmlUrl;
	}

	public void setHtmlUrl(String htmlUrl) {
		this.htmlUrl = htmlUrl;
	}

	/**
	 * Second accessor pair on the same xPosition field as getXPosition/setXPosition; a write
	 * through either pair is seen by both.
	 */
	public String getxPosition() {
		return xPosition;
	}

	public void setxPosition(String xPosition) {
		this.xPosition = xPosition;
	}

	public String getyPosition() {
		return yPosition;
	}

	public void setyPosition(String yPosition) {
		this.yPosition = yPosition;
	}

	public List<ValuableScenicDetailItem> getValuableScenicDetails() {
		return valuableScenicDetails;
	}

	public void setValuableScenicDetails(
			List<ValuableScenicDetailItem> valuableScenicDetails) {
		this.valuableScenicDetails = valuableScenicDetails;
	}

	public String getImgUrl2() {
		return imgUrl2;
	}

	public void setImgUrl2(String imgUrl2) {
		this.imgUrl2 = imgUrl2;
	}

	/**
	 * Null until initDatas has added at least one entry.
	 */
	public List<CustomContentModel> getScenicContents() {
		return scenicContents;
	}

	public List<TaskModel> getTaskModels() {
		return taskModels;
	}
	
	public void initDatas(){
		initScenicContent();
	}
	
	

	public String getScenicTopContent() {
		return scenicTopContent;
	}

	public void setScenicTopContent(String scenicTopContent) {
		this.scenicTopContent = scenicTopContent;
	}

	/**
	 * Worked example: "Intro$#Title#pic$plain" splits into "Intro", "#Title#pic" and "plain". The
	 * first has no '#' and becomes scenicTopContent; the second splits into "", "Title", "pic" (3
	 * parts) and gives type 2 with Title and pic; the third has no '#' and gives type 3. Text
	 * before the first '#' is always dropped.
	 */
	private void initScenicContent() {
		if(!TextUtils.isEmpty(scenicContent)){
			// String.split takes a regex, so '$' is escaped to be matched literally.
			String[] contentStrings = scenicContent.split("\\$");
			if(contentStrings != null){
				for (int i = 0; i < contentStrings.length; i++) {
					String contentString = contentStrings[i];
					// Trimming first means segments made only of whitespace are skipped.
					contentString = contentString.trim();
					if(!TextUtils.isEmpty(contentString)){
						// Only the first segment can become the top content; later segments
						// without '#' become type 3 entries.
						if(i == 0){
							if(contentString.contains("#")){
								String[] details = contentString.split("#");
								if(details != null){
									// "#Note" splits into "" and "Note", giving a type 1 entry
									// with a null second value. Trailing empty parts are dropped
									// by split, so "a#b#" also counts as 2.
									if(details.length == 2){
										CustomContentModel planContent = new CustomContentModel(1, details[1], null);
										addScenicContents(planContent);
									}else if(details.length == 3){
										CustomContentModel planContent = new CustomContentModel(2, details[1], details[2]);
										addScenicContents(planContent);
									}
								}
							}else{
								scenicTopContent = contentString;
							}
						}else{
							if(contentString.contains("#")){
								String[] details = contentString.split("#");
								if(details != null){
									if(details.length == 2){
										CustomContentModel planContent = new CustomContentModel(1, details[1], null);
										addScenicContents(planContent);
									}else if(details.length == 3){
										CustomContentModel planContent = new CustomContentModel(2, details[1], details[2]);
										addScenicContents(planContent);
									}
								}
							}else{
								CustomContentModel planContent = new CustomContentModel(3, contentString, null);
								addScenicContents(planContent);
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * Creates the list on first use, so scenicContents stays null if no segment produced an entry.
	 */
	private void addScenicContents(CustomContentModel customContentModel){
		if(scenicContents == null){
			scenicContents = new ArrayList<CustomContentModel>(0);
		}
		scenicContents.add(customContentModel);
	}

	/**
	 * Uses contains, so an item equal to one already held is not added twice.
	 */
	public void addTaskModel(TaskModel taskModel) {
		if (taskModels == null) {
			taskModels = new ArrayList<TaskModel>(0);
		}
		if(!taskModels.contains(taskModel)){
			taskModels.add(taskModel);
		}
	}
	
	public void addNomalTaskModel(TaskModel taskModel) {
		if (nomalTaskModels == null) {
			nomalTaskModels = new ArrayList<TaskModel>(0);
		}
		if(!nomalTaskModels.contains(taskModel)){
			nomalTaskModels.add(taskModel);
		}
	}

	@Override
	public int compareTo(ValuableScenic another) {
		// Sorts ascending by scenicOrder, for example 1 before 3. Plain comparisons avoid the int
		// overflow that subtraction could cause.
		return scenicOrder < another.scenicOrder ? -1 : (scenicOrder > another.scenicOrder ? 1 : 0);
	}

	/**
	 * Latitude is read from xPosition. Null or empty gives 0; other text goes through
	 * Double.valueOf, so "31.5" gives 31.5 and non-numeric text throws NumberFormatException.
	 */
	public double getLatitude() {
		if (TextUtils.isEmpty(xPosition)) {
			latitude = 0;
		} else {
			latitude = Double.valueOf(xPosition);
		}
		return latitude;
	}

	/**
	 * Longitude is read from yPosition, with the same empty and parsing rules as getLatitude.
	 */
	public double getLongitude() {
		if (TextUtils.isEmpty(yPosition)) {
			longitude = 0;
		} else {
			longitude = Double.valueOf(yPosition);
		}
		return longitude;
	}

	/**
	 * 表示是否有任务
	 */
	public boolean isHasTasks() {
		return hasTasks;
	}

	public void setHasTasks(boolean hasTasks) {
		this.hasTasks = hasTasks;
	}

	public String getScenicTag() {
		return scenicTag;
	}

	public void setScenicTag(String scenicTag) {
		this.scenicTag = scenicTag;
	}

	public List<TaskModel> getNomalTaskModels() {
		return nomalTaskModels;
	}
	
}

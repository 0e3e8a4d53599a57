/*
 * Serializable map spot of a guide route whose position and size arrive as strings and are parsed
 * to floats on each read. getRect turns the relative position plus width and height into an
 * Android Rect. getSoftCacheKey and getLocalImgRelPath build names from relationRouteId and
 * scenicId. Both the key and the Rect are computed on first use and then cached, so setter calls
 * made afterwards do not change them.
 */
package com.soltelor.milemex.model;

import android.graphics.Rect;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 导览包内景点
 */
public class MapRouteScenicModel implements Serializable {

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
	private String extend1;
	@Expose
	private String extend2;
	@Expose
	private String extend3;
	@Expose
	private String scenicPs;
	@Expose
	private String scenicScore;
	@Expose
	private String xPosition;
	@Expose
	private String yPosition;
	@Expose
	private String pHeight;
	@Expose
	private String pWidth;
	@Expose
	private String xRelaPosition;
	@Expose
	private String yRelaPosition;

	/**
	 * Not transient, so a key built before serialization is carried along with the object.
	 */
	private String softCacheKey;
	/**
	 * Transient because Rect is not serializable. After deserialization it is null and is rebuilt
	 * on the next getRect call.
	 */
	private transient Rect rect;
	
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

	public float getxPosition() {
		// Unlike the size and relative-position getters there is no empty check. A null value
		// throws NullPointerException and non-numeric text throws NumberFormatException.
		return Float.valueOf(xPosition);
	}

	public void setxPosition(String xPosition) {
		this.xPosition = xPosition;
	}

	public float getyPosition() {
		return Float.valueOf(yPosition);
	}

	public void setyPosition(String yPosition) {
		this.yPosition = yPosition;
	}

	public float getpHeight() {
		// Null or empty text reads as 0, and the same rule applies to pWidth, xRelaPosition and
		// yRelaPosition.
		return TextUtils.isEmpty(pHeight) ? 0 : Float.valueOf(pHeight);
	}

	public void setpHeight(String pHeight) {
		this.pHeight = pHeight;
	}

	public float getpWidth() {
		return TextUtils.isEmpty(pWidth) ? 0 : Float.valueOf(pWidth);
	}

	public void setpWidth(String pWidth) {
		this.pWidth = pWidth;
	}

	public float getxRelaPostion() {
		return TextUtils.isEmpty(xRelaPosition) ? 0 : Float.valueOf(xRelaPosition);
	}

	public void setxRelaPosition(String xRelaPosition) {
		this.xRelaPosition = xRelaPosition;
	}

	public float getyRelaPosition() {
		return TextUtils.isEmpty(yRelaPosition) ? 0 : Float.valueOf(yRelaPosition);
	}

	public void setyRelaPosition(String yRelaPosition) {
		this.yRelaPosition = yRelaPosition;
	}

	/**
	 * 使用图片的相对路径
	 * @return
	 * 		relationRouteId/scenicId.png
	 */
	public String getLocalImgRelPath(){
		// Example: relationRouteId 12 and scenicId 7 give "12/7.png".
		return relationRouteId + "/" + scenicId + ".png";
	}

	/**
	 * 图片缓存KEY
	 */
	public String getSoftCacheKey() {
		if(TextUtils.isEmpty(softCacheKey)){
			// Example: relationRouteId 12 and scenicId 7 give "map_scenic_12_7".
			softCacheKey = new StringBuffer("map_scenic_").append(relationRouteId).append("_").append(scenicId).toString();
		}
		return softCacheKey;
	}
	
	public Rect getRect(){
		if(null == rect){
			// Each float is truncated to int separately. Example: x 10.6, y 5, width 20, height 30
			// give left 10, top 5, right (int)30.6 = 30, bottom 35.
			rect = new Rect((int)getxRelaPostion(), (int)getyRelaPosition(), (int)(getxRelaPostion() + getpWidth()), (int)(getyRelaPosition() + getpHeight()));
		}
		return rect;
	}

	
}

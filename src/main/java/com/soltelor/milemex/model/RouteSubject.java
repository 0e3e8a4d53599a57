/*
 * Carries one route subject record as a plain bean: Gson fills the @Expose fields from server
 * data, and the getters and setters only read and write them, with no checks or derived values.
 * Every field is a primitive or a String, so Java serialization of an instance needs nothing
 * beyond the Serializable marker.
 */
package com.soltelor.milemex.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 行程专题Model
 */
public class RouteSubject implements Serializable {

	@Expose
	private long subjectId;
	@Expose
	private String subjectDesc1;
	@Expose
	private String subjectDesc2;
	@Expose
	private String subjectDesc3;
	@Expose
	private String subjectImage;
	@Expose
	private String subjectState;
	@Expose
	private String subjectType;
	@Expose
	private String webUrl;
	/**
	 * Kept as a String, unlike the int relationRouteId in RouteVisitMember, so whatever text the
	 * server sends is stored unparsed, next to relationRouteIds.
	 */
	@Expose
	private String relationRouteId;
	@Expose
	private String relationRouteIds;
	/**
	 * subjectOrder and addTime are numeric and stay 0 when absent from the JSON, because Gson
	 * leaves missing primitive fields at their Java defaults.
	 */
	@Expose
	private int subjectOrder;
	@Expose
	private long addTime;
	@Expose
	private String extend1;
	
	public long getSubjectId() {
		return subjectId;
	}
	public void setSubjectId(long subjectId) {
		this.subjectId = subjectId;
	}
	public String getSubjectDesc1() {
		return subjectDesc1;
	}
	public void setSubjectDesc1(String subjectDesc1) {
		this.subjectDesc1 = subjectDesc1;
	}
	public String getSubjectDesc2() {
		return subjectDesc2;
	}
	public void setSubjectDesc2(String subjectDesc2) {
		this.subjectDesc2 = subjectDesc2;
	}
	public String getSubjectDesc3() {
		return subjectDesc3;
	}
	public void setSubjectDesc3(String subjectDesc3) {
		this.subjectDesc3 = subjectDesc3;
	}
	public String getSubjectImage() {
		return subjectImage;
	}
	public void setSubjectImage(String subjectImage) {
		this.subjectImage = subjectImage;
	}
	public String getSubjectState() {
		return subjectState;
	}
	public void setSubjectState(String subjectState) {
		this.subjectState = subjectState;
	}
	public String getSubjectType() {
		return subjectType;
	}
	public void setSubjectType(String subjectType) {
		this.subjectType = subjectType;
	}
	public String getWebUrl() {
		return webUrl;
	}
	public void setWebUrl(String webUrl) {
		this.webUrl = webUrl;
	}
	
	public String getRelationRouteId() {
		return relationRouteId;
	}
	public void setRelationRouteId(String relationRouteId) {
		this.relationRouteId = relationRouteId;
	}
	public String getRelationRouteIds() {
		return relationRouteIds;
	}
	public void setRelationRouteIds(String relationRouteIds) {
		this.relationRouteIds = relationRouteIds;
	}
	public int getSubjectOrder() {
		return subjectOrder;
	}
	public void setSubjectOrder(int subjectOrder) {
		this.subjectOrder = subjectOrder;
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
	
}

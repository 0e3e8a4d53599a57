/*
 * Carries one scenic spot as exchanged through Gson: ids and type codes as ints, names and
 * descriptive text, four hand-painting image slots, an add time kept as a string, and two nested
 * lists. The scenicRecommond entries are ScenicRecommond objects that can be sorted by their own
 * recommondOrder, but this class keeps them in whatever order they were set. Every getter returns
 * the stored reference and every setter stores the given one, so changes to a returned list are
 * visible through this object.
 */
package com.soltelor.milemex.model.routedetail;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

/**
 * 景点
 */
public class ScenicSpots implements Serializable{

	@Expose
	private int scenicId;
	@Expose
	private String scenicName;
	@Expose
	private String scenicSupplementName;
	@Expose
	private int scenicLocation;
	@Expose
	private int scenicCycle;
	@Expose
	private int scenicType;
	@Expose
	private String scenicDesc;
	@Expose
	private String scenicNote;
	/**
	 * Four separate image slots numbered 1 to 4 instead of a list. Each has its own getter and
	 * setter, and any slot that was never set is null.
	 */
	@Expose
	private String handPainting1;
	@Expose
	private String handPainting2;
	@Expose
	private String handPainting3;
	@Expose
	private String handPainting4;
	@Expose
	private String addTime;

	/**
	 * Null until set. Callers that iterate over it must check for null first.
	 */
	@Expose
	private List<ScenicImpression> scenicImpressionList;
	
	/**
	 * Kept unsorted here. Collections.sort on this list orders it by recommondOrder through
	 * ScenicRecommond.compareTo.
	 */
	@Expose
	private List<ScenicRecommond> scenicRecommond;
	
	public int getScenicId() {
		return scenicId;
	}
	public void setScenicId(int scenicId) {
		this.scenicId = scenicId;
	}
	public String getScenicName() {
		return scenicName;
	}
	public void setScenicName(String scenicName) {
		this.scenicName = scenicName;
	}
	public String getScenicSupplementName() {
		return scenicSupplementName;
	}
	public void setScenicSupplementName(String scenicSupplementName) {
		this.scenicSupplementName = scenicSupplementName;
	}
	public int getScenicLocation() {
		return scenicLocation;
	}
	public void setScenicLocation(int scenicLocation) {
		this.scenicLocation = scenicLocation;
	}
	public int getScenicCycle() {
		return scenicCycle;
	}
	public void setScenicCycle(int scenicCycle) {
		this.scenicCycle = scenicCycle;
	}
	public int getScenicType() {
		return scenicType;
	}
	public void setScenicType(int scenicType) {
		this.scenicType = scenicType;
	}
	public String getScenicDesc() {
		return scenicDesc;
	}
	public void setScenicDesc(String scenicDesc) {
		this.scenicDesc = scenicDesc;
	}
	public String getScenicNote() {
		return scenicNote;
	}
	public void setScenicNote(String scenicNote) {
		this.scenicNote = scenicNote;
	}
	public String getHandPainting1() {
		return handPainting1;
	}
	public void setHandPainting1(String handPainting1) {
		this.handPainting1 = handPainting1;
	}
	public String getHandPainting2() {
		return handPainting2;
	}
	public void setHandPainting2(String handPainting2) {
		this.handPainting2 = handPainting2;
	}
	public String getHandPainting3() {
		return handPainting3;
	}
	public void setHandPainting3(String handPainting3) {
		this.handPainting3 = handPainting3;
	}
	public String getHandPainting4() {
		return handPainting4;
	}
	public void setHandPainting4(String handPainting4) {
		this.handPainting4 = handPainting4;
	}
	public String getAddTime() {
		return addTime;
	}
	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}
	public List<ScenicImpression> getScenicImpressionList() {
		return scenicImpressionList;
	}
	public void setScenicImpressionList(
			List<ScenicImpression> scenicImpressionList) {
		this.scenicImpressionList = scenicImpressionList;
	}
	public List<ScenicRecommond> getScenicRecommond() {
		return scenicRecommond;
	}
	public void setScenicRecommond(List<ScenicRecommond> scenicRecommond) {
		this.scenicRecommond = scenicRecommond;
	}


}

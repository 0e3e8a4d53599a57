/*
 * Holds one recommendation block for a scenic spot: title, content, note, up to three image URLs
 * and a type string, plus a list of ScenicRecommondItem detail entries. Every field carries
 * @Expose, so a Gson instance set to require that annotation reads and writes all of them.
 * Instances sort by recommondOrder through compareTo. The class is Serializable with no
 * serialVersionUID declared, so the runtime derives one from the class shape, and adding or
 * removing fields stops it reading instances serialized earlier.
 */
package com.soltelor.milemex.model.routedetail;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

public class ScenicRecommond implements Serializable,Comparable<ScenicRecommond> {
	@Expose
    private long recommondId;
	@Expose
    private long relationScenicId;
	@Expose
    private int recommondOrder;
	@Expose
    private String recommondTitle;
	@Expose
    private String recommondContent;
	@Expose
    private String recommondNote;
	@Expose
    private String imgUrl;
	@Expose
    private String imgUrl2;
	@Expose
    private String imgUrl3;
	@Expose
    private String recommondType;//简要介绍类型
	
	/**
	 * Detail entries under this block. The field is null until set, and the getter and setter pass
	 * the same list reference in and out without copying, so edits to a returned list show here.
	 */
	@Expose
    private List<ScenicRecommondItem> scenicRecommondDetails;

	public long getRecommondId() {
		return recommondId;
	}

	public void setRecommondId(long recommondId) {
		this.recommondId = recommondId;
	}

	public long getRelationScenicId() {
		return relationScenicId;
	}

	public void setRelationScenicId(long relationScenicId) {
		this.relationScenicId = relationScenicId;
	}

	public int getRecommondOrder() {
		return recommondOrder;
	}

	public void setRecommondOrder(int recommondOrder) {
		this.recommondOrder = recommondOrder;
	}

	public String getRecommondTitle() {
		return recommondTitle;
	}

	public void setRecommondTitle(String recommondTitle) {
		this.recommondTitle = recommondTitle;
	}

	public String getRecommondContent() {
		return recommondContent;
	}

	public void setRecommondContent(String recommondContent) {
		this.recommondContent = recommondContent;
	}

	public String getRecommondNote() {
		return recommondNote;
	}

	public void setRecommondNote(String recommondNote) {
		this.recommondNote = recommondNote;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getImgUrl2() {
		return imgUrl2;
	}

	public void setImgUrl2(String imgUrl2) {
		this.imgUrl2 = imgUrl2;
	}

	public String getImgUrl3() {
		return imgUrl3;
	}

	public void setImgUrl3(String imgUrl3) {
		this.imgUrl3 = imgUrl3;
	}

	public String getRecommondType() {
		return recommondType;
	}

	public void setRecommondType(String recommondType) {
		this.recommondType = recommondType;
	}

	public List<ScenicRecommondItem> getScenicRecommondDetails() {
		return scenicRecommondDetails;
	}

	public void setScenicRecommondDetails(
			List<ScenicRecommondItem> scenicRecommondDetails) {
		this.scenicRecommondDetails = scenicRecommondDetails;
	}

	@Override
	public int compareTo(ScenicRecommond obj) {
		// Orders ascending by recommondOrder using comparisons rather than subtraction, so extreme
		// int values cannot overflow. For example, orders 3 and 5 give -1, so 3 sorts first, and
		// equal orders give 0.
		return (this.recommondOrder < obj.recommondOrder)?-1:((this.recommondOrder == obj.recommondOrder)?0:1);
	}


}

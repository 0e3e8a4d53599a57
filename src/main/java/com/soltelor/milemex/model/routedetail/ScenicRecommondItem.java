/*
 * One list entry inside a ScenicRecommond, linked back to it by relationRecommondId, with a title,
 * a description and up to three image URLs. The exposed fields travel through Gson.
 * customContentModels has no @Expose and is filled only locally, through addCustomContentModel.
 */
package com.soltelor.milemex.model.routedetail;

import com.soltelor.milemex.model.CustomContentModel;
import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ScenicRecommondItem implements Serializable {
	@Expose
    private int recommondListId;
	@Expose
    private long relationRecommondId;
	@Expose
    private String listTitle;
	@Expose
    private String imgUrl;
	@Expose
    private String imgUrl2;
	@Expose
    private String imgUrl3;
	@Expose
    private String listDesc;
	
	/**
	 * Not exposed to Gson and has no setter. It stays null until the first addCustomContentModel
	 * call, so getCustomContentModels can return null and callers must check for that.
	 */
	private List<CustomContentModel> customContentModels;

	public int getRecommondListId() {
		return recommondListId;
	}

	public void setRecommondListId(int recommondListId) {
		this.recommondListId = recommondListId;
	}

	public long getRelationRecommondId() {
		return relationRecommondId;
	}

	public void setRelationRecommondId(long relationRecommondId) {
		this.relationRecommondId = relationRecommondId;
	}

	public String getListTitle() {
		return listTitle;
	}

	public void setListTitle(String listTitle) {
		this.listTitle = listTitle;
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

	public String getListDesc() {
		return listDesc;
	}

	public void setListDesc(String listDesc) {
		this.listDesc = listDesc;
	}

	public List<CustomContentModel> getCustomContentModels() {
		return customContentModels;
	}

	public void addCustomContentModel(CustomContentModel customContentModel) {
		if(customContentModels == null){
			// Created lazily with zero initial capacity, and ArrayList grows on the first add.
			// Null arguments are stored as given, since ArrayList accepts them.
			customContentModels = new ArrayList<CustomContentModel>(0x00);
		}
		customContentModels.add(customContentModel);
	}

    
}

/*
 * Serializable record whose @Expose fields are filled from JSON, used as one entry of
 * ValuableScenic's valuableScenicDetails list. It has an id, a long link id, an order, a title,
 * three image strings and a description, all read and written through plain accessors with no
 * logic.
 */
package com.soltelor.milemex.model.routedetail;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class ValuableScenicDetailItem implements Serializable {

    //景点特色详细
    @Expose private int listId;
    /**
     * A long, while listId is an int.
     */
    @Expose private long relationValuableId;
    /**
     * Stored only; the class is not Comparable, so any ordering by this value has to be done by
     * callers.
     */
    @Expose private int listOrder;
    @Expose private String listTitle;
    @Expose private String imgUrl;
    @Expose private String imgUrl2;
    @Expose private String imgUrl3;
    @Expose private String listDesc;

    public int getListId() {
        return listId;
    }

    public void setListId(int listId) {
        this.listId = listId;
    }

    public long getRelationValuableId() {
        return relationValuableId;
    }

    public void setRelationValuableId(long relationValuableId) {
        this.relationValuableId = relationValuableId;
    }

    public int getListOrder() {
        return listOrder;
    }

    public void setListOrder(int listOrder) {
        this.listOrder = listOrder;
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
    
}

/*
 * Mutable image entry for one map layer. imgCategory is kept as text, so turning it into a number
 * is left to whoever reads it. Both fields stay null if the answer omits them.
 */
package com.soltelor.milemex.model.routedetail;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 景点分层图片：imgCategory为图层编号(数字字符串)，imgOriginal为相对景点包根目录的路径
 */
public class ScenicLayerImage implements Serializable {
    @Expose
    private String imgCategory;
    @Expose
    private String imgOriginal;

    public String getImgCategory() {
        return imgCategory;
    }

    public void setImgCategory(String imgCategory) {
        this.imgCategory = imgCategory;
    }

    public String getImgOriginal() {
        return imgOriginal;
    }

    public void setImgOriginal(String imgOriginal) {
        this.imgOriginal = imgOriginal;
    }
}

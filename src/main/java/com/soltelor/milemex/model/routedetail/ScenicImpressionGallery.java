/*
 * One gallery image with its sort key. A list of them can be sorted by imgOrder: for example,
 * orders 3, 1, 2 become 1, 2, 3. Equal orders compare as 0, so a stable sort such as
 * Collections.sort keeps their existing order.
 */
package com.soltelor.milemex.model.routedetail;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 景点印象相册中的一张图片
 */
public class ScenicImpressionGallery implements Comparable<ScenicImpressionGallery>, Serializable {
    @Expose
    private int imgOrder;
    @Expose
    private String imgOriginal;

    public int getImgOrder() {
        return imgOrder;
    }

    public void setImgOrder(int imgOrder) {
        this.imgOrder = imgOrder;
    }

    public String getImgOriginal() {
        return imgOriginal;
    }

    public void setImgOriginal(String imgOriginal) {
        this.imgOriginal = imgOriginal;
    }

    /**
     * Compares instead of subtracting, so extreme values such as Integer.MIN_VALUE cannot overflow
     * the result.
     */
    @Override
    public int compareTo(ScenicImpressionGallery another) {
        // Lowest imgOrder first.
        return imgOrder < another.imgOrder ? -1 : (imgOrder == another.imgOrder ? 0 : 1);
    }
}

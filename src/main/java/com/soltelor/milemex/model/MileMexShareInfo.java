/*
 * Mutable bundle of what one share needs: title, text, web address, and an image given either as
 * an address or as a Bitmap. It is Serializable so it can be passed whole. After a round trip
 * through serialization, only the string fields come back, imgData is null, and imgUrl is the only
 * way to name the image.
 */
package com.soltelor.milemex.model;

import android.graphics.Bitmap;

import java.io.Serializable;

/**
 * 分享内容：标题、文字、图片地址或图片数据、网页地址
 */
public class MileMexShareInfo implements Serializable {
    private String shareTitle;
    private String shareText;
    private String imgUrl;
    private String webUrl;
    /**
     * Not serialized: a Bitmap cannot travel in an Intent extra.
     */
    private transient Bitmap imgData;

    public String getShareTitle() {
        return shareTitle;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public String getShareText() {
        return shareText;
    }

    public void setShareText(String shareText) {
        this.shareText = shareText;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }

    public Bitmap getImgData() {
        return imgData;
    }

    /**
     * The bitmap stays with this instance only; set it again on a copy that was serialized and
     * read back.
     */
    public void setImgData(Bitmap imgData) {
        this.imgData = imgData;
    }
}

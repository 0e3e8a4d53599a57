package com.soltelor.milemex.ui.shoplist.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * One item on sale in the shop. The price is in fen (hundredths of a yuan).
 */
public class ShopDetailItem implements Serializable {

    @Expose
    private String title;
    @Expose
    private String picUrl;
    @Expose
    private String detailUrl;
    @Expose
    private long price;

    public String getTitle() {
        return title;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public String getDetailUrl() {
        return detailUrl;
    }

    public long getPrice() {
        return price;
    }
}

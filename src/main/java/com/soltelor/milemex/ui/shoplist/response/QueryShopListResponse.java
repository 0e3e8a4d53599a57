package com.soltelor.milemex.ui.shoplist.response;

import com.soltelor.milemex.response.BaseResponse;
import com.soltelor.milemex.ui.shoplist.model.ShopDetailItem;
import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * One page of the shop's items on sale; pageNo is the page it answers.
 */
public class QueryShopListResponse extends BaseResponse {

    @Expose
    private List<ShopDetailItem> items;
    @Expose
    private int pageNo;

    public List<ShopDetailItem> getItems() {
        return items;
    }

    public int getPageNo() {
        return pageNo;
    }
}

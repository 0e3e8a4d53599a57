/*
 * Holds the detail of one route as a BRouteDetailModel, together with an int collection flag and a
 * weather string. All three are exposed fields that sit beside those inherited from BaseResponse.
 */
package com.soltelor.milemex.response;

import com.soltelor.milemex.model.BRouteDetailModel;
import com.google.gson.annotations.Expose;

/**
 * B端线路消息详情
 *
 */
public class BRouteDetailResponse extends BaseResponse {
    /**
     *B端线路消息详情
     */
    @Expose
    private BRouteDetailModel touristRouteInfo;
    /**
     * 是否被收藏标志，1表示已收藏，0表示未收藏
     */
    @Expose
    private int isCollect;

    /**
     * The weather text is kept as a plain String, and nothing in this class parses or checks it.
     */
    @Expose
    private String weatherInfo;

    public BRouteDetailModel getTouristRouteInfo() {
        return touristRouteInfo;
    }

    public void setTouristRouteInfo(BRouteDetailModel touristRouteInfo) {
        this.touristRouteInfo = touristRouteInfo;
    }

    /**
     * Reads 0 when the key is absent, because an int field cannot be null.
     */
    public int getIsCollect() {
        return isCollect;
    }

    public void setIsCollect(int isCollect) {
        this.isCollect = isCollect;
    }

    public String getWeatherInfo() {
        return weatherInfo;
    }

    public void setWeatherInfo(String weatherInfo) {
        this.weatherInfo = weatherInfo;
    }
}

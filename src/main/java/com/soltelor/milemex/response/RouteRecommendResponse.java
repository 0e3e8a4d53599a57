/*
 * Holds recommended routes and banners, plus a request parameter map that carries no @Expose. The
 * map is therefore set by callers rather than mapped from JSON when Gson honours exposed fields
 * only.
 */
package com.soltelor.milemex.response;

import com.soltelor.milemex.model.Route;
import com.soltelor.milemex.model.RouteBanner;
import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class RouteRecommendResponse extends BaseResponse implements Serializable {

    /**
     * 搜索结果多条线路列表
     */
    @Expose
    private List<Route> touristRouteInfo;

    @Expose
    private List<RouteBanner> routeBannerInfo;

    private Map<String, String> requestParam;

    public List<Route> getTouristRouteInfo() {
        return touristRouteInfo;
    }

    public void setTouristRouteInfo(List<Route> touristRouteInfo) {
        this.touristRouteInfo = touristRouteInfo;
    }

    public List<RouteBanner> getRouteBannerInfo() {
        return routeBannerInfo;
    }

    public void setRouteBannerInfo(List<RouteBanner> routeBannerInfo) {
        this.routeBannerInfo = routeBannerInfo;
    }

    public Map<String, String> getRequestParam() {
        return requestParam;
    }

    public void setRequestParam(Map<String, String> requestParam) {
        this.requestParam = requestParam;
    }
}

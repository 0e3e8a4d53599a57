package com.soltelor.milemex.response;

import com.soltelor.milemex.model.Route;
import com.google.gson.annotations.Expose;

import java.util.List;
import java.util.Map;

/**
 * One page of an app search. requestParams is not part of the answer: the DAO puts the request's
 * parameters here so the subscriber can tell which page came back.
 */
public class AppSearchResponse extends BaseResponse {

    @Expose
    private List<Route> touristRouteInfo;

    private Map<String, String> requestParams;

    public List<Route> getTouristRouteInfo() {
        return touristRouteInfo;
    }

    public void setTouristRouteInfo(List<Route> touristRouteInfo) {
        this.touristRouteInfo = touristRouteInfo;
    }

    public Map<String, String> getRequestParams() {
        return requestParams;
    }

    public void setRequestParams(Map<String, String> requestParams) {
        this.requestParams = requestParams;
    }
}

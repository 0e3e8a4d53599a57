package com.soltelor.milemex.request;

import com.soltelor.milemex.model.Route;
import com.soltelor.milemex.response.BaseResponse;
import com.google.gson.annotations.Expose;

import java.util.HashMap;
import java.util.List;

/**
 * One page of the routes of an area (appSearch with mainType 3). requestParams is not part of the
 * answer: the presenter puts the request's parameters here so the subscriber can tell which page
 * came back.
 */
public class LongRouteSearchResponse extends BaseResponse {

    @Expose
    private List<Route> touristRouteInfo;

    private HashMap<String, String> requestParams;

    public List<Route> getTouristRouteInfo() {
        return touristRouteInfo;
    }

    public HashMap<String, String> getRequestParams() {
        return requestParams;
    }

    public void setRequestParams(HashMap<String, String> requestParams) {
        this.requestParams = requestParams;
    }
}

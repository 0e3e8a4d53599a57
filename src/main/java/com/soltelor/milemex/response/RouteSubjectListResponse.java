package com.soltelor.milemex.response;

import com.soltelor.milemex.model.RouteSubject;
import com.google.gson.annotations.Expose;

import java.util.List;
import java.util.Map;

/**
 * One page of route subjects. requestParams is not part of the answer: the DAO puts the request's
 * parameters here so the subscriber can tell which page came back.
 */
public class RouteSubjectListResponse extends BaseResponse {

    @Expose
    private List<RouteSubject> routeSubjectlistInfo;

    private Map<String, String> requestParams;

    public List<RouteSubject> getRouteSubjectlistInfo() {
        return routeSubjectlistInfo;
    }

    public void setRouteSubjectlistInfo(List<RouteSubject> routeSubjectlistInfo) {
        this.routeSubjectlistInfo = routeSubjectlistInfo;
    }

    public Map<String, String> getRequestParams() {
        return requestParams;
    }

    public void setRequestParams(Map<String, String> requestParams) {
        this.requestParams = requestParams;
    }
}

/*
 * Carries the members who have visited a route as one exposed list of RouteVisitMember objects.
 * The class only stores and returns that list.
 */
package com.soltelor.milemex.response;

import com.soltelor.milemex.model.RouteVisitMember;
import com.google.gson.annotations.Expose;

import java.util.List;

public class RouteVisitedMemberResponse extends BaseResponse {
    /**
     * 线路走过的成员
     */
    @Expose
    private List<RouteVisitMember> routeVisitedMemberList;

    public List<RouteVisitMember> getRouteVisitedMemberList() {
        return routeVisitedMemberList;
    }

    public void setRouteVisitedMemberList(List<RouteVisitMember> routeVisitedMemberList) {
        this.routeVisitedMemberList = routeVisitedMemberList;
    }
}

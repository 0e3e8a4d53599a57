/*
 * Carries a plain list of Route objects in the exposed field touristRouteList. The getter and
 * setter pass the list reference through unchanged.
 */
package com.soltelor.milemex.response;

import com.soltelor.milemex.model.Route;
import com.google.gson.annotations.Expose;

import java.util.List;

public class MultiRouteListResponse extends BaseResponse {
    @Expose
    private List<Route> touristRouteList;

    public List<Route> getTouristRouteList() {
        return touristRouteList;
    }

    public void setTouristRouteList(List<Route> touristRouteList) {
        this.touristRouteList = touristRouteList;
    }
}

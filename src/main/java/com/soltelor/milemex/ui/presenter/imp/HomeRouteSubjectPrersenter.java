/*
 * Requests pages of route subjects, ten per page, through TouristRouteListDao, cancelling any
 * request it still holds before sending the next. attach must run before routeSubjectSearch
 * because it sets the application reference the call uses.
 */
package com.soltelor.milemex.ui.presenter.imp;

import android.content.Context;

import com.android.volley.request.Request;
import com.soltelor.milemex.application.MileMexApplication;
import com.soltelor.milemex.dao.TouristRouteListDao;
import com.soltelor.milemex.ui.presenter.BasePresenter;

import java.util.HashMap;

public class HomeRouteSubjectPrersenter extends BasePresenter {
    private Request routeSubjectRequest;
    @Override
    public void attach(Context context) {
        super.attach(context);
        // The application is taken from the context's application context, which the request is
        // then built with.
        mileMexApplication = (MileMexApplication) context.getApplicationContext();
    }

    public void routeSubjectSearch(int requestPage){
        if (null != routeSubjectRequest) {
            routeSubjectRequest.cancel();
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("requestPage", String.valueOf(requestPage));
        params.put("capacityPage", "10");
        routeSubjectRequest = TouristRouteListDao.queryRouteSubjectList(mileMexApplication, params);
    }
}

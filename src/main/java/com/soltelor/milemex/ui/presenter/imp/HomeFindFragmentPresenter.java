/*
 * Runs two paginated route searches that can be cancelled separately, each tracked in its own
 * Request field. The short search is sent through TouristRouteListDao.appSearch. The long search
 * is built here as a GsonRequest to "appSearch" that parses a LongRouteSearchResponse. The long
 * search posts its result on the default EventBus. Starting either search cancels the previous
 * search of the same kind, so only the latest page request of each kind stays pending.
 */
package com.soltelor.milemex.ui.presenter.imp;

import android.util.Log;

import com.android.volley.error.VolleyError;
import com.android.volley.request.Request;
import com.android.volley.response.Response;
import com.soltelor.milemex.common.RequestUtil;
import com.soltelor.milemex.dao.TouristRouteListDao;
import com.soltelor.milemex.request.GsonRequest;
import com.soltelor.milemex.request.LongRouteSearchResponse;
import com.soltelor.milemex.ui.presenter.MileMexFragmentPresenter;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class HomeFindFragmentPresenter extends MileMexFragmentPresenter {

    private Request searchRequest;

    public void cancelShortRequest() {
        if (searchRequest != null)
            searchRequest.cancel();
    }

    public void cancelLongRequest() {
        if (longSearchRequest != null)
            longSearchRequest.cancel();
    }

    public void appSearch(String location, String routeType, int requestPage) {
        if (searchRequest != null) searchRequest.cancel();
        HashMap<String, String> params = new HashMap<String, String>();
        // memberId is added only when a user is present, so searches without one are sent without
        // it.
        if (mileMexApplication.getUser_2() != null) {
            params.put("memberId", String.valueOf(mileMexApplication.getUser_2().getMemberId()));
        }
        params.put("routeType", routeType);
        params.put("location", location);
        // mainType "1" marks this search, against "3" in longAppSearch; both ask for 20 results
        // per page.
        params.put("mainType", "1");
        params.put("isRandom", "1");
        // The page number is sent as text, so requestPage 2 becomes "2".
        params.put("requestPage", String.valueOf(requestPage));
        params.put("capacityPage", "20");
        searchRequest = TouristRouteListDao.appSearch(mContext, params);
    }

    private Request longSearchRequest;

    public void longAppSearch(String location, String areaCode, int requestPage) {
        if (longSearchRequest != null) longSearchRequest.cancel();
        HashMap<String, String> params = new HashMap<String, String>();
        if (mileMexApplication.getUser_2() != null) {
            params.put("memberId", String.valueOf(mileMexApplication.getUser_2().getMemberId()));
        }
        params.put("areaCode", areaCode);
        params.put("location", location);
        params.put("mainType", "3");
        params.put("isRandom", "1");
        params.put("requestPage", String.valueOf(requestPage));
        params.put("capacityPage", "20");
        GsonRequest<LongRouteSearchResponse> request = new GsonRequest<LongRouteSearchResponse>("appSearch", LongRouteSearchResponse.class,
                new Response.Listener<LongRouteSearchResponse>() {
                    @Override
                    public void onResponse(LongRouteSearchResponse response) {
                        // The same map that was sent is attached to the response, so EventBus
                        // subscribers can tell which areaCode and requestPage a result answers.
                        response.setRequestParams(params);
                        EventBus.getDefault().post(response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the error is only logged under the TouristRouteListDao tag, and
                // nothing is posted on the EventBus.
                Log.e(TouristRouteListDao.class.getSimpleName(), "appSearch():" + error.toString());
            }
        });
        // The request returned by sendRequest is stored, so cancelLongRequest and the next
        // longAppSearch can cancel it.
        longSearchRequest = RequestUtil.sendRequest(mContext, params, request);
    }
}

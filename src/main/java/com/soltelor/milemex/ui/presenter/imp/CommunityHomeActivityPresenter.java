/*
 * Requests the full community activity list through a Volley GsonRequest and turns both outcomes
 * into a CommunityActivityResponse posted on the default EventBus, so subscribers handle success
 * and failure through one event type. The handle returned by RequestUtil.sendRequest is kept in a
 * public field, which the error path clears.
 */
package com.soltelor.milemex.ui.presenter.imp;

import android.content.Context;
import android.util.Log;

import com.android.volley.error.VolleyError;
import com.android.volley.request.Request;
import com.android.volley.response.Response;
import com.soltelor.milemex.common.RequestUtil;
import com.soltelor.milemex.common.CodeUtils;
import com.soltelor.milemex.request.GsonRequest;
import com.soltelor.milemex.response.CommunityActivityResponse;
import com.soltelor.milemex.ui.presenter.MileMexActivityPresenter;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class CommunityHomeActivityPresenter extends MileMexActivityPresenter {

    /**
     * Holds the request returned by sendRequest; a failure sets it back to null, while a
     * successful response leaves it set.
     */
    public Request queryAllCommunityActivityListRequest;

    public CommunityHomeActivityPresenter(Context applicationContext) {
        super(applicationContext);
    }

    public void queryAllCommunityActivityList() {
        // The query takes no parameters, but an empty map is still handed to sendRequest.
        Map<String, String> param = new HashMap<>();

        GsonRequest<CommunityActivityResponse> request = new GsonRequest<CommunityActivityResponse>("queryAllCommunityActivityList", CommunityActivityResponse.class, new Response.Listener<CommunityActivityResponse>() {
            @Override
            public void onResponse(CommunityActivityResponse response) {
                EventBus.getDefault().post(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

                Log.e(RealTimeFeedListPresenter.class.getSimpleName(),"noticeFinishedWholeRouteVisited:" + volleyError.toString());
                queryAllCommunityActivityListRequest = null;

                // A failure becomes a response with REQUEST_ERROR as its code and a fixed message,
                // so subscribers never receive the Volley error itself.
                CommunityActivityResponse response = new CommunityActivityResponse();
                response.setErrorCode(CodeUtils.REQUEST_ERROR);
                response.setErrorMsg("网络异常");

                EventBus.getDefault().post(response);
            }
        });

        queryAllCommunityActivityListRequest = RequestUtil.sendRequest(mContext, param, request);
    }
}

/*
 * Fetches the route list for a given relationRouteIds string through the queryMultiRouteList
 * action and posts the result on EventBus. The posted result is either the server response or a
 * new one carrying CodeUtils.REQUEST_ERROR. Only the most recent request is kept: a new load
 * cancels the previous one, and Volley does not deliver a cancelled request's response.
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
import com.soltelor.milemex.response.MultiRouteListResponse;
import com.soltelor.milemex.ui.presenter.MileMexActivityPresenter;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class MultiRouteListPresenter extends MileMexActivityPresenter {

    /**
     * Last request sent, remembered only so it can be cancelled; it is never reset after
     * completion.
     */
    private Request getMultiRouteListRequest;

    public MultiRouteListPresenter(Context context) {
        super(context);
    }

    /**
     * Cancels any earlier request first, and records the new one before sending so that the next
     * call can cancel it.
     */
    public void loadMultiRouteListFromServer(String relationRouteIds) {
        if (getMultiRouteListRequest != null) {
            getMultiRouteListRequest.cancel();
        }
        Map<String, String> param = new HashMap<>();
        param.put("relationRouteIds", relationRouteIds);
        GsonRequest<MultiRouteListResponse> request = new GsonRequest<MultiRouteListResponse>("queryMultiRouteList", MultiRouteListResponse.class, new Response.Listener<MultiRouteListResponse>() {
            @Override
            public void onResponse(MultiRouteListResponse response) {
                // 成功request
                EventBus.getDefault().post(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(MultiRouteListPresenter.class.getSimpleName(), "loadMultiRouteListFromServer():" + error.toString());
                // A network error is posted as a MultiRouteListResponse with REQUEST_ERROR and a
                // fixed message, so subscribers handle a single event type.
                MultiRouteListResponse errorResponse = new MultiRouteListResponse();
                errorResponse.setErrorCode(CodeUtils.REQUEST_ERROR);
                errorResponse.setErrorMsg("\u7f51\u7edc\u5f02\u5e38!");
                EventBus.getDefault().post(errorResponse);
            }
        });

        getMultiRouteListRequest = request;
        RequestUtil.sendRequest(mContext, param, request);
    }

}

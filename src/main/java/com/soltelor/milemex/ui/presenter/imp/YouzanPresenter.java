/*
 * Requests a token from the yzInitToken service and posts the outcome on EventBus as a
 * YzInitTokenResponse. On a network error, a response is built with CodeUtils.REQUEST_ERROR and a
 * fixed message, so subscribers always receive a single event type.
 */
package com.soltelor.milemex.ui.presenter.imp;

import android.content.Context;

import com.android.volley.error.VolleyError;
import com.android.volley.response.Response;
import com.soltelor.milemex.common.RequestUtil;
import com.soltelor.milemex.common.CodeUtils;
import com.soltelor.milemex.request.GsonRequest;
import com.soltelor.milemex.response.YzInitTokenResponse;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class YouzanPresenter {
    /**
     * Held only to pass to RequestUtil.sendRequest.
     */
    private Context mContext;

    public YouzanPresenter(Context context) {
        mContext = context;
    }

    public void yzInitToken() {
        // Left empty because the call sends no arguments, but RequestUtil still receives the map
        // alongside the request.
        Map<String, String> param = new HashMap<String, String>();
        GsonRequest<YzInitTokenResponse> getEleWordInfoRequest = new GsonRequest<YzInitTokenResponse>("yzInitToken", YzInitTokenResponse.class, new Response.Listener<YzInitTokenResponse>() {
            @Override
            public void onResponse(YzInitTokenResponse response) {
                EventBus.getDefault().post(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                YzInitTokenResponse response = new YzInitTokenResponse();
                response.setErrorCode(CodeUtils.REQUEST_ERROR);
                response.setErrorMsg("\u7f51\u7edc\u5f02\u5e38");
                EventBus.getDefault().post(response);
            }
        });

        RequestUtil.sendRequest(mContext, param, getEleWordInfoRequest);
    }
}

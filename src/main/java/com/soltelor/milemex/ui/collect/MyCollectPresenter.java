/*
 * Sends the collected-routes network requests through RequestUtil and reports results only by
 * posting responses to EventBus, since both methods return nothing. cancelCollect asks the server
 * to remove one route from the member's collection. queryUserCollect fetches the member info with
 * its route list and keeps the request it sent, so the next query cancels one still running. On a
 * query failure it posts an error UserCollectResponse, so subscribers always get an answer.
 */
package com.soltelor.milemex.ui.collect;

import android.util.Log;

import com.android.volley.error.VolleyError;
import com.android.volley.request.Request;
import com.android.volley.response.Response;
import com.soltelor.milemex.application.MileMexApplication;
import com.soltelor.milemex.common.ClientUtil;
import com.soltelor.milemex.common.CodeUtils;
import com.soltelor.milemex.common.RequestUtil;
import com.soltelor.milemex.dao.UserInfoDao;
import com.soltelor.milemex.model.Route;
import com.soltelor.milemex.request.GsonRequest;
import com.soltelor.milemex.response.CancelCollectedResponse;
import com.soltelor.milemex.response.UserCollectResponse;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class MyCollectPresenter {

    /**
     * Supplies the current user's member id and is passed to RequestUtil when sending.
     */
    private MileMexApplication mileMexApplication;

    /**
     * The last query request, kept only so the next query can cancel it.
     */
    private Request queryUserCollectRequest;

    public MyCollectPresenter(MileMexApplication mileMexApplication) {
        this.mileMexApplication = mileMexApplication;
    }

    public void cancelCollect(Route road) {
        Map<String, String> param = new HashMap<>();
        param.put("memberId", String.valueOf(mileMexApplication.getUser_2().getMemberId()));
        param.put("routeId", String.valueOf(road.getRouteId()));
        // Parameters are the current member id, the route id as a string and a type of "1".
        param.put("type", "1");
        GsonRequest<CancelCollectedResponse> request = new GsonRequest<>("publishRouteCollect",
                CancelCollectedResponse.class, new Response
                .Listener<CancelCollectedResponse>() {
            @Override
            public void onResponse(CancelCollectedResponse cancelCollectedResponse) {
                EventBus.getDefault().post(cancelCollectedResponse);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Failures are only logged and no event is posted, so a row the activity already
                // removed stays removed.
                Log.e(UserInfoDao.class.getSimpleName(), "cancelCollect:" + volleyError.toString());
            }
        });
        RequestUtil.sendRequest(mileMexApplication, param, request);
    }

    /**
     * 执行查询用户收藏信息的Request
     */
    public void queryUserCollect(String userId) {
        // 如果正在执行刷新请求，取消该请求
        if (queryUserCollectRequest != null) {
            queryUserCollectRequest.cancel();
        }
        Map<String, String> params = new HashMap<>();
        params.put("memberId", userId);
        params.put("subInter", "3");
        GsonRequest<UserCollectResponse> request = new GsonRequest<>("queryMemberInfos",
                UserCollectResponse.class, new Response.Listener<UserCollectResponse>() {
            @Override
            public void onResponse(UserCollectResponse userCollectResponse) {
                EventBus.getDefault().post(userCollectResponse);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.e(UserInfoDao.class.getSimpleName(), "refreshUserCollectInfo:" + volleyError.toString());
                // The built error response carries REQUEST_ERROR and a message derived from the
                // Volley error. Subscribers can then clear their loading state the same way as for
                // a server reply.
                UserCollectResponse response = new UserCollectResponse();
                response.setErrorCode(CodeUtils.REQUEST_ERROR);
                response.setErrorMsg(ClientUtil.getResponseMessageByVolleyError(volleyError));
                EventBus.getDefault().post(response);
            }
        });
        // The request returned by sendRequest becomes the current one for the cancel check above.
        queryUserCollectRequest = RequestUtil.sendRequest(mileMexApplication, params, request);
    }
}

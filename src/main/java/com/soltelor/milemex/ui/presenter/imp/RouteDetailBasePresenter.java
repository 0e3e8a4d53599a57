/*
 * Holds the requests shared by route screens for a single route id fixed at construction: loading
 * the route's detail, and collecting or uncollecting it. Both send Volley GsonRequests through
 * RequestUtil, with the member taken from the application's getUser_2(). Both answer on the
 * default EventBus, posting either the server response or a locally built error response carrying
 * CodeUtils.REQUEST_ERROR.
 */
package com.soltelor.milemex.ui.presenter.imp;

import android.content.Context;
import android.util.Log;

import com.android.volley.error.VolleyError;
import com.android.volley.request.Request;
import com.android.volley.response.Response;
import com.soltelor.milemex.common.RequestUtil;
import com.soltelor.milemex.common.CodeUtils;
import com.soltelor.milemex.dao.RouteDetailDao;
import com.soltelor.milemex.model.BRouteDetailModel;
import com.soltelor.milemex.request.GsonRequest;
import com.soltelor.milemex.response.BRouteDetailResponse;
import com.soltelor.milemex.response.ColloectRouteResponse;
import com.soltelor.milemex.ui.presenter.MileMexActivityPresenter;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 路线详情公共部分Presenter
 */
public class RouteDetailBasePresenter extends MileMexActivityPresenter {
    private String routeId;
    /**
     * Holds the last collect request sent; collectRoad cancels it before sending another, so only
     * the newest toggle is awaited.
     */
    private Request collectRequest;
    public RouteDetailBasePresenter(Context context, String routeId){
        super(context);
        this.routeId=routeId;
    }

    /**
     * 查询路线详情
     */
    public void queryBRoadDetaiInfo() {
        Map<String, String> param = new HashMap<>();
        // getUser_2() must return a user here, since its member id and flag are read directly.
        param.put("memberId", String.valueOf(mileMexApplication.getUser_2().getMemberId()));
        param.put("flag", String.valueOf(mileMexApplication.getUser_2().getFlag()));
        param.put("routeId", routeId);
        GsonRequest<BRouteDetailResponse> request = new GsonRequest<BRouteDetailResponse>
                ("queryRouteDetail",
                        BRouteDetailResponse.class,
                        new Response.Listener<BRouteDetailResponse>() {
                            @Override
                            public void onResponse(BRouteDetailResponse response) {
                                // An error code of 0 counts as success. Only then is the route
                                // model given its collect flag and prepared with initData and then
                                // initSummaryData, before subscribers see it.
                                if (response.getErrorCode()==0) {
                                    //如果成功，初始化路线详情数据
                                    BRouteDetailModel roadDetailInfo=response.getTouristRouteInfo();
                                    if(roadDetailInfo!=null){
                                        roadDetailInfo.setIsCollect(response.getIsCollect());
                                        roadDetailInfo.initData();
                                        roadDetailInfo.initSummaryData();
                                    }
                                }
                                // Posted on every server reply, including error codes other than 0
                                // and replies without route info, so subscribers must check the
                                // code themselves.
                                EventBus.getDefault().post(response);
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e(RouteDetailDao.class.getSimpleName(), "queryRouteDetail():" + error.toString());
                        // A network failure becomes a response with REQUEST_ERROR and a
                        // network-error message, so subscribers handle it like any other reply.
                        BRouteDetailResponse response = new BRouteDetailResponse();
                        response.setErrorCode(CodeUtils.REQUEST_ERROR);
                        response.setErrorMsg("网络异常");
                        EventBus.getDefault().post(response);
                    }
                });
        RequestUtil.sendRequest(mContext, param, request);
    }
    /**
     * 用户收藏或取消收藏
     *
     * @param operateType
     */
    public void collectRoad(int operateType) {
        if (collectRequest != null) {
            collectRequest.cancel();
        }
        // Final because both listeners attach this same map to their response. Subscribers can
        // read from it which route and operation type the answer belongs to.
        final Map<String, String> param = new HashMap<String, String>();
        param.put("memberId", String.valueOf(mileMexApplication.getUser_2().getMemberId()));
        param.put("routeId", routeId);
        param.put("type", String.valueOf(operateType));
        GsonRequest<ColloectRouteResponse> request = new GsonRequest<ColloectRouteResponse>
                ("publishRouteCollect", ColloectRouteResponse.class, new Response.Listener<ColloectRouteResponse>() {
                    @Override
                    public void onResponse(ColloectRouteResponse response) {
                        response.setParams(param);
                        EventBus.getDefault().post(response);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e(RouteDetailDao.class.getSimpleName(), "collectRoute():" + error.toString());
                        ColloectRouteResponse response = new ColloectRouteResponse();
                        response.setParams(param);
                        response.setErrorCode(CodeUtils.REQUEST_ERROR);
                        response.setErrorMsg("网络异常");
                        EventBus.getDefault().post(response);
                    }
                });
        // The returned handle is what the next call cancels.
        collectRequest = RequestUtil.sendRequest(mContext, param, request);
    }
}

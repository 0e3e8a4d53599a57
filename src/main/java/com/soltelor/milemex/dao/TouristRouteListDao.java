/*
 * Sends the global search, recommendation search and route subject list requests, posts each
 * outcome as a response on the default EventBus and returns the sent Request. Every success
 * response gets the caller's params attached. Failures post a new response with
 * CodeUtils.REQUEST_ERROR and a network-error message. In appSearch and tourisRouteSearch the
 * params are attached on failure as well.
 */
package com.soltelor.milemex.dao;

import android.content.Context;
import android.util.Log;

import com.android.volley.error.VolleyError;
import com.android.volley.request.Request;
import com.android.volley.response.Response;
import com.soltelor.milemex.common.RequestUtil;
import com.soltelor.milemex.common.CodeUtils;
import com.soltelor.milemex.request.GsonRequest;
import com.soltelor.milemex.response.AppSearchResponse;
import com.soltelor.milemex.response.RouteRecommendResponse;
import com.soltelor.milemex.response.RouteSubjectListResponse;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 描述：旅游路线列表相关的Dao
 *
 */
public class TouristRouteListDao {

    /**
     * 全局搜索框 搜索路线内容 攻略内容 话题内容
     * @param context
     * @param params
     */
    public static Request appSearch(Context context,final Map<String, String> params){

        // The action name appSearch is shared with PrepareProdSearchDao.appSearch, but this call
        // uses AppSearchResponse, so the two methods post different event types for the same
        // server action.
        GsonRequest<AppSearchResponse> request = new GsonRequest<AppSearchResponse>(
                "appSearch",
                AppSearchResponse.class, new Response.Listener<AppSearchResponse>() {
            @Override
            public void onResponse(AppSearchResponse response) {
                // Attaching params lets a subscriber match the event with the request that
                // produced it, since several searches can post the same response type.
                response.setRequestParams(params);
                EventBus.getDefault().post(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TouristRouteListDao.class.getSimpleName(), "appSearch():"+error.toString());
                AppSearchResponse response = new AppSearchResponse();
                response.setErrorCode(CodeUtils.REQUEST_ERROR);
                response.setErrorMsg("网络异常");
                response.setRequestParams(params);
                EventBus.getDefault().post(response);
            }
        });

        return RequestUtil.sendRequest(context, params, request);
    }

    /**
     * 推荐搜索 热门路线和筛选路线的搜索条件查询
     * @param context
     * @param params
     */
    public static Request tourisRouteSearch(Context context,final Map<String, String> params){

        // Despite the method name, the server action sent is appRecommend and the result type is
        // RouteRecommendResponse.
        GsonRequest<RouteRecommendResponse> request = new GsonRequest<RouteRecommendResponse>(
                "appRecommend",
                RouteRecommendResponse.class, new Response.Listener<RouteRecommendResponse>() {
            @Override
            public void onResponse(RouteRecommendResponse response) {
                response.setRequestParam(params);
                EventBus.getDefault().post(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TouristRouteListDao.class.getSimpleName(), "tourisRouteSearch():"+error.toString());
                RouteRecommendResponse response = new RouteRecommendResponse();
                response.setErrorCode(CodeUtils.REQUEST_ERROR);
                response.setErrorMsg("网络异常");
                // Setting the params on the failure response too keeps the request identifiable
                // when the event reports an error.
                response.setRequestParam(params);
                EventBus.getDefault().post(response);
            }
        });

        return RequestUtil.sendRequest(context, params, request);
    }

    /**
     * 获取热门路线与筛选路线列表
     * @param context
     * @param params
     */
    public static Request queryRouteSubjectList(Context context, final Map<String, String> params) {
        GsonRequest<RouteSubjectListResponse> request = new GsonRequest<>("queryRouteSubjectList", 
        		RouteSubjectListResponse.class, new Response.Listener<RouteSubjectListResponse>() {

					@Override
					public void onResponse(RouteSubjectListResponse response) {
						// Success responses carry the caller's params back to the subscriber.
						response.setRequestParams(params);
						EventBus.getDefault().post(response);
					}
				}, new Response.ErrorListener() {
					
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e(TouristRouteListDao.class.getSimpleName(), "queryRouteSubjectList():"+error.toString());
						RouteSubjectListResponse response = new RouteSubjectListResponse();
						response.setErrorCode(CodeUtils.REQUEST_ERROR);
						response.setErrorMsg("网络异常");
						EventBus.getDefault().post(response);
					}
				});
		// The returned Request is whatever RequestUtil.sendRequest gives back for the queued call.
		return RequestUtil.sendRequest(context, params, request);
    	
    }

}

/*
 * Fetches a tourist route's detail and its scenic packages, and sends route collection requests,
 * turning each outcome into an event on the default EventBus. Success responses are prepared
 * before posting. A route detail model runs four init steps when the error code is 0, and a scenic
 * package response always initialises its packages. Each error listener builds a new response with
 * CodeUtils.REQUEST_ERROR and a network-error message, so subscribers receive the same response
 * type whether the request succeeds or fails. collectRoute attaches the request parameters to both
 * outcomes and returns the sent Request.
 */
package com.soltelor.milemex.dao;

import android.content.Context;
import android.util.Log;

import com.android.volley.error.VolleyError;
import com.android.volley.request.Request;
import com.android.volley.response.Response;
import com.soltelor.milemex.common.RequestUtil;
import com.soltelor.milemex.common.CodeUtils;
import com.soltelor.milemex.model.RouteDetailModel;
import com.soltelor.milemex.request.GsonRequest;
import com.soltelor.milemex.response.ColloectRouteResponse;
import com.soltelor.milemex.response.RouteDetailResponse;
import com.soltelor.milemex.response.RouteScenicPackageResponse;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class RouteDetailDao {
	
	public static void queryRouteDetail(Context context,Map<String, String> param){
		GsonRequest<RouteDetailResponse> request = new GsonRequest<>("queryRouteDetail", RouteDetailResponse.class,
				new Response.Listener<RouteDetailResponse>() {
					@Override
					public void onResponse(RouteDetailResponse response) {
						// Successes are prepared before posting; any other code is posted as is,
						// as a network failure posts one with code 8001.
						if(response.getErrorCode() == 0){
							RouteDetailModel roadDetailInfo = response.getTouristRouteInfo();
							// A success can carry no route info; the null check then skips
							// initialisation, and the response is still posted.
							if(roadDetailInfo != null){
								// Initialisation happens before posting, so subscribers receive
								// the model with its scenic layer, summary, impression and
								// recommendation data already set up.
								roadDetailInfo.initializeScenicLayerData();
								roadDetailInfo.initSummaryData();
								roadDetailInfo.initImpressionData();
								roadDetailInfo.initRecommonds();
							}
						}
						EventBus.getDefault().post(response);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e(RouteDetailDao.class.getSimpleName(), "queryRouteDetail():" + error.toString());
						RouteDetailResponse response = new RouteDetailResponse();
						response.setErrorCode(CodeUtils.REQUEST_ERROR);
						response.setErrorMsg("网络异常");
						EventBus.getDefault().post(response);
					}
				});
		RequestUtil.sendRequest(context, param, request);
	}

	public static void queryRouteScenicPackage(Context context,Map<String, String> param) {
		GsonRequest<RouteScenicPackageResponse> request = new GsonRequest<>("queryRouteScenicPackage", 
				RouteScenicPackageResponse.class, new Response.Listener<RouteScenicPackageResponse>() {
					@Override
					public void onResponse(RouteScenicPackageResponse response) {
						//初始化数据
						response.initRouteScenicPackages();
						// Packages are initialised even when the error code is nonzero, unlike
						// queryRouteDetail, which checks for 0 first.
						EventBus.getDefault().post(response);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e(RouteDetailDao.class.getSimpleName(), "queryRouteScenicPackage():" + error.toString());
						RouteScenicPackageResponse response = new RouteScenicPackageResponse();
						response.setErrorCode(CodeUtils.REQUEST_ERROR);
						response.setErrorMsg("网络异常");
						EventBus.getDefault().post(response);
					}
				}); 
		RequestUtil.sendRequest(context, param, request);
	}
	
	/**
	 * 收藏路线
	 * @param context
	 * @param param
	 */
	public static Request collectRoute(Context context, final Map<String, String> param) {
		GsonRequest<ColloectRouteResponse> request = new GsonRequest<>("publishRouteCollect", 
				ColloectRouteResponse.class, new Response.Listener<ColloectRouteResponse>() {
					@Override
					public void onResponse(ColloectRouteResponse response) {
						// The params are set on both the success and the failure response, so a
						// subscriber can tell which collect request an event belongs to.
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
		return RequestUtil.sendRequest(context, param, request);
	}
	
}

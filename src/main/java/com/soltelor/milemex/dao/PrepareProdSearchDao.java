/*
 * Builds Gson-backed requests for the product search conditions, the city list and the global app
 * search, and sends each one through RequestUtil with the caller's parameters. Successful
 * responses from prepareProdSearch and appSearch are posted on the default EventBus. Failures in
 * all three requests are only logged, so no event reaches subscribers when a request fails. Only
 * appSearch returns the sent Request, which lets callers keep a handle to it.
 */
package com.soltelor.milemex.dao;

import android.content.Context;
import android.util.Log;

import com.android.volley.error.VolleyError;
import com.android.volley.request.Request;
import com.android.volley.response.Response;
import com.soltelor.milemex.common.RequestUtil;
import com.soltelor.milemex.request.GsonRequest;
import com.soltelor.milemex.response.AppVirtualSearchResponse;
import com.soltelor.milemex.response.PrepareProdSearchResponse;
import com.soltelor.milemex.response.QueryCityListResponse;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 描述：旅游产品搜索查询相关的Dao
 *
 */
public class PrepareProdSearchDao {
	
	/**
	 * 获取旅游产品的搜索条件
	 * @param context
	 * @param params
	 */
	public static void prepareProdSearch(Context context,HashMap<String, String> params) {
		
		GsonRequest<PrepareProdSearchResponse> request = new GsonRequest<PrepareProdSearchResponse>(
				"prepareProdSearch", 
				PrepareProdSearchResponse.class, new Response.Listener<PrepareProdSearchResponse>() {
					@Override
					public void onResponse(PrepareProdSearchResponse response) {
						EventBus.getDefault().post(response);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// No fallback response is posted here, unlike the error listeners in the
						// other DAOs, so a subscriber waiting for PrepareProdSearchResponse cannot
						// rely on an event arriving.
						Log.e(PrepareProdSearchDao.class.getSimpleName(), "prepareProdSearch():"+error.toString());
					}
				});
		
		RequestUtil.sendRequest(context, params, request);
		
	}
	
	/**
	 * 获取城市列表信息
	 * @param context
	 * @param params
	 */
	public static void queryCityList(Context context,Map<String, String> params) {
		
		GsonRequest<QueryCityListResponse> request = new GsonRequest<QueryCityListResponse>(
				"queryCityList", 
				QueryCityListResponse.class, new Response.Listener<QueryCityListResponse>() {
					@Override
					public void onResponse(QueryCityListResponse response) {
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// A failed city list request is logged under the queryCityList tag, and
						// nothing else is done.
						Log.e(PrepareProdSearchDao.class.getSimpleName(), "queryCityList():"+error.toString());
					}
				});
		
		RequestUtil.sendRequest(context, params, request);
		
	}

	/**
	 * 全局搜索框 搜旅游产品信息、攻略、话题等信息
	 * @param context
	 * @param params
	 */
	public static Request appSearch(Context context,Map<String, String> params){
		GsonRequest<AppVirtualSearchResponse> request = new GsonRequest<AppVirtualSearchResponse>(
				"appSearch", 
				AppVirtualSearchResponse.class, 
				new Response.Listener<AppVirtualSearchResponse>() {
					@Override
					public void onResponse(AppVirtualSearchResponse response) {
						EventBus.getDefault().post(response);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e(PrepareProdSearchDao.class.getSimpleName(), "appSearch():"+error.toString());
					}
				});
		// Returning what RequestUtil.sendRequest gives back lets a caller keep a reference to the
		// in-flight search request.
		return RequestUtil.sendRequest(context, params, request);
	}

}

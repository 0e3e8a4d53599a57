/*
 * Sends the login and member-info modification requests through RequestUtil and posts each outcome
 * on the default EventBus as a response object. On a login response, car images bundled in the
 * assets CarImg folder are first copied into the app's files directory, skipping any already
 * there. Then, if the error code is 0, the hasVisited collection in GlobalDataUtil is cleared and
 * the member's current car is initialised before posting. Network failures post a new response
 * carrying CodeUtils.REQUEST_ERROR and a network-error message, so subscribers get an event in
 * both cases.
 */
package com.soltelor.milemex.dao;

import android.content.Context;
import android.util.Log;

import com.android.volley.error.VolleyError;
import com.android.volley.response.Response;
import com.soltelor.milemex.common.GlobalDataUtil;
import com.soltelor.milemex.common.CodeUtils;
import com.soltelor.milemex.common.RequestUtil;
import com.soltelor.milemex.request.GsonRequest;
import com.soltelor.milemex.response.LoginResponse;
import com.soltelor.milemex.response.ModifyUserInfoResponse;
import com.milemex.common.FileUtil;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class LoginDao {
	public static void login(final  Context context,Map<String, String> params){
		GsonRequest<LoginResponse> request = new GsonRequest<LoginResponse>("login", 
				LoginResponse.class, new Response.Listener<LoginResponse>() {
					@Override
					public void onResponse(LoginResponse response) {
						// The copy runs on every response, including ones with a nonzero error
						// code, before the event is posted; mkdirs creates the nested
						// Milemex/CarImg path when it is missing.
						File carImgDir = new File(context.getFilesDir(), "Milemex/CarImg/");
						if (!carImgDir.exists()) {
							carImgDir.mkdirs();
						}
						try {
							String[] imgNames = context.getAssets().list("CarImg");
							if(imgNames != null){
								for (String imgName : imgNames) {
									File imgSdFile = new File(carImgDir, imgName);
									// Existing files are not overwritten, so after the first login
									// only images new to the assets folder get copied.
									if(!imgSdFile.exists()){
										FileUtil.copyAssetFile(context.getAssets(),
												FileUtil.connectFilePath("CarImg", imgName),
												imgSdFile.getAbsolutePath());
									}
								}
							}
						} catch (IOException e) {
							// A failure while listing or copying assets is only logged; the
							// response is still checked and posted below.
							Log.e(LoginDao.class.getSimpleName(), "login():"+e.toString());
						}
						if(response.getErrorCode() == 0){
			                GlobalDataUtil.getInstance().getHasVisited().clear();
			                response.getMember().initCurrentCar(context, response.getCurrrentCar());
			            }
						EventBus.getDefault().post(response);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e(LoginDao.class.getSimpleName(), "login():"+error.toString());
						LoginResponse loginResponse = new LoginResponse();
						loginResponse.setErrorCode(CodeUtils.REQUEST_ERROR);
						loginResponse.setErrorMsg("网络异常!");
						EventBus.getDefault().post(loginResponse);
					}
				});
		RequestUtil.sendRequest(context, params, request);
	}
	
	public static void modifyUserInfo(final Context context, final Map<String, String> param) {
		GsonRequest<ModifyUserInfoResponse> request = new GsonRequest<ModifyUserInfoResponse>(
				"modifyMemberInfo", ModifyUserInfoResponse.class,
				new Response.Listener<ModifyUserInfoResponse>() {
					@Override
					public void onResponse(ModifyUserInfoResponse response) {
						// The request parameters are attached to the response so subscribers can
						// match the event to the request that produced it.
						response.setParam(param);
						EventBus.getDefault().post(response);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// On failure a ModifyUserInfoResponse with code 8001 is posted, so
						// modify-info subscribers always get an event for the request.
						Log.e(LoginDao.class.getSimpleName(),
								"modifyUserInfo():" + error.toString());
						ModifyUserInfoResponse modifyResponse = new ModifyUserInfoResponse();
						modifyResponse.setErrorCode(CodeUtils.REQUEST_ERROR);
						modifyResponse.setErrorMsg("网络异常!");
						modifyResponse.setParam(param);
						EventBus.getDefault().post(modifyResponse);
					}
				});
		RequestUtil.sendRequest(context, param, request);
	}
}

/*
 * Sends the login screen's server requests: a token request, phone or visitor login, an alias
 * change and an SMS code request. Each method fills a parameter map and either hands it to
 * LoginDao or wraps it in a GsonRequest. That request's listeners post the parsed response to the
 * default EventBus, or on a network error a new response of the same type carrying REQUEST_ERROR
 * and a message. All methods except sendSmsCode show the shared loading dialog first, and none of
 * them hides it.
 */
package com.soltelor.milemex.ui.presenter.imp;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.error.VolleyError;
import com.android.volley.response.Response;
import com.soltelor.milemex.application.MileMexApplication;
import com.soltelor.milemex.common.RequestUtil;
import com.soltelor.milemex.common.CodeUtils;
import com.soltelor.milemex.dao.LoginDao;
import com.soltelor.milemex.dialog.MileMexLoadingDialogUtil;
import com.soltelor.milemex.event.LocationEvent;
import com.soltelor.milemex.model.user.User;
import com.soltelor.milemex.request.GsonRequest;
import com.soltelor.milemex.response.GetYZTokenResponse;
import com.soltelor.milemex.response.LoginResponse;
import com.soltelor.milemex.response.ModifyUserInfoResponse;
import com.soltelor.milemex.response.VerifyCodeResponse;
import com.soltelor.milemex.ui.presenter.MileMexActivityPresenter;
import com.milemex.common.Tools;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class MileMexLoginActivityPresenter extends MileMexActivityPresenter {
	/**
	 * Protected, so subclasses can reuse the application instance cast in the constructor.
	 */
	protected MileMexApplication mileMexApplication;
	
	public MileMexLoginActivityPresenter(Context context) {
		super(context);
		mileMexApplication = (MileMexApplication)mContext.getApplicationContext();
	}
	
	/**
	 * The passed user is attached to both the success and the error response, so subscribers know
	 * which user the token result belongs to.
	 */
	public void getYZToken(final User user) {
		// 显示加载弹窗
		MileMexLoadingDialogUtil.getInstance().show(mContext);

		// 设置请求参数
		Map<String, String> param = new HashMap<>();
		param.put("memberId", String.valueOf(user.getMemberId()));
		GsonRequest<GetYZTokenResponse> request = new GsonRequest<>("yzLogin", GetYZTokenResponse.class,
				new Response.Listener<GetYZTokenResponse>() {
					@Override
					public void onResponse(GetYZTokenResponse response) {
						response.setUser(user);
						EventBus.getDefault().post(response);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e(LoginDao.class.getSimpleName(),"getYZToken():" + error.toString());
						GetYZTokenResponse getYZTokenResponse = new GetYZTokenResponse();
						getYZTokenResponse.setErrorCode(CodeUtils.REQUEST_ERROR);
						getYZTokenResponse.setErrorMsg("网络异常!");
						getYZTokenResponse.setUser(user);
						EventBus.getDefault().post(getYZTokenResponse);
					}
				});
		// Sent with the application context, as are the other GsonRequests here except the alias
		// change.
		RequestUtil.sendRequest(mileMexApplication, param, request);
	}
	
	/**
	 * 登录请求。
	 */
	public void loginFromServer(String telephone) {
        // 显示加载弹窗
        MileMexLoadingDialogUtil.getInstance().show(mContext);

        // 设置请求参数
        Map<String, String> param = new HashMap<>();
        // An empty city code falls back to "010"; for example, a location event whose code is ""
        // sends location "010".
        LocationEvent locationEvent = mileMexApplication.getLocationEvent();
        String cityCode = TextUtils.isEmpty(locationEvent.getCityCode()) ? "010" : locationEvent.getCityCode();
        param.put("mdn", telephone);
        param.put("uuid", Tools.getUUID(mContext));
        param.put("os", "0");
        param.put("location", cityCode);
        // Nothing is returned; LoginDao is given the application and the filled map.
        LoginDao.login(mileMexApplication, param);
	}

    /**
     * 进入游客模式登录请求。
     */
    public void visitLoginFromServer() {

        // 显示加载弹窗
        MileMexLoadingDialogUtil.getInstance().show(mContext);

        // 设置请求参数
        Map<String, String> param = new HashMap<>();
        // Same parameters as loginFromServer except "mdn", so no phone number is sent in visitor
        // mode.
        LocationEvent locationEvent = mileMexApplication.getLocationEvent();
        String cityCode = TextUtils.isEmpty(locationEvent.getCityCode()) ? "010" : locationEvent.getCityCode();
        param.put("uuid", Tools.getUUID(mContext));
        param.put("os", "0");
        param.put("location", cityCode);
        LoginDao.login(mileMexApplication, param);
        
    }

	public void chnageUserPaiZhao(final String selectPaiZhaoCode) {
		// 显示加载弹窗
		MileMexLoadingDialogUtil.getInstance().show(mContext);

		// 设置请求参数
		Map<String, String> param = new HashMap<>();
		// The member id comes from the currently stored user, not from the caller.
		param.put("memberId", String.valueOf(mileMexApplication.getUser_2().getMemberId()));//传输memberId
		param.put("alias", selectPaiZhaoCode);
		param.put("operType", "1");//operType为1表示更改 alias
		GsonRequest<ModifyUserInfoResponse> request = new GsonRequest<>("modifyMemberInfo", ModifyUserInfoResponse.class,
				new Response.Listener<ModifyUserInfoResponse>() {
					@Override
					public void onResponse(ModifyUserInfoResponse response) {
						// The request map is attached only on success, so subscribers can read the
						// requested alias; the error response carries no parameters.
						response.setParam(param);
						EventBus.getDefault().post(response);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e(LoginDao.class.getSimpleName(),"modifyUserInfo():" + error.toString());
						// The failure is posted as a ModifyUserInfoResponse, so alias-change
						// subscribers receive it.
						ModifyUserInfoResponse modifyUserInfoResponse = new ModifyUserInfoResponse();
						modifyUserInfoResponse.setErrorCode(CodeUtils.REQUEST_ERROR);
						modifyUserInfoResponse.setErrorMsg("网络异常!");
						EventBus.getDefault().post(modifyUserInfoResponse);
					}
				});
		// Unlike the other requests in this class, this one is sent with the activity context.
		RequestUtil.sendRequest(mContext, param, request);
	}
	
	/**
	 * 发送短信验证码
	 */
	public void sendSmsCode(String telephone) {
		// 设置请求参数
		Map<String, String> param = new HashMap<>();
		// No loading dialog is shown for this request, unlike the other methods here.
		param.put("mobileNum", telephone);
		
		GsonRequest<VerifyCodeResponse> request = new GsonRequest<>("verifyCode", VerifyCodeResponse.class,
				new Response.Listener<VerifyCodeResponse>() {
					@Override
					public void onResponse(VerifyCodeResponse response) {
						EventBus.getDefault().post(response);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e(LoginActivityPresenter.class.getSimpleName(),"sendSmsCode():" + error.toString());
						// The error is posted as a VerifyCodeResponse, so the subscriber for a
						// successful send also receives failures.
						VerifyCodeResponse loginResponse = new VerifyCodeResponse();
						loginResponse.setErrorCode(CodeUtils.REQUEST_ERROR);
						loginResponse.setErrorMsg("网络异常!");
						EventBus.getDefault().post(loginResponse);
					}
				});
		RequestUtil.sendRequest(mileMexApplication, param, request);
	}
}

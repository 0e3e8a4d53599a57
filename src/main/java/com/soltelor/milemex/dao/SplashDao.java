/*
 * Sends the version-update check and posts a CheckVersionResponse on the default EventBus for both
 * success and failure, then returns the sent Request to the caller. On failure the message comes
 * from ClientUtil for the given VolleyError. The error code separates a missing network from other
 * request errors.
 */
package com.soltelor.milemex.dao;

import android.content.Context;

import com.android.volley.error.NoNetError;
import com.android.volley.error.VolleyError;
import com.android.volley.request.Request;
import com.android.volley.response.Response;
import com.soltelor.milemex.common.ClientUtil;
import com.soltelor.milemex.common.CodeUtils;
import com.soltelor.milemex.common.RequestUtil;
import com.soltelor.milemex.request.GsonRequest;
import com.soltelor.milemex.response.CheckVersionResponse;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 描述：闪屏页面相关的网络请求
 *
 */
public class SplashDao {

    /**
     * 检查版本信息
     * @param context
     * @param params
     */
    public static Request checkVersion(Context context,Map<String, String> params) {

        GsonRequest<CheckVersionResponse> request = new GsonRequest<CheckVersionResponse>("versionUpdate", CheckVersionResponse.class, new Response.Listener<CheckVersionResponse>() {
            @Override
            public void onResponse(CheckVersionResponse response) {
                EventBus.getDefault().post(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                //版本信息请求失败
                CheckVersionResponse checkVersionResponse = new CheckVersionResponse();
                checkVersionResponse.setErrorMsg(ClientUtil.getResponseMessageByVolleyError(error));
                // A NoNetError gets CodeUtils.NONET_ERROR, and any other VolleyError falls to
                // CodeUtils.REQUEST_ERROR, so subscribers can tell the two cases apart by code
                // alone.
                if(error instanceof NoNetError){//没有网络
                    checkVersionResponse.setErrorCode(CodeUtils.NONET_ERROR);
                }else{//网络异常
                    checkVersionResponse.setErrorCode(CodeUtils.REQUEST_ERROR);
                }
                EventBus.getDefault().post(checkVersionResponse);
            }
        });

        return RequestUtil.sendRequest(context, params, request);

    }

}

/*
 * Sends the user-related server requests and publishes their results on the default EventBus, so
 * screens subscribe by response class instead of receiving callbacks. Each request method builds a
 * Volley success listener that posts the parsed response and an error listener. It then builds a
 * GsonRequest naming the server method and hands it, with the caller's parameter map, to
 * RequestUtil.sendRequest. The three refresh methods also post a synthetic error response on
 * failure, while the others only log. The avatar upload goes straight to an OSS bucket with a
 * server callback and posts an UpdateLogoResponse when the upload completes or fails.
 */
package com.soltelor.milemex.dao;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.sdk.android.oss.OSSService;
import com.alibaba.sdk.android.oss.callback.ServerCallback;
import com.alibaba.sdk.android.oss.model.OSSException;
import com.alibaba.sdk.android.oss.storage.OSSBucket;
import com.alibaba.sdk.android.oss.storage.OSSData;
import com.android.volley.error.VolleyError;
import com.android.volley.request.Request;
import com.android.volley.response.Response;
import com.soltelor.milemex.common.ClientUtil;
import com.soltelor.milemex.common.CodeUtils;
import com.soltelor.milemex.common.CommonUtil;
import com.soltelor.milemex.common.RequestUtil;
import com.soltelor.milemex.model.stream.UserLogoUpdateDate;
import com.soltelor.milemex.request.GsonRequest;
import com.soltelor.milemex.response.BaseResponse;
import com.soltelor.milemex.response.CancelCollectedResponse;
import com.soltelor.milemex.response.ChangeUserCarResponse;
import com.soltelor.milemex.response.UpdateLogoResponse;
import com.soltelor.milemex.response.UserCarResponse;
import com.soltelor.milemex.response.UserCollectResponse;
import com.soltelor.milemex.response.UserMedalResponse;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.milemex.common.oss.sign.apache.codec.binary.Base64;
import com.milemex.db.util.DbUtils;

import java.io.ByteArrayOutputStream;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has no fields, and each static method builds its own listeners and request, so calls share no
 * state.
 */
public class UserInfoDao {

    /**
     * @description 上传用户收藏的路线
     * @param context
     * @param param
     */
    public static void cancelCollect(Context context, Map<String, String> param) {
        // Subscribers listening for CancelCollectedResponse receive the parsed body as is and must
        // check its contents for a server-side error.
        Response.Listener<CancelCollectedResponse> listener = new Response.Listener<CancelCollectedResponse>() {

            @Override
            public void onResponse(CancelCollectedResponse response) {
                EventBus.getDefault().post(response);
            }
        };
        // Failures are only logged, so no CancelCollectedResponse is posted when the request
        // fails.
        Response.ErrorListener errorListener = new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(UserInfoDao.class.getSimpleName(), "cancelCollect:"
                        + error.toString());
            }
        };

        // The first argument is the server method name, and the response body is parsed into the
        // given class.
        GsonRequest<CancelCollectedResponse> request = new GsonRequest<CancelCollectedResponse>(
                "publishRouteCollect",
                CancelCollectedResponse.class, listener, errorListener);
        // The Request returned by sendRequest is not kept; unlike the refresh methods, this one
        // returns nothing to the caller.
        RequestUtil.sendRequest(context, param, request);
    }

    /**
     * @param context
     * @param dbUtils  暂时作废
     * @param param
     * @return
     * @description 更新用户驾驶车辆信息
     */
    public static Request refreshUserCarInfo(Context context, DbUtils dbUtils,
                                             Map<String, String> param) {
        Response.Listener<UserCarResponse> listener = new Response.Listener<UserCarResponse>() {

            @Override
            public void onResponse(UserCarResponse response) {
                EventBus.getDefault().post(response);
            }
        };
        // On failure a UserCarResponse is still posted, so subscribers get one event whether the
        // request succeeds or fails.
        Response.ErrorListener errorListener = new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(UserInfoDao.class.getSimpleName(), "refreshUserCarInfo:"
                        + error.toString());
                // CodeUtils.REQUEST_ERROR marks the synthetic response and the message is derived
                // from the VolleyError, so subscribers must check the error code to tell failure
                // from success.
                UserCarResponse errorResponse = new UserCarResponse();
                errorResponse
                        .setErrorCode(CodeUtils.REQUEST_ERROR);
                errorResponse.setErrorMsg(ClientUtil
                        .getResponseMessageByVolleyError(error));
                EventBus.getDefault().post(errorResponse);
            }
        };
        // The three refresh methods all call queryMemberInfos; only the response class and the
        // caller's param differ between them, and the parsed type is what separates their events
        // on the bus.
        GsonRequest<UserCarResponse> request = new GsonRequest<UserCarResponse>(
                "queryMemberInfos", UserCarResponse.class,
                listener, errorListener);
        // Returns the sent Request so the caller can keep a handle on it.
        return RequestUtil.sendRequest(context, param, request);
    }

    /**
     * @param context
     * @param dbUtils  暂时无用了
     * @param param
     * @return
     * @description 更新用户所有爱车勋章
     */
    public static Request refreshUserMedalInfo(Context context,
                                               DbUtils dbUtils, Map<String, String> param) {
        Response.Listener<UserMedalResponse> listener = new Response.Listener<UserMedalResponse>() {

            @Override
            public void onResponse(UserMedalResponse response) {
                EventBus.getDefault().post(response);
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(UserInfoDao.class.getSimpleName(),
                        "refreshUserMedalInfo:" + error.toString());
                // As in refreshUserCarInfo, a failure still posts a UserMedalResponse carrying
                // REQUEST_ERROR.
                UserMedalResponse errorResponse = new UserMedalResponse();
                errorResponse
                        .setErrorCode(CodeUtils.REQUEST_ERROR);
                errorResponse.setErrorMsg(ClientUtil
                        .getResponseMessageByVolleyError(error));
                EventBus.getDefault().post(errorResponse);
            }
        };
        GsonRequest<UserMedalResponse> request = new GsonRequest<UserMedalResponse>(
                "queryMemberInfos",
                UserMedalResponse.class, listener, errorListener);
        return RequestUtil.sendRequest(context, param, request);
    }

    /**
     * @param context
     * @param param
     * @return
     * @description 更新用户收藏路线信息
     */
    public static Request refreshUserCollectInfo(Context context,
                                                 Map<String, String> param) {
        Response.Listener<UserCollectResponse> listener = new Response.Listener<UserCollectResponse>() {

            @Override
            public void onResponse(UserCollectResponse response) {
                EventBus.getDefault().post(response);
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(UserInfoDao.class.getSimpleName(),
                        "refreshUserCollectInfo:" + error.toString());
                // As in refreshUserCarInfo, a failure still posts a UserCollectResponse carrying
                // REQUEST_ERROR.
                UserCollectResponse errorResponse = new UserCollectResponse();
                errorResponse
                        .setErrorCode(CodeUtils.REQUEST_ERROR);
                errorResponse.setErrorMsg(ClientUtil
                        .getResponseMessageByVolleyError(error));
                EventBus.getDefault().post(errorResponse);
            }
        };
        GsonRequest<UserCollectResponse> request = new GsonRequest<UserCollectResponse>(
                "queryMemberInfos",
                UserCollectResponse.class, listener, errorListener);
        return RequestUtil.sendRequest(context, param, request);
    }

    /**
     * @param context
     * @param param
     * @description 更改用户驾驶车辆
     */
    public static Request changeUserCar(Context context, Map<String, String> param) {
        Response.Listener<ChangeUserCarResponse> listener = new Response.Listener<ChangeUserCarResponse>() {

            @Override
            public void onResponse(ChangeUserCarResponse response) {
                EventBus.getDefault().post(response);
            }
        };
        // Only the success path posts a ChangeUserCarResponse; failures are logged and nothing
        // reaches subscribers.
        Response.ErrorListener errorListener = new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(UserInfoDao.class.getSimpleName(), "changeUserCar:" + error.toString());

            }
        };
        GsonRequest<ChangeUserCarResponse> request = new GsonRequest<ChangeUserCarResponse>(
                "changeMyCar", ChangeUserCarResponse.class,
                listener, errorListener);
        Request changeUserCarRequest = RequestUtil.sendRequest(context, param,
                request);
        return changeUserCarRequest;
    }

    /**
     * @param updateDate
     * @param param
     * @description 上传头像到OSS
     */
    public static void uploadUserIcoToOss(final UserLogoUpdateDate updateDate, String methodName,
                                          Map<String, String> param,
                                          String memberId, OSSService ossService, OSSBucket ossBucket) {
        // ossCallbackVar holds the custom x: variables and ossCallBack holds the callback
        // settings; both end up Base64-encoded in OSS metadata headers.
        JSONObject ossCallbackVar = new JSONObject();
        JSONObject ossCallBack = new JSONObject();
        try {
            // The time stamp and methodName feed ClientUtil.genHeader, and the result is passed to
            // the callback as x:header.
            String timeStamp = CommonUtil.getCurrentSystemDateByBreakCharacter("");
            String header = ClientUtil.genHeader(timeStamp, methodName);
            ossCallbackVar.put("x:header", header);
            ossCallbackVar.put("x:method", methodName);

            ossCallbackVar.put("x:memberNo", memberId);
            ossCallBack.put("callbackUrl", "http://www.app-server.example/AppInterface/servlet/OSSCallbackServlet");
            ossCallBack.put("callbackHost", "oss-cn-beijing.aliyuncs.com");
            // OSS fills the ${...} placeholders when it calls back: bucket and object come from
            // the upload, and the x: names come from ossCallbackVar, so those key names must match
            // the ones put above.
            String callbackBody = "bucket=${bucket}&imgPaths=${object}&header=${x:header}&method=${x:method}&memberNo=${x:memberNo}";
            ossCallBack.put("callbackBody", callbackBody);
        } catch (JSONException e) {
            Log.e(UserInfoDao.class.getSimpleName(), "uploadUserIcoToOss()" + e.toString());
        }

        // Both JSON objects are serialized and Base64-encoded because they travel as header
        // values.
        String ossCall = Base64.encodeBase64String(ossCallBack.toString()
                .getBytes());
        String ossCallVar = Base64.encodeBase64String(ossCallbackVar
                .toString().getBytes());

        // The object key is user/<memberId>/<fileName>; for memberId 42 and file name a.jpg it is
        // user/42/a.jpg.
        String imgOSSPath = new StringBuffer().append("user").append("/").append(memberId).append("/").append(updateDate.getFileName()).toString();
        OSSData ossData = ossService.getOssData(ossBucket, imgOSSPath);
        ossData.addXOSSMetaHeader("x-oss-callback-var", ossCallVar);
        ossData.addXOSSMetaHeader("x-oss-callback", ossCall);

        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        // The bitmap is encoded in memory as JPEG at quality 100, and the upload sends these bytes
        // rather than the Bitmap.
        updateDate.getIcBitmap().compress(Bitmap.CompressFormat.JPEG, 100, baos);

        // A one-element array lets the anonymous callback clear the byte reference, since a
        // captured local variable must itself stay final.
        final byte[][] bytes = new byte[1][];
        bytes[0] = baos.toByteArray();
        // The bitmap is recycled right after encoding, so it must not be recycled when this call
        // starts and the caller must not draw or reuse it afterwards.
        Bitmap icoBitMap = updateDate.getIcBitmap();
        //回收bitmap
        icoBitMap.recycle();

        ossData.setData(bytes[0], "image");
        // Asks the SDK to check the MD5 sum of the uploaded data.
        ossData.enableUploadCheckMd5sum();
        // uploadInBackground returns at once, and the outcome arrives later in onSuccess or
        // onFailure, each of which posts an UpdateLogoResponse.
        ossData.uploadInBackground(new ServerCallback() {
            @Override
            public void onProgress(String objectKey, int byteCount,
                                   int totalSize) {

            }

            @Override
            public void onSuccess(String objectKey, String callBackJSString) {
                if (!TextUtils.isEmpty(callBackJSString)) {
                    Log.d(UserInfoDao.class.getSimpleName(), "头像更新成功:" + callBackJSString);
                }
                // Drops the uploaded bytes so they can be collected even while the callback object
                // is still referenced.
                bytes[0] = null;
                // This Gson fills only fields marked @Expose, skips fields whose @Since is above
                // 1.0, and parses dates with the given pattern; pretty printing only affects
                // output.
                Gson mGson = new GsonBuilder()
                        .excludeFieldsWithoutExposeAnnotation()
                        .enableComplexMapKeySerialization()
                        .serializeNulls()
                        .setDateFormat("yyyy-MM-dd HH:mm:ss:SSS")
                        .setPrettyPrinting().setVersion(1.0).create();
                UpdateLogoResponse response = null;
                // A null body makes fromJson return null and malformed JSON throws; both cases end
                // in the fallback below.
                try {
                    response = mGson.fromJson(callBackJSString,
                            UpdateLogoResponse.class);
                } catch (JsonParseException e) {
                    Log.e(UserInfoDao.class.getSimpleName(), "uploadUserIcoToOss()" + e.toString());
                }
                // Subscribers always get an UpdateLogoResponse here; a missing or unparsable body
                // is reported as REQUEST_ERROR even though the upload itself succeeded.
                if (response == null) {
                    response = new UpdateLogoResponse(CodeUtils.REQUEST_ERROR, "更新头像失败");
                }

                EventBus.getDefault().post(response);
            }

            @Override
            public void onFailure(String objectKey, OSSException ossException) {
                Log.d(UserInfoDao.class.getSimpleName(), "头像更新失败:" + objectKey);
                Log.d(UserInfoDao.class.getSimpleName(), "头像更新失败:"
                        + ossException.toString());
                bytes[0] = null;
                // A failed upload posts the same REQUEST_ERROR response as an unparsable success
                // body, so this object alone does not tell the two apart.
                UpdateLogoResponse response = new UpdateLogoResponse(CodeUtils.REQUEST_ERROR, "更新头像失败");
                EventBus.getDefault().post(response);
            }
        });
    }

    /**
     * @param context
     * @param param
     * @description 告知服务器当前自驾路线的拍摄点已经拍摄完成
     */
    public static void noticeFinishedWholeRouteVisited(Context context, Map<String, String> param) {
        final String TAG = "noticeFinishedWholeRouteVisited";
        // The response is ignored and nothing is posted in either case; the call only informs the
        // server.
        Response.Listener<BaseResponse> listener = new Response.Listener<BaseResponse>() {

            @Override
            public void onResponse(BaseResponse response) {

            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(UserInfoDao.class.getSimpleName(), TAG + ":" + error.toString());

            }
        };

        GsonRequest<BaseResponse> request = new GsonRequest<BaseResponse>("noticeRouteVisited", BaseResponse.class, listener, errorListener);
        RequestUtil.sendRequest(context, param, request);
    }


}

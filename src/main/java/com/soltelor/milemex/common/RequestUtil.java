/*
 * Queues requests on the shared queue from ClientUtil after attaching the application context.
 */
package com.soltelor.milemex.common;

import android.content.Context;

import com.android.volley.request.Request;
import com.soltelor.milemex.request.BaseRequest;

import java.util.Map;

public class RequestUtil {

    /**
     * Stores the application context rather than the one given, so a queued request does not keep
     * an Activity alive.
     */
    public static Request sendRequest(Context context, Map<String, String> requestParam, BaseRequest request){
        request.setPostParam(requestParam);//设置请求参数
        request.setContext(context.getApplicationContext());//设置上下文
        return ClientUtil.getRequestQueue(context).add(request);//加入请求队列，准备开始执行请求
    }

    /**
     * Skips setPostParam, leaving whatever parameters the request already carries.
     */
    public static Request sendRequest(Context context, Request request){
        request.setContext(context.getApplicationContext());//设置上下文
        return ClientUtil.getRequestQueue(context).add(request);//加入请求队列，准备开始执行请求
    }

}

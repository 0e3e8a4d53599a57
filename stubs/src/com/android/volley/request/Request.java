// Stand-in for the Volley fork's request base (the fork is not published); see README.
package com.android.volley.request;

import android.content.Context;

import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.response.NetworkResponse;
import com.android.volley.response.Response;
import com.android.volley.retry.DefaultRetryPolicy;
import com.android.volley.retry.RetryPolicy;

import java.util.Collections;
import java.util.Map;

/**
 * One HTTP call: subclasses give the body and headers, parse the answer and deliver it.
 * A cancelled request delivers nothing.
 */
public abstract class Request<T> {

    public interface Method {
        int GET = 0;
        int POST = 1;
    }

    private final int mMethod;
    private final String mUrl;
    private final Response.ErrorListener mErrorListener;
    private RetryPolicy mRetryPolicy = new DefaultRetryPolicy();
    private Context mContext;
    private volatile boolean mCanceled;

    public Request(int method, String url, Response.ErrorListener listener) {
        mMethod = method;
        mUrl = url;
        mErrorListener = listener;
    }

    public int getMethod() {
        return mMethod;
    }

    public String getUrl() {
        return mUrl;
    }

    /**
     * The context the queue checks the network state with before sending.
     */
    public void setContext(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    public RetryPolicy getRetryPolicy() {
        return mRetryPolicy;
    }

    public int getTimeoutMs() {
        return mRetryPolicy.getCurrentTimeout();
    }

    public void cancel() {
        mCanceled = true;
    }

    public boolean isCanceled() {
        return mCanceled;
    }

    public Map<String, String> getHeaders() throws AuthFailureError {
        return Collections.emptyMap();
    }

    public Map<String, String> getParams() throws AuthFailureError {
        return null;
    }

    public Map<String, String> getPostParams() throws AuthFailureError {
        return getParams();
    }

    public String getParamsEncoding() {
        return "UTF-8";
    }

    public String getBodyContentType() {
        return "application/x-www-form-urlencoded; charset=" + getParamsEncoding();
    }

    /**
     * This stub always returns null, so no form body is sent, while Volley's Request encodes a
     * non-empty getParams() map with getParamsEncoding() as the body.
     */
    public byte[] getBody() throws AuthFailureError {
        return null;
    }

    public abstract Response<T> parseNetworkResponse(NetworkResponse response);

    public abstract void deliverResponse(T response);

    public void deliverError(VolleyError error) {
        if (mErrorListener != null) {
            mErrorListener.onErrorResponse(error);
        }
    }
}

/*
 * A Volley POST request that uploads a StreamModel as a multipart body and parses the JSON reply
 * with Gson. getBody sends the model's bytes, and getHeaders declares the matching boundary.
 * parseNetworkResponse decodes the reply using the charset from the response headers and maps it
 * onto mClass. Any decode or parse failure becomes a ParseError, so the error listener gets it. A
 * successful result goes to the listener in deliverResponse.
 */
package com.soltelor.milemex.request;

import android.util.Log;

import com.android.volley.error.AuthFailureError;
import com.android.volley.error.ParseError;
import com.android.volley.head.HttpHeaderParser;
import com.android.volley.request.Request;
import com.android.volley.response.NetworkResponse;
import com.android.volley.response.Response;
import com.soltelor.milemex.model.stream.StreamModel;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class PushGsonRequest<T> extends Request<T> {
    private final Response.Listener<T> mListener;
    private Gson mGson;
    private Class<T> mClass;
    private StreamModel objectDate;
    /**
     * Combined in getHeaders with the model's boundary to make the full Content-Type.
     */
    private String CONTENT_TYPE = "multipart/form-data";//数据类型的统一,也就是请求body属性中Content_Type的统一

    public PushGsonRequest(Class<T> clazz, String url, StreamModel objectDate, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(Method.POST, url, errorListener);
        this.objectDate = objectDate;
        this.mListener = listener;
        this.mClass = clazz;

        initGson();
    }

    private void initGson() {
        GsonBuilder gsonBuilder = new GsonBuilder();
        // Only fields marked with Expose are read or written. Setting the version to 1.0 also
        // drops fields annotated with a higher Since version.
        gsonBuilder
                .excludeFieldsWithoutExposeAnnotation()            //需要序列化的成员变量必须要有Expose注解
                .enableComplexMapKeySerialization()
                .serializeNulls()
                .setDateFormat("yyyy-MM-dd HH:mm:ss:SSS")
                .setPrettyPrinting()
                .setVersion(1.0);
        mGson = gsonBuilder.create();
    }


    @Override
    public Response<T> parseNetworkResponse(NetworkResponse response) {
        Response<T> result;

        try {
            String json = new String(
                    response.data, HttpHeaderParser.parseCharset(response.headers));

            Log.d("接口返回的数据:", json);

            // If the reply text is empty, Gson returns null, and that null is delivered as a
            // success.
            T res = mGson.fromJson(json, mClass);
            result = Response.success(res, HttpHeaderParser.parseCacheHeaders(response));
        }catch (UnsupportedEncodingException e){
            Log.e(PushGsonRequest.class.getSimpleName(), "parseNetworkResponse():" + e.toString());
            result = Response.error(new ParseError(e));
        }catch (Exception e) {
            Log.e(PushGsonRequest.class.getSimpleName(), "parseNetworkResponse():" + e.toString());
            result = Response.error(new ParseError(e));
        }

        return result;
    }

    @Override
    public void deliverResponse(T response) {
        mListener.onResponse(response);
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        // The body bytes come straight from the model, so they must use the same boundary that
        // getHeaders reports.
        byte[] body = objectDate.getBytes();
        return body;
    }
    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headers = new HashMap<String, String>();
        // For example, a boundary of abc gives "multipart/form-data;boundary=abc".
        headers.put("Content-Type", CONTENT_TYPE+";"+"boundary="+objectDate.getBoundary());
        return headers;
    }

}

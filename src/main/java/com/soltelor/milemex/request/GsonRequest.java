package com.soltelor.milemex.request;

import android.util.Log;

import com.android.volley.error.ParseError;
import com.android.volley.head.HttpHeaderParser;
import com.android.volley.response.NetworkResponse;
import com.android.volley.response.Response;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.UnsupportedEncodingException;

/**
 * Parses the response body as JSON into mClass; the request body comes from BaseRequest.
 */
public class GsonRequest<T> extends BaseRequest<T> {
    private Gson mGson;//处理json数据专用，用来将服务器端的数据转换成java对象，方便程序调用。
    private Class<T> mClass;
    private final Response.Listener<T> mListener;

    /**
     * Make a POST request and return a parsed object from JSON.
     *
     * @param clazz       Relevant class object, for Gson's reflection
     * @param listener    Listener to receive the response
     * @param errorListener Error listener.
     */
    public GsonRequest(Class<T> clazz, Response.Listener<T> listener,
                       Response.ErrorListener errorListener) {
        super(errorListener);
        initGson();

        this.mClass = clazz;
        this.mListener = listener;
    }

    public GsonRequest(String methodName,Class<T> clazz, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(methodName, errorListener);

        initGson();
        this.mClass = clazz;
        this.mListener = listener;
    }

    /**
     * Make a POST request and return a parsed object from JSON.
     *
     * @param clazz       Relevant class object, for Gson's reflection
     * @param listener    Listener to receive the response
     * @param errorListener Error listener.
     */
    public GsonRequest(Class<T> clazz, Response.Listener<T> listener,
                       Response.ErrorListener errorListener, String url) {
        super(errorListener, url);
        initGson();

        this.mClass = clazz;
        this.mListener = listener;
    }

    /**
     * Make a POST request and return a parsed object from JSON.
     *
     * @param clazz       Relevant class object, for Gson's reflection
     * @param listener    Listener to receive the response
     * @param errorListener Error listener.
     */
    public GsonRequest(String url, String methodName, Class<T> clazz, Response.Listener<T> listener,
                       Response.ErrorListener errorListener) {
        super(url, methodName, errorListener);
        initGson();

        this.mClass = clazz;
        this.mListener = listener;
    }

    /**
     * Make a request and return a parsed object from JSON.
     *
     * @param clazz             Relevant class object, for Gson's reflection
     * @param listener          Listener to receive the response
     * @param errorListener Error listener.
     */
    public GsonRequest(int method, String url,Class<T> clazz, Response.Listener<T> listener,
                           Response.ErrorListener errorListener) {
        super(method, url,errorListener);
        initGson();

        this.mClass = clazz;
        this.mListener = listener;
    }

    /**
     * Make a request and return a parsed object from JSON.
     *
     * @param clazz             Relevant class object, for Gson's reflection
     * @param listener          Listener to receive the response
     * @param errorListener Error listener.
     */
    public GsonRequest(int method, String url, Class<T> clazz, String methodName, Response.Listener<T> listener,
                       Response.ErrorListener errorListener) {
        super(method, url, methodName,errorListener);
        initGson();

        this.mClass = clazz;
        this.mListener = listener;
    }

    private void initGson() {
        GsonBuilder gsonBuilder = new GsonBuilder();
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
            // The charset comes from the Content-Type header, falling back to the library default
            // when none is given.
            String json = new String(
                    response.data, HttpHeaderParser.parseCharset(response.headers));

            Log.d("接口" + methodName + "返回的数据:", json);

            // Only encoding errors are caught here, so a syntax error from fromJson leaves this
            // method as an exception. An empty body parses to null, and that null is delivered as
            // a success.
            T res = mGson.fromJson(json, mClass);
            result = Response.success(res, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            Log.e(GsonRequest.class.getSimpleName(), "parseNetworkResponse():" + e.toString());
            result = Response.error(new ParseError(e));
        }

        return result;
    }

    @Override
    public void deliverResponse(T response) {
        // Called by Volley for successful responses; the listener must be non-null, since it is
        // never checked.
        mListener.onResponse(response);
    }
}

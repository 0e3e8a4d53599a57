/*
 * A base for Volley requests that send their parameters as one encrypted JSON body. The
 * constructors set the HTTP method, the URL and methodName; if none is given, the method is POST
 * and the URL is the fixed service address. Callers supply the parameter map through setPostParam,
 * and getParams returns that map. When Volley builds the body, getBody turns the map into JSON,
 * stamps it with the current time, and passes both to ClientUtil to make the header and the
 * encrypted payload.
 */
package com.soltelor.milemex.request;

import com.android.volley.error.AuthFailureError;
import com.android.volley.request.Request;
import com.android.volley.response.Response;
import com.soltelor.milemex.common.ClientUtil;
import com.soltelor.milemex.common.CommonUtil;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONObject;

public abstract class BaseRequest<T> extends Request<T> {
    protected String methodName = null;
    protected String timeStamp;
    private Map<String, String> postParam = null;

    public BaseRequest(int method, String url, Response.ErrorListener listener) {
        super(method, url, listener);

        // Set to an empty string rather than left null, so genHeader always gets a string.
        methodName = "";
    }

    public BaseRequest(int method, String url, String methodName, Response.ErrorListener listener) {
        super(method, url, listener);
        this.methodName = methodName;
    }

    public BaseRequest(Response.ErrorListener listener) {
        super(Method.POST, "http://service.example/MileMexAppInterface/servlet/Service", listener);

        methodName = "";
    }

    public BaseRequest(Response.ErrorListener listener, String url) {
        super(Method.POST, url, listener);

        methodName = "";
    }

    public BaseRequest(String methodName, Response.ErrorListener listener) {
        super(Method.POST, "http://service.example/MileMexAppInterface/servlet/Service", listener);

        this.methodName = methodName;
    }

    public BaseRequest(String url, String methodName, Response.ErrorListener listener) {
        super(Method.POST, url, listener);

        this.methodName = methodName;
    }

    @Override
    public Map<String, String> getParams() throws AuthFailureError {
        return postParam;
    }

    public Map<String, String> getPostParam() {
        return postParam;
    }

    public void setPostParam(Map<String, String> postParam) {
        this.postParam = postParam;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        Map<String, String> params = getPostParams();
        if (params == null) {
            // A null map means the request is sent with no body at all.
            return null;
        }

        JSONObject paramsOBJ = new JSONObject(params);
        // The timestamp is taken again each time the body is built and kept in the field, so the
        // header and the encryption use the same value.
        timeStamp = CommonUtil.getCurrentSystemDateByBreakCharacter("");
        String header = ClientUtil.genHeader(timeStamp, methodName);
        String jsonBody = ClientUtil.encryptMessage(timeStamp, header, paramsOBJ.toString());

        try {
            return jsonBody.getBytes(getParamsEncoding());
        } catch (UnsupportedEncodingException uee) {
            // The checked encoding error is rethrown unchecked, because getBody can only declare
            // AuthFailureError.
            throw new RuntimeException("Encoding not supported: " + getParamsEncoding(), uee);
        }
    }

}

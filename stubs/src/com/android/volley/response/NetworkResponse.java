// Stand-in for the Volley fork's raw response (the fork is not published); see README.
package com.android.volley.response;

import java.util.Map;

/**
 * Status, body and headers of one HTTP answer.
 */
public class NetworkResponse {
    public final int statusCode;
    public final byte[] data;
    public final Map<String, String> headers;

    public NetworkResponse(int statusCode, byte[] data, Map<String, String> headers) {
        this.statusCode = statusCode;
        this.data = data;
        this.headers = headers;
    }
}

package com.android.volley.httpstack;

import com.android.volley.error.AuthFailureError;
import com.android.volley.request.Request;

import java.io.IOException;
import java.util.Map;

import org.apache.http.HttpResponse;

/**
 * Additional headers are given per call. Transport failures surface as IOException and
 * authentication failures as AuthFailureError.
 */
public interface HttpStack {
	/**
	 * Performs an HTTP request with the given additional headers.
	 *
	 * @throws java.io.IOException
	 * @throws com.android.volley.error.AuthFailureError
	 */
    HttpResponse performRequest(Request<?> request, Map<String, String> additionalHeaders) throws IOException, AuthFailureError;
}

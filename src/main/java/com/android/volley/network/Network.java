package com.android.volley.network;

import com.android.volley.error.VolleyError;
import com.android.volley.request.Request;
import com.android.volley.response.NetworkResponse;

/**
 * An interface for performing requests.
 */
public  interface Network {
    /**
     * Performs the specified request.
     *
     * @param request Request to process
     * @return A {@link NetworkResponse} with data and caching metadata
     * @throws VolleyError on errors
     */
    public NetworkResponse performRequest(Request<?> request) throws VolleyError;
}

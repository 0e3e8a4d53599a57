// Stand-in for the Volley fork's parsed response (the fork is not published); see README.
package com.android.volley.response;

import com.android.volley.cache.CacheEntry;
import com.android.volley.error.VolleyError;

/**
 * Either a parsed result or an error.
 */
public class Response<T> {

    public interface Listener<T> {
        void onResponse(T response);
    }

    public interface ErrorListener {
        void onErrorResponse(VolleyError error);
    }

    public final T result;
    public final CacheEntry cacheEntry;
    public final VolleyError error;

    private Response(T result, CacheEntry cacheEntry, VolleyError error) {
        this.result = result;
        this.cacheEntry = cacheEntry;
        this.error = error;
    }

    public static <T> Response<T> success(T result, CacheEntry cacheEntry) {
        return new Response<T>(result, cacheEntry, null);
    }

    public static <T> Response<T> error(VolleyError error) {
        return new Response<T>(null, null, error);
    }

    public boolean isSuccess() {
        return error == null;
    }
}

// Stand-in for the Volley fork's base error (the fork is not published); see README.
package com.android.volley.error;

import com.android.volley.response.NetworkResponse;

/**
 * A failed request; networkResponse is set when the server answered.
 */
public class VolleyError extends Exception {
    public final NetworkResponse networkResponse;

    public VolleyError() {
        networkResponse = null;
    }

    public VolleyError(Throwable cause) {
        super(cause);
        networkResponse = null;
    }

    public VolleyError(NetworkResponse response) {
        networkResponse = response;
    }
}

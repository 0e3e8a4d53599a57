// Stand-in for the Volley fork's error type of the same name (the fork is not published); see README.
package com.android.volley.error;

import com.android.volley.response.NetworkResponse;

public class TimeoutError extends VolleyError {
    public TimeoutError() {
    }

    public TimeoutError(Throwable cause) {
        super(cause);
    }

    public TimeoutError(NetworkResponse response) {
        super(response);
    }
}

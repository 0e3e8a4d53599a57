// Stand-in for the Volley fork's error type of the same name (the fork is not published); see README.
package com.android.volley.error;

import com.android.volley.response.NetworkResponse;

public class AuthFailureError extends VolleyError {
    public AuthFailureError() {
    }

    public AuthFailureError(Throwable cause) {
        super(cause);
    }

    public AuthFailureError(NetworkResponse response) {
        super(response);
    }
}

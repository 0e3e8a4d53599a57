// Stand-in for the Volley fork's error type of the same name (the fork is not published); see README.
package com.android.volley.error;

import com.android.volley.response.NetworkResponse;

public class NetworkError extends VolleyError {
    public NetworkError() {
    }

    public NetworkError(Throwable cause) {
        super(cause);
    }

    public NetworkError(NetworkResponse response) {
        super(response);
    }
}

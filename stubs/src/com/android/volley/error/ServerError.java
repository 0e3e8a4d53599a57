// Stand-in for the Volley fork's error type of the same name (the fork is not published); see README.
package com.android.volley.error;

import com.android.volley.response.NetworkResponse;

public class ServerError extends VolleyError {
    public ServerError() {
    }

    public ServerError(Throwable cause) {
        super(cause);
    }

    public ServerError(NetworkResponse response) {
        super(response);
    }
}

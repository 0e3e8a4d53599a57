// Stand-in for the Volley fork's error type of the same name (the fork is not published); see README.
package com.android.volley.error;

import com.android.volley.response.NetworkResponse;

public class NoConnectionError extends NetworkError {
    public NoConnectionError() {
    }

    public NoConnectionError(Throwable cause) {
        super(cause);
    }

    public NoConnectionError(NetworkResponse response) {
        super(response);
    }
}

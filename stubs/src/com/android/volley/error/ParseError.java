// Stand-in for the Volley fork's error type of the same name (the fork is not published); see README.
package com.android.volley.error;

import com.android.volley.response.NetworkResponse;

public class ParseError extends VolleyError {
    public ParseError() {
    }

    public ParseError(Throwable cause) {
        super(cause);
    }

    public ParseError(NetworkResponse response) {
        super(response);
    }
}

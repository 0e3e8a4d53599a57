package com.android.volley.error;

import com.android.volley.response.NetworkResponse;

/**
 * Exception style class back to the user in the event of failure
 *
 */
public class NoNetError extends VolleyError {

	 /**
	  * This form carries neither a cause nor a network response.
	  */
	 public NoNetError() {

	 }
	     
	 public NoNetError(Throwable exception) {
	     super(exception);
	 }

	 public NoNetError(NetworkResponse response) {
	     super(response);
	 }
	
}

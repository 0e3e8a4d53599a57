/*
 * Checked exception that carries a message and, optionally, a cause.
 */
package com.alibaba.sdk.android.util;

public class DpaException extends Exception {

	private static final long serialVersionUID = 1L;

	public DpaException(String detailMessage) {
		super(detailMessage);
	}


    public DpaException(String detailMessage,Throwable cause) {
		super(detailMessage,cause);
	}
}

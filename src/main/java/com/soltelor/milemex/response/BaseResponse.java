package com.soltelor.milemex.response;

import com.google.gson.annotations.Expose;

/**
 * Common part of every server answer: errorCode 0 means success, any other code comes with
 * errorMsg for the user.
 */
public class BaseResponse {

	@Expose
	private int errorCode;

	@Expose
	private String errorMsg;

	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "{errorCode=" + errorCode + ", errorMsg=" + errorMsg + "}";
	}
}

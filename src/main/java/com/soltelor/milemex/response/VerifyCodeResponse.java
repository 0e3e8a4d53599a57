package com.soltelor.milemex.response;

import com.google.gson.annotations.Expose;

/**
 * verifyCode: the SMS code the server sent to mobileNum, which the login screen checks.
 */
public class VerifyCodeResponse extends BaseResponse {

	@Expose
	private String mobileNum;

	@Expose
	private String verifyCode;

	public String getMobileNum() {
		return mobileNum;
	}

	public String getVerifyCode() {
		return verifyCode;
	}
}

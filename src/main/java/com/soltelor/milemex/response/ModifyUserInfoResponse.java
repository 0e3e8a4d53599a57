package com.soltelor.milemex.response;

import java.util.Map;

/**
 * modifyMemberInfo: the envelope only; param holds the request's values, set by the app.
 */
public class ModifyUserInfoResponse extends BaseResponse {

	private Map<String, String> param;

	public Map<String, String> getParam() {
		return param;
	}

	public void setParam(Map<String, String> param) {
		this.param = param;
	}
}

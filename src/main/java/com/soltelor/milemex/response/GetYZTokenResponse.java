package com.soltelor.milemex.response;

import com.soltelor.milemex.model.user.User;
import com.google.gson.annotations.Expose;

/**
 * yzLogin: the member's Youzan tokens. user is the member they were asked for, set by the app.
 */
public class GetYZTokenResponse extends BaseResponse {

	@Expose
	private String access_token;

	@Expose
	private String shop_access_token;

	@Expose
	private String cookie_key;

	@Expose
	private String cookie_value;

	private User user;

	public String getAccess_token() {
		return access_token;
	}

	public String getShop_access_token() {
		return shop_access_token;
	}

	public String getCookie_key() {
		return cookie_key;
	}

	public String getCookie_value() {
		return cookie_value;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}
}

/*
 * Carries a user's record together with the list of routes that user has collected, both as
 * exposed fields. It has no logic beyond getters and setters.
 */
package com.soltelor.milemex.response;

import com.soltelor.milemex.model.Route;
import com.soltelor.milemex.model.user.User;
import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * 代表查询用户收藏列表产生的响应
 */
public class UserCollectResponse extends BaseResponse {
	/**
	 * 用户信息
	 */
	@Expose
	private User memberInfo;

	/**
	 * 收藏列表
	 */
	@Expose
	private List<Route> memberRouteList;

	public List<Route> getMemberRouteList() {
		return memberRouteList;
	}

	public void setMemberRouteList(List<Route> memberRouteList) {
		this.memberRouteList = memberRouteList;
	}

	public User getMemberInfo() {
		return memberInfo;
	}

	public void setMemberInfo(User memberInfo) {
		this.memberInfo = memberInfo;
	}

}

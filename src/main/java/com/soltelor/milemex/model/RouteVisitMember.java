/*
 * Links a member to a route as a Gson-filled, Serializable bean holding the relation ids, the time
 * the link was added and a nested Member object.
 */
package com.soltelor.milemex.model;

import com.soltelor.milemex.model.user.Member;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 游客与行程的关系Model
 */
public class RouteVisitMember implements Serializable {

	@Expose
	private long routeVisitMemberId;
	/**
	 * An int here, while RouteSubject keeps its relationRouteId as a String.
	 */
	@Expose
	private int relationRouteId;
	@Expose
	private long memberId;
	@Expose
	private long addTime;
	/**
	 * When non-null, Member must itself be serializable for Java serialization of this object to
	 * succeed.
	 */
	@Expose
	private Member member;

	public long getRouteVisitMemberId() {
		return routeVisitMemberId;
	}

	public void setRouteVisitMemberId(long routeVisitMemberId) {
		this.routeVisitMemberId = routeVisitMemberId;
	}

	public int getRelationRouteId() {
		return relationRouteId;
	}

	public void setRelationRouteId(int relationRouteId) {
		this.relationRouteId = relationRouteId;
	}

	public long getMemberId() {
		return memberId;
	}

	public void setMemberId(long memberId) {
		this.memberId = memberId;
	}

	public long getAddTime() {
		return addTime;
	}

	public void setAddTime(long addTime) {
		this.addTime = addTime;
	}

	public Member getMember() {
		return member;
	}

	public void setMember(Member member) {
		this.member = member;
	}
}

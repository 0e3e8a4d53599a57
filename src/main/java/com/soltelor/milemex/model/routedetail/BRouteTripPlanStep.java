package com.soltelor.milemex.model.routedetail;

import java.io.Serializable;

/**
 * One leg of a trip plan's day, from one place to the next.
 */
public class BRouteTripPlanStep implements Serializable {
	private String from;
	private String to;

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getTo() {
		return to;
	}

	public void setTo(String to) {
		this.to = to;
	}
}

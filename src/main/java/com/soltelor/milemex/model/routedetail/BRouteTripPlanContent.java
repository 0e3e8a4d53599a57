/*
 * Immutable entry that BRouteTripPlan.initContents builds with type code 1, 2 or 3, a main text,
 * and a sub-text. The sub-text is set only for type 2 and is null otherwise.
 */
package com.soltelor.milemex.model.routedetail;

import java.io.Serializable;

/**
 * 旅游行程详细
 *
 */
public class BRouteTripPlanContent implements Serializable{

	private final String content;
	private final int contentType;
	private final String subContent;
	
	public BRouteTripPlanContent(int iContentType, String iContent, String iSubContent) {
		contentType = iContentType;
		content = iContent;
		subContent = iSubContent;
	}
	
	public int getContentType() {
		return contentType;
	}
	
	public String getContent() {
		return content;
	}
	
	public String getSubContent() {
		return subContent;
	}
}

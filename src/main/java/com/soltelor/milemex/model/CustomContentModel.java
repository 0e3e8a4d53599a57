/*
 * Immutable, serializable holder of a type code plus main and secondary text. All three values are
 * fixed at construction and exposed only through getters.
 */
package com.soltelor.milemex.model;

import java.io.Serializable;

/**
 * custom view show content
 */
public class CustomContentModel implements Serializable {

	private final int type;
	private final String content;
	private final String subContent;
	
	public CustomContentModel(int type, String content, String subContent) {
		super();
		this.type = type;
		this.content = content;
		this.subContent = subContent;
	}
	public int getType() {
		return type;
	}
	public String getContent() {
		return content;
	}
	public String getSubContent() {
		return subContent;
	}
	
}

/*
 * Immutable event carrying a single int position chosen at construction.
 */
package com.soltelor.milemex.event;

public class AlbumOnClickEvent {

	private final int position;
	public AlbumOnClickEvent(int position){
		this.position=position;
	}
	 public int getPosition() {
		return position;
	}
}

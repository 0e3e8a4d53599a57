/*
 * Immutable event wrapping one int position set by the constructor.
 */
package com.soltelor.milemex.event;

public class PhotoSelectOnClickEvent {

    private final int position;

    public PhotoSelectOnClickEvent(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}

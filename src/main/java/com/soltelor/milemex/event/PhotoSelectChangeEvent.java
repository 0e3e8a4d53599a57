package com.soltelor.milemex.event;

/**
 * Carries the position of a photo and whether it is now checked, both fixed at construction.
 */
public class PhotoSelectChangeEvent {

    private final int position;
    private final boolean isChecked;

    public PhotoSelectChangeEvent(int position, boolean isChecked) {
        this.position = position;
        this.isChecked = isChecked;
    }

    public int getPosition() {
        return position;
    }

    public boolean isChecked() {
        return isChecked;
    }
}

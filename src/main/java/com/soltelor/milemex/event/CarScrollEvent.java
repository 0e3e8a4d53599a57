/*
 * Event carrying one forward flag, set by the constructor and changeable later through
 * setIsForward.
 */
package com.soltelor.milemex.event;

public class CarScrollEvent {
    public CarScrollEvent(boolean isForward) {
        this.isForward = isForward;
    }

    private boolean isForward;

    public boolean isForward() {
        return isForward;
    }

    public void setIsForward(boolean isForward) {
        this.isForward = isForward;
    }
}

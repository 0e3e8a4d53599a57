package com.soltelor.milemex.event;

/**
 * The home list's scroll state: 1 while the user drags it, which pauses the banner's auto flow;
 * any other state lets it flow again.
 */
public class BannerScrollEvent {
    private int action;

    public BannerScrollEvent(int action) {
        this.action = action;
    }

    public int getAction() {
        return action;
    }
}

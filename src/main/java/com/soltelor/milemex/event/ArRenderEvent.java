/*
 * Immutable event carrying one render string fixed at construction.
 */
package com.soltelor.milemex.event;

public class ArRenderEvent {
    private final String render;

    public ArRenderEvent(String render) {
        this.render = render;
    }

    public String getRender() {
        return render;
    }
}

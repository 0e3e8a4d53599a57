/*
 * Immutable event pairing the int from value with a Throwable; both are fixed at construction and
 * neither is checked.
 */
package com.soltelor.milemex.event;

/**
 * @see: 分享失败
 */
public class ShareErrorEvent {
    private final int from;
    private final Throwable throwable;

    public ShareErrorEvent(int from, Throwable t) {
        this.from = from;
        throwable = t;
    }

    public int getFrom() {
        return from;
    }

    public Throwable getThrowable() {
        return throwable;
    }
}

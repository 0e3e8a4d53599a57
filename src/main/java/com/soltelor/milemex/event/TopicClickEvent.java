/*
 * Immutable event holding one int position fixed at construction.
 */
package com.soltelor.milemex.event;

/**
 * @see: 点击事件
 */
public class TopicClickEvent {
    private final int position;

    public TopicClickEvent(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}

/*
 * Holds no data; an instance conveys meaning only through its type.
 */
package com.soltelor.milemex.event;

/**
 * @see: 自动回到播放中
 */
public class AutoScrollEvent {
    public AutoScrollEvent() {
    }
}

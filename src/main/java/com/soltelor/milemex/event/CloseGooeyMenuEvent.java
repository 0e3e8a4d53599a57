/*
 * Field-less marker type with a no-argument constructor and nothing to read.
 */
package com.soltelor.milemex.event;

/**
 * @see: 关闭悬浮球
 */
public class CloseGooeyMenuEvent {
    public CloseGooeyMenuEvent() {
    }
}

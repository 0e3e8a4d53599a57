/*
 * Carries no fields, so receivers can act only on its type.
 */
package com.soltelor.milemex.event;

/**
 * @see: 清理数据结束
 */
public class ClearDataFinishedEvent {
    public ClearDataFinishedEvent() {

    }
}

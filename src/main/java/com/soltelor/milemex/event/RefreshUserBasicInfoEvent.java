/*
 * Empty event type with nothing to read besides its class.
 */
package com.soltelor.milemex.event;

/**
 * @see: 更新个人基本信息
 */
public class RefreshUserBasicInfoEvent {
    public RefreshUserBasicInfoEvent() {

    }
}

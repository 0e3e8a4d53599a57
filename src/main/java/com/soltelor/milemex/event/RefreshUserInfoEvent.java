/*
 * No state is stored; the class exists only as a type.
 */
package com.soltelor.milemex.event;

public class RefreshUserInfoEvent {
    public RefreshUserInfoEvent() {

    }
}

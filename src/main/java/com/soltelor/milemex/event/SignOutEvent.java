/*
 * No fields; the event is identified solely by its class.
 */
package com.soltelor.milemex.event;

public class SignOutEvent {
    public SignOutEvent() {

    }
}

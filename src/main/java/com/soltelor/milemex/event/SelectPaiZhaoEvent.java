/*
 * A marker with no fields and a no-argument constructor.
 */
package com.soltelor.milemex.event;

public class SelectPaiZhaoEvent {
    public SelectPaiZhaoEvent() {

    }
}

/*
 * Marker class without fields; only its type carries information.
 */
package com.soltelor.milemex.event;

public class RebuildTaskListFinished {
    public RebuildTaskListFinished() {

    }
}

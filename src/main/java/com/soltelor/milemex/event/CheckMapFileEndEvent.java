/*
 * Immutable event reporting a success flag fixed when it is built.
 */
package com.soltelor.milemex.event;

public class CheckMapFileEndEvent {
    private final boolean isSuccess;

    public CheckMapFileEndEvent(boolean isSuccess) {
        this.isSuccess = isSuccess;
    }

    public boolean isSuccess() {
        return isSuccess;
    }
}

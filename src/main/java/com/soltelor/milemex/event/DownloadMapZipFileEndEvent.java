/*
 * Immutable event carrying a success flag set once at construction and read back through
 * isSuccess.
 */
package com.soltelor.milemex.event;

public class DownloadMapZipFileEndEvent {
    private final boolean isSuccess;

    public DownloadMapZipFileEndEvent(boolean isSuccess) {
        this.isSuccess = isSuccess;
    }

    public boolean isSuccess() {
        return isSuccess;
    }
}

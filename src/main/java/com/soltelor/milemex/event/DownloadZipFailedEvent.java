/*
 * Immutable event carrying the route id string given to its constructor.
 */
package com.soltelor.milemex.event;

/**
 * @see: 下载zip文件失败
 */
public class DownloadZipFailedEvent {
    private final String routeId;

    public DownloadZipFailedEvent(String routeId) {
        this.routeId = routeId;
    }

    public String getRouteId() {
        return routeId;
    }
}

/*
 * Holds one route id string, fixed when the event is constructed.
 */
package com.soltelor.milemex.event;

/**
 * @see: 下载zip文件完成
 */
public class DownloadZipSucEvent {
    private final String routeId;

    public DownloadZipSucEvent(String routeId) {
        this.routeId = routeId;
    }

    public String getRouteId() {
        return routeId;
    }
}

/*
 * Mutable event holding one progress value, 0 until setPercent is called.
 */
package com.soltelor.milemex.event;

/**
 * @see: zip包下载进度(0-100)
 */
public class ZipDownLoadEvent {
    private int percent;

    public int getPercent() {
        return percent;
    }

    public void setPercent(int percent) {
        this.percent = percent;
    }
}

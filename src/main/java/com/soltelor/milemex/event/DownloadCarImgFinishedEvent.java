/*
 * Immutable event holding the CarModel passed to its constructor, which may be null because
 * nothing checks it.
 */
package com.soltelor.milemex.event;

import com.soltelor.milemex.model.user.CarModel;

/**
 * @see: 下载车辆图片完毕
 */
public class DownloadCarImgFinishedEvent {
    private final CarModel selectCar;

    public DownloadCarImgFinishedEvent(CarModel selectCar) {
        this.selectCar = selectCar;
    }

    public CarModel getSelectCar() {
        return selectCar;
    }
}

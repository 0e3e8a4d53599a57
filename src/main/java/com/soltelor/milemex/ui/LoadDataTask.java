package com.soltelor.milemex.ui;

import com.soltelor.milemex.event.WheelDataEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * 加载老虎机滚轮的数据，off the main thread: brings the wheel images into the cache (copied from
 * the assets, or downloaded while missing), then tells the search screen that its wheels can be
 * filled.
 */
class LoadDataTask implements Runnable {

    private final RouteSearchActivity activity;

    LoadDataTask(RouteSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.searchPresenter.compareWheelImgs();
        EventBus.getDefault().post(new WheelDataEvent());
    }
}

package com.soltelor.milemex.ui.fragment;

import com.soltelor.milemex.event.WheelDataEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Off the main thread: brings the wheel images of the home data into the local cache through the
 * home presenter, then tells the home that its wheels can be filled.
 */
public class CompareWheelImgsRunnable implements Runnable {

    private HomeFragment fragment;

    public CompareWheelImgsRunnable(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.mPresenter.compareWheelImgs();
        EventBus.getDefault().post(new WheelDataEvent());
    }
}

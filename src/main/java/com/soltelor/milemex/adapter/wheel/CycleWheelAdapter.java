/*
 * Turns the cycle infos into square wheel images as tall as the wheel, through WheelInfoAdapter.
 */
package com.soltelor.milemex.adapter.wheel;

import android.content.Context;

import com.soltelor.milemex.model.prepareprodsearch.CycleWheelInfo;

import java.util.List;

/**
 * 选择周期的图片滚轮adapter
 */
public class CycleWheelAdapter extends WheelInfoAdapter {

    public CycleWheelAdapter(Context context, List<CycleWheelInfo> infos, int wheelHeight) {
        super(infos, wheelHeight);
    }
}

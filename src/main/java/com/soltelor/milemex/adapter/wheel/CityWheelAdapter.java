/*
 * Turns the city infos into square wheel images as tall as the wheel, through WheelInfoAdapter.
 */
package com.soltelor.milemex.adapter.wheel;

import android.content.Context;

import com.soltelor.milemex.model.prepareprodsearch.CityWheelInfo;

import java.util.List;

/**
 * 选择城市的图片滚轮adapter
 */
public class CityWheelAdapter extends WheelInfoAdapter {

    public CityWheelAdapter(Context context, List<CityWheelInfo> infos, int wheelHeight) {
        super(infos, wheelHeight);
    }
}

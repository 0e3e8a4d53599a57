/*
 * Turns the route type infos into square wheel images as tall as the wheel, through
 * WheelInfoAdapter.
 */
package com.soltelor.milemex.adapter.wheel;

import android.content.Context;

import com.soltelor.milemex.model.prepareprodsearch.RouteTypeWheelInfo;

import java.util.List;

/**
 * 选择路线类型的图片滚轮adapter
 */
public class RouteTypeWheelAdapter extends WheelInfoAdapter {

    public RouteTypeWheelAdapter(Context context, List<RouteTypeWheelInfo> infos, int wheelHeight) {
        super(infos, wheelHeight);
    }
}

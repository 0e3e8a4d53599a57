/*
 * Feeds the trip-length wheel one image per CycleWheelInfo. WheelInfoViewAdapter sizes and loads
 * each image; this class only supplies where a cycle's image is cached and what it is named.
 */
package com.soltelor.milemex.adapter;

import android.content.Context;

import com.soltelor.milemex.model.prepareprodsearch.CycleWheelInfo;

import java.util.List;

/**
 * 选择行程天数滑轮的滚动列表adapter
 */
public class CycleWheelAdapter extends WheelInfoViewAdapter<CycleWheelInfo> {

    public CycleWheelAdapter(Context context, List<CycleWheelInfo> items, int screenWidth) {
        super(context, items, screenWidth);
    }

    @Override
    protected String getImgSdPath(CycleWheelInfo info) {
        return info.getImgSdPath();
    }

    @Override
    protected String getImageName(CycleWheelInfo info) {
        return info.getImageName();
    }
}

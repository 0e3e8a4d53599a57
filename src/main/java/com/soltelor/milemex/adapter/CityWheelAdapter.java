/*
 * Feeds the city wheel one image per CityWheelInfo. WheelInfoViewAdapter sizes and loads each
 * image; this class only supplies where a city's image is cached and what it is named.
 */
package com.soltelor.milemex.adapter;

import android.content.Context;

import com.soltelor.milemex.model.prepareprodsearch.CityWheelInfo;

import java.util.List;

/**
 * 选择城市滑轮的滚动列表adapter
 */
public class CityWheelAdapter extends WheelInfoViewAdapter<CityWheelInfo> {

    public CityWheelAdapter(Context context, List<CityWheelInfo> items, int screenWidth) {
        super(context, items, screenWidth);
    }

    @Override
    protected String getImgSdPath(CityWheelInfo info) {
        return info.getImgSdPath();
    }

    @Override
    protected String getImageName(CityWheelInfo info) {
        return info.getImageName();
    }
}

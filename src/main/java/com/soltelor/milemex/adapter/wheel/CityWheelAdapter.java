package com.soltelor.milemex.adapter.wheel;

import android.content.Context;

import com.soltelor.milemex.model.WheelDataModel;
import com.soltelor.milemex.model.prepareprodsearch.CityWheelInfo;
import com.soltelor.milemex.widget.wheelpicker.core.ImageWheelAdapter;
import com.soltelor.milemex.widget.wheelpicker.model.WheelImageModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择城市的图片滚轮adapter，每项是以滚轮高度为边长的WheelDataModel
 */
public class CityWheelAdapter implements ImageWheelAdapter {

    private List<WheelDataModel> items = new ArrayList<WheelDataModel>();

    public CityWheelAdapter(Context context, List<CityWheelInfo> infos, int wheelHeight) {
        if (infos != null) {
            for (int i = 0; i < infos.size(); i++) {
                WheelDataModel item = new WheelDataModel();
                item.setPosition(i);
                item.setExtraInfo(infos.get(i));
                item.setHeight(wheelHeight);
                item.setWidth(wheelHeight);
                items.add(item);
            }
        }
    }

    @Override
    public int getItemsCount() {
        return items.size();
    }

    @Override
    public WheelImageModel getItem(int index) {
        return items.get(index);
    }
}

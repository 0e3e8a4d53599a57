/*
 * Wraps each search info in a WheelDataModel once, at construction, and serves those models to the
 * image wheel by index.
 */
package com.soltelor.milemex.adapter.wheel;

import com.soltelor.milemex.model.WheelDataModel;
import com.soltelor.milemex.widget.wheelpicker.core.ImageWheelAdapter;
import com.soltelor.milemex.widget.wheelpicker.model.WheelImageModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索滚轮的图片adapter基类，每项是以滚轮高度为边长、带着它的搜索信息的WheelDataModel
 */
public class WheelInfoAdapter implements ImageWheelAdapter {

    private List<WheelDataModel> items = new ArrayList<WheelDataModel>();

    public WheelInfoAdapter(List<?> infos, int wheelHeight) {
        // A null list leaves the wheel with no items.
        if (infos != null) {
            for (int i = 0; i < infos.size(); i++) {
                WheelDataModel item = new WheelDataModel();
                // Each model keeps its index and info and is square, with side wheelHeight. For
                // example, three infos and a height of 120 give models 0, 1 and 2, each 120 by
                // 120.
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

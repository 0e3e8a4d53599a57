/*
 * Base for wheel adapters that show one square image per info. Subclasses say where each info's
 * image is cached and what it is called. getItem builds or reuses the row view, sizes its image
 * and asks GlobalDataUtil for a bitmap scaled to that size.
 */
package com.soltelor.milemex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.soltelor.milemex.common.GlobalDataUtil;
import com.soltelor.milemex.ui.R;
import com.soltelor.milemex.widget.wheel.adapter.AbstractWheelAdapter;

import java.util.List;

/**
 * 老虎机滑轮的滚动列表adapter基类: square images of the search infos at 20.8% of the screen
 * width, as the route type wheel shows them.
 */
public abstract class WheelInfoViewAdapter<T> extends AbstractWheelAdapter {

    private Context context;
    private List<T> items;
    private LayoutInflater inflater;
    private int itemSize;

    public WheelInfoViewAdapter(Context context, List<T> items, int screenWidth) {
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);
        // Side length in pixels, truncated: a 1080-pixel screen gives 1080 × 0.208 = 224.64, so
        // 224.
        itemSize = (int) (screenWidth * 0.208);
    }

    /** Where the info's wheel image is cached on the SD card. */
    protected abstract String getImgSdPath(T info);

    protected abstract String getImageName(T info);

    @Override
    public int getItemsCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        // Any index outside the list, and every index of an empty or null list, yields null
        // instead of a view.
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        // A recycled row keeps its inflated layout and only gets a new size and image below.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.wheel_item, null);
        }
        T info = items.get(index);
        SimpleDraweeView draweeView = (SimpleDraweeView) convertView.findViewById(R.id.wheel_image);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) draweeView.getLayoutParams();
        // Width and height are both itemSize, which keeps the image square, with 3-pixel margins
        // above and below.
        layoutParams.width = itemSize; layoutParams.height = itemSize; layoutParams.setMargins(0, 3, 0, 3);
        draweeView.setLayoutParams(layoutParams);
        draweeView.setImageBitmap(GlobalDataUtil.getInstance().getWheelBitmap(context, getImgSdPath(info), getImageName(info), itemSize, itemSize));
        return convertView;
    }

    public List<T> getItems() {
        return items;
    }
}

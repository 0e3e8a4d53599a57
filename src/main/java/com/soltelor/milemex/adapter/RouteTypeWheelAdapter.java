/*
 * Supplies one square image view per route type for a wheel picker. Each bitmap is loaded through
 * GlobalDataUtil from a local path built from the type image's file name. getItem reuses the
 * convertView the wheel hands back when there is one. It sizes the image to a fraction of the
 * screen width and returns null for an index outside the list.
 */
package com.soltelor.milemex.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.soltelor.milemex.common.GlobalDataUtil;
import com.soltelor.milemex.model.prepareprodsearch.RouteTypeWheelInfo;
import com.soltelor.milemex.ui.R;
import com.soltelor.milemex.widget.wheel.adapter.AbstractWheelAdapter;
import com.facebook.drawee.view.SimpleDraweeView;
import com.milemex.common.FileUtil;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择路线类型滑轮的滚动列表adapter
 */
public class RouteTypeWheelAdapter extends AbstractWheelAdapter {

    private Context context;

    private List<RouteTypeWheelInfo> routeTypeWheelInfos;

    private LayoutInflater inflater;

    private int itemWidth;
    private int itemHeight;

    private Map<String, SoftReference<Bitmap>> imageCache = new HashMap<String, SoftReference<Bitmap>>();

    private int screenWidth;

    public RouteTypeWheelAdapter(Context context, List<RouteTypeWheelInfo> routeTypeWheelInfos, int screenWidth) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.routeTypeWheelInfos = routeTypeWheelInfos;
        this.screenWidth = screenWidth;
        // Width and height share one factor, so items are square. On a 1080px screen this is
        // 1080*0.208 = 224.64, which the cast truncates to 224.
        itemWidth = (int) (screenWidth * 0.208);
        itemHeight = (int) (screenWidth * 0.208);
    }

    @Override
    public int getItemsCount() {
        return routeTypeWheelInfos == null ? 0 : routeTypeWheelInfos.size();
    }

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        View view = null;
        // An index outside the list yields null rather than an exception.
        if(index >= 0 && index < getItemsCount()) {
            RouteTypeWheelInfo routeTypeWheelInfo = routeTypeWheelInfos.get(index);
            if(convertView == null) {
                convertView = inflater.inflate(R.layout.wheel_item, null);
            }
            SimpleDraweeView draweeView = (SimpleDraweeView) convertView.findViewById(R.id.wheel_image);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) draweeView.getLayoutParams();
            // The 3-unit top and bottom margins are raw pixels, not dp, so their size varies with
            // screen density.
            layoutParams.width = itemWidth; layoutParams.height = itemHeight; layoutParams.setMargins(0, 3, 0, 3);
            draweeView.setLayoutParams(layoutParams);
            String imgPath = routeTypeWheelInfo.getTypeImage();
            // The name is the text between the last "/" and the last ".", so "a/b/hill.png" gives
            // "hill". The path must contain a "." after its last "/", or substring throws.
            String imgName = imgPath.substring(imgPath.lastIndexOf("/") + 1, imgPath.lastIndexOf("."));
            String imgSdPath = FileUtil.connectFilePath("Milemex/WheelImg/", imgName);
            // The bitmap is requested at item size, stored under Milemex/WheelImg/ and keyed by
            // the bare name.
            draweeView.setImageBitmap(GlobalDataUtil.getInstance().getWheelBitmap(context, imgSdPath, imgName,itemWidth, itemHeight));
            view = convertView;
        }
        return view;
    }

    /**
     * getRouteTypeWheelInfos and getItems return the same list object the adapter draws from.
     */
    public List<RouteTypeWheelInfo> getRouteTypeWheelInfos() {
        return routeTypeWheelInfos;
    }

    public List<RouteTypeWheelInfo> getItems() {
        return routeTypeWheelInfos;
    }
}

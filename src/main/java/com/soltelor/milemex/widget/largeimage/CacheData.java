/*
 * Pairs one sampling scale with the bitmap tiles decoded at that scale, keyed by their position.
 */
package com.soltelor.milemex.widget.largeimage;

import android.graphics.Bitmap;

import java.util.Map;

/**
 * 缓存数据
 */
public class CacheData {
    /**
     * 当前的采样率
     */
    int scale;

    /**
     * 对应的切片
     */
    Map<Position,Bitmap> images;
    public CacheData(int scale,Map<Position,Bitmap> images){
        this.scale = scale;
        this.images = images;
    }
}

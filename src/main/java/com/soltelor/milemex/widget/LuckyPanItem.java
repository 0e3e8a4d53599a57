/*
 * Describes one sector of LuckyPanView by a name, a background colour and a resource id.
 * Subclasses implement getIcoBitmap, which LuckyPanView calls for each sector on every draw and
 * scales the result into that sector's icon square.
 */
package com.soltelor.milemex.widget;

import android.content.Context;
import android.graphics.Bitmap;

public abstract class LuckyPanItem {

    protected String itemName;

    private int itemBgColor;

    private int itemResId;

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public int getItemBgColor() {
        return itemBgColor;
    }

    public void setItemBgColor(int itemBgColor) {
        this.itemBgColor = itemBgColor;
    }

    public int getItemResId() {
        return itemResId;
    }

    public void setItemResId(int itemResId) {
        this.itemResId = itemResId;
    }

    public abstract Bitmap getIcoBitmap(Context context);
}

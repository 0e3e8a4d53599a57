package com.soltelor.milemex.widget.wheel;

/**
 * 滚轮控件的数据适配器
 */
public interface WheelAdapter {
    /**
     * 获取数据项目的数目
     *
     * @return the items count
     */
    int getItemsCount();

    /**
     * 获取adapter行item View信息
     *
     * @param index the item index
     * @return the adapter item text
     */
    String getItem(int index);

    /**
     *
     * 获取最大的数据项目数目（用来填充空白项的）
     *
     * @return 最大的Item数量 the maximum length of items
     */
    int getMaximumLength();
}

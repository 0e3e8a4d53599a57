package com.soltelor.milemex.event;

/**
 * @see: 老虎机滚轮的数据已加载，可以设置滚轮的adapter
 */
public class WheelDataEvent {
}

/*
 * Empty marker class: no state, only a public no-argument constructor.
 */
package com.soltelor.milemex.event;

/**
 * @see: 检查复制车轮图片
 */
public class CompareWheelImgEvent {
    public CompareWheelImgEvent() {

    }
}

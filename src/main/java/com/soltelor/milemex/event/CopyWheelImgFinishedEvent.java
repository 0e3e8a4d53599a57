/*
 * Has no fields, so every instance is interchangeable with any other.
 */
package com.soltelor.milemex.event;

/**
 * @see: 复制车轮图片完毕
 */
public class CopyWheelImgFinishedEvent {
    public CopyWheelImgFinishedEvent() {

    }
}

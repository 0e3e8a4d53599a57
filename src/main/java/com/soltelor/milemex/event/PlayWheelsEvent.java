package com.soltelor.milemex.event;

/**
 * @see: 转动老虎机的三个滚轮
 */
public class PlayWheelsEvent {
}

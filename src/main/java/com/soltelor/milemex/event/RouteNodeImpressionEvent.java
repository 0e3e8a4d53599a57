/*
 * Mutable event holding one page index, which is 0 until setCurrentPosition is called.
 */
package com.soltelor.milemex.event;

/**
 * @see: 节点推荐详情翻到的位置
 */
public class RouteNodeImpressionEvent {
    private int currentPosition;

    public int getCurrentPosition() {
        return currentPosition;
    }

    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }
}

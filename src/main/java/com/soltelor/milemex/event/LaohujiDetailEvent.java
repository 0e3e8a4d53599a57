/*
 * Carries one flag, which is false until setShow is called.
 */
package com.soltelor.milemex.event;

/**
 * @see: 显示或隐藏老虎机的详情
 */
public class LaohujiDetailEvent {
    private boolean show;

    public boolean isShow() {
        return show;
    }

    public void setShow(boolean show) {
        this.show = show;
    }
}

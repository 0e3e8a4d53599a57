/*
 * Immutable event whose single boolean hide flag is fixed at construction.
 */
package com.soltelor.milemex.event;

public class RecommendDialogShowHideEvent {
    private final boolean hide;

    public RecommendDialogShowHideEvent(boolean hide) {
        this.hide = hide;
    }

    public boolean isHide() {
        return hide;
    }
}

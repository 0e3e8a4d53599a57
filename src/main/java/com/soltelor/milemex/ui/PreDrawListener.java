package com.soltelor.milemex.ui;

import android.animation.ObjectAnimator;
import android.view.ViewTreeObserver;

/**
 * Once the search screen is measured, makes the animators that show and hide the slot machine:
 * it slides down out of sight by its own height and back.
 */
class PreDrawListener implements ViewTreeObserver.OnPreDrawListener {

    private final RouteSearchActivity activity;

    PreDrawListener(RouteSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreDraw() {
        activity.rootLayout.getViewTreeObserver().removeOnPreDrawListener(this);
        int height = activity.rootLayout.getHeight();
        activity.showAnimator = ObjectAnimator.ofFloat(activity.rootLayout, "translationY", height, 0);
        activity.hideAnimator = ObjectAnimator.ofFloat(activity.rootLayout, "translationY", 0, height);
        return true;
    }
}

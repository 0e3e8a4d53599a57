/*
 * Waits until the switch layout has a width, then removes itself. It builds the show and hide
 * animator sets for the laohuji layout, plus the detail view's fade animators, and stores them all
 * on HomeFragment's fields. Both sets scale and fade together around a pivot at the switch
 * layout's centre. They report start and end to the fragment, which serves as their
 * AnimatorListener.
 */
package com.soltelor.milemex.ui.fragment;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Once the switch button is laid out, builds the home's animations: the slot machine grows out of
 * the switch button and shrinks back into it, and its detail panel fades in and out.
 */
public class SwitchLayoutPreDrawListener implements ViewTreeObserver.OnPreDrawListener {

    private static final long DURATION = 400;
    private HomeFragment fragment;

    public SwitchLayoutPreDrawListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onPreDraw() {
        View switchLayout = fragment.switchLayout;
        // A zero width means layout has not happened yet; returning true lets the frame draw and
        // keeps the listener for the next pass.
        if (switchLayout.getWidth() == 0) {
            return true;
        }
        switchLayout.getViewTreeObserver().removeOnPreDrawListener(this);
        View laohuji = fragment.laohujilayout;
        // The pivot is the switch layout's centre: for example, left 40 and width 100 give a pivot
        // x of 40 + 50 = 90, so the layout grows out of and shrinks back into that point.
        laohuji.setPivotX(switchLayout.getLeft() + switchLayout.getWidth() / 2f);
        laohuji.setPivotY(switchLayout.getTop() + switchLayout.getHeight() / 2f);

        fragment.showLaohujiAnimationSet = new AnimatorSet();
        fragment.showLaohujiAnimationSet.playTogether(ObjectAnimator.ofFloat(laohuji, "scaleX", 0f, 1f),
                ObjectAnimator.ofFloat(laohuji, "scaleY", 0f, 1f), ObjectAnimator.ofFloat(laohuji, "alpha", 0f, 1f));
        fragment.hideLaohujiAnimationSet = new AnimatorSet();
        fragment.hideLaohujiAnimationSet.playTogether(ObjectAnimator.ofFloat(laohuji, "scaleX", 1f, 0f),
                ObjectAnimator.ofFloat(laohuji, "scaleY", 1f, 0f), ObjectAnimator.ofFloat(laohuji, "alpha", 1f, 0f));
        // setDuration on a set overrides each child's duration, so scale and alpha all run 400 ms
        // in step.
        fragment.showLaohujiAnimationSet.setDuration(DURATION);
        fragment.hideLaohujiAnimationSet.setDuration(DURATION);
        fragment.showLaohujiAnimationSet.addListener(fragment);
        fragment.hideLaohujiAnimationSet.addListener(fragment);

        // The detail view fades separately, and nothing here links it to the sets; the fragment
        // chooses when to start it.
        fragment.laohujiDetailShowAnimator = ObjectAnimator.ofFloat(fragment.laohujiDetailView, "alpha", 0f, 1f).setDuration(DURATION);
        fragment.laohujiDetailHideAnimator = ObjectAnimator.ofFloat(fragment.laohujiDetailView, "alpha", 1f, 0f).setDuration(DURATION);
        return true;
    }
}

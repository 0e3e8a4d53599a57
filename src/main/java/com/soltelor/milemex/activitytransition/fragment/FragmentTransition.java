/*
 * Works in two steps: to() picks the view, then start() registers a one-shot pre-draw listener. At
 * the first draw, that listener turns the bounds in the fragment's arguments into offsets and
 * scales relative to the view. These are stored in one MoveData, which is also handed to
 * ExitFragmentTransition, so the exit sees values filled in only after that draw.
 */
package com.soltelor.milemex.activitytransition.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewTreeObserver;

import com.soltelor.milemex.activitytransition.ActivityTransitionLauncher;
import com.soltelor.milemex.activitytransition.core.MoveData;
import com.soltelor.milemex.activitytransition.core.TransitionAnimation;
import com.soltelor.milemex.event.EnterAnimatorEnd;

import org.greenrobot.eventbus.EventBus;

/**
 * Grows a fragment's view out of the view it was opened from. The source bounds are read from the
 * fragment's arguments, where ActivityTransitionLauncher's extras arrive.
 */
public class FragmentTransition {
    private final Fragment fragment;
    private View toView;

    private FragmentTransition(Fragment fragment) {
        this.fragment = fragment;
    }

    public static FragmentTransition with(Fragment fragment) {
        return new FragmentTransition(fragment);
    }

    public FragmentTransition to(View toView) {
        this.toView = toView;
        return this;
    }

    /**
     * The enter animation plays only on a first start (no saved state) and posts EnterAnimatorEnd
     * when it ends. The returned exit transition shrinks the view back onto the same bounds.
     */
    public ExitFragmentTransition start(final Bundle savedInstanceState) {
        final MoveData moveData = new MoveData();
        moveData.toView = toView;
        moveData.duration = 600;
        // Scale 1 with zero deltas is the fallback when no bounds can be used, and it leaves the
        // view where it is.
        moveData.widthScale = 1;
        moveData.heightScale = 1;
        final Bundle bounds = fragment.getArguments();
        toView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Removed first so the values are computed and the animation started only once.
                toView.getViewTreeObserver().removeOnPreDrawListener(this);
                // The size test keeps the divisions below from dividing by zero before layout.
                if (bounds != null && bounds.containsKey(ActivityTransitionLauncher.EXTRA_FROM_WIDTH)
                        && toView.getWidth() > 0 && toView.getHeight() > 0) {
                    int[] location = new int[2];
                    toView.getLocationOnScreen(location);
                    moveData.leftDelta = bounds.getInt(ActivityTransitionLauncher.EXTRA_FROM_LEFT) - location[0];
                    moveData.topDelta = bounds.getInt(ActivityTransitionLauncher.EXTRA_FROM_TOP) - location[1];
                    // Example: a 200 px source over an 800 px view gives 0.25. With source left
                    // 100 and view left 0, leftDelta is 100, so with the top-left pivot the view
                    // starts covering the source.
                    moveData.widthScale = bounds.getInt(ActivityTransitionLauncher.EXTRA_FROM_WIDTH) / (float) toView.getWidth();
                    moveData.heightScale = bounds.getInt(ActivityTransitionLauncher.EXTRA_FROM_HEIGHT) / (float) toView.getHeight();
                }
                // With saved state the values are still computed, so the exit transition works
                // without an enter animation.
                if (savedInstanceState == null) {
                    TransitionAnimation.startEnterAnimation(moveData, new Runnable() {
                        @Override
                        public void run() {
                            EventBus.getDefault().post(new EnterAnimatorEnd());
                        }
                    });
                }
                return true;
            }
        });
        return new ExitFragmentTransition(fragment, moveData);
    }
}

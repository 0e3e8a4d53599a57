/*
 * Fluent starter used as with(activity), optionally from(view), then launch(intent). When a source
 * view is set, launch measures it on screen at that moment. It puts the view's left, top, width
 * and height into the intent under the four EXTRA_ keys, the same keys FragmentTransition looks
 * up.
 */
package com.soltelor.milemex.activitytransition;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * Starts an activity whose first view grows out of the tapped view: the tapped view's bounds on
 * screen travel in the Intent's extras, and the system animation is turned off.
 */
public class ActivityTransitionLauncher {
    public static final String EXTRA_FROM_LEFT = "activity_transition_from_left";
    public static final String EXTRA_FROM_TOP = "activity_transition_from_top";
    public static final String EXTRA_FROM_WIDTH = "activity_transition_from_width";
    public static final String EXTRA_FROM_HEIGHT = "activity_transition_from_height";

    private final Activity activity;
    /**
     * Null unless from() was called, and then launch adds no bounds.
     */
    private View fromView;

    private ActivityTransitionLauncher(Activity activity) {
        this.activity = activity;
    }

    public static ActivityTransitionLauncher with(Activity activity) {
        return new ActivityTransitionLauncher(activity);
    }

    public ActivityTransitionLauncher from(View fromView) {
        this.fromView = fromView;
        return this;
    }

    public void launch(Intent intent) {
        if (fromView != null) {
            int[] location = new int[2];
            // Screen coordinates, so they compare directly with the receiver's own
            // getLocationOnScreen result.
            fromView.getLocationOnScreen(location);
            Bundle bounds = new Bundle();
            bounds.putInt(EXTRA_FROM_LEFT, location[0]);
            bounds.putInt(EXTRA_FROM_TOP, location[1]);
            bounds.putInt(EXTRA_FROM_WIDTH, fromView.getWidth());
            bounds.putInt(EXTRA_FROM_HEIGHT, fromView.getHeight());
            intent.putExtras(bounds);
        }
        activity.startActivity(intent);
        // Zero for both animation ids switches off the system window animation, and the call has
        // to follow startActivity to apply to this launch.
        activity.overridePendingTransition(0, 0);
    }
}

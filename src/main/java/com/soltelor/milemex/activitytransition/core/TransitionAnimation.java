package com.soltelor.milemex.activitytransition.core;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

/**
 * Moves and scales a view between its own bounds and the bounds it came from, both described by a
 * MoveData (deltas and scales relative to the view, pivot at its top left corner).
 */
public class TransitionAnimation {

    /**
     * Starts from the source bounds and ends in the view's own place; endAction runs at the end.
     */
    public static void startEnterAnimation(MoveData moveData, final Runnable endAction) {
        View view = moveData.toView;
        view.setPivotX(0);
        view.setPivotY(0);
        view.setScaleX(moveData.widthScale);
        view.setScaleY(moveData.heightScale);
        view.setTranslationX(moveData.leftDelta);
        view.setTranslationY(moveData.topDelta);
        animate(view, 1, 1, 0, 0, moveData.duration, endAction);
    }

    /**
     * Shrinks the view back onto the source bounds; endAction (usually a finish) runs at the end.
     */
    public static void startExitAnimation(MoveData moveData, final Runnable endAction) {
        View view = moveData.toView;
        view.setPivotX(0);
        view.setPivotY(0);
        animate(view, moveData.widthScale, moveData.heightScale, moveData.leftDelta, moveData.topDelta,
                moveData.duration, endAction);
    }

    private static void animate(View view, float scaleX, float scaleY, float translationX, float translationY,
                                int duration, final Runnable endAction) {
        view.animate().setDuration(duration).setInterpolator(new DecelerateInterpolator())
                .scaleX(scaleX).scaleY(scaleY).translationX(translationX).translationY(translationY)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (endAction != null) {
                            endAction.run();
                        }
                    }
                });
    }
}

/*
 * Lets the back key on a fragment's root view run an exit animation and then leave the fragment.
 * After the animation, either a caller-supplied runnable runs, or the back stack is popped for
 * whichever fragment kind the instance was built with. Each constructor sets exactly one of the
 * two fragment fields and leaves the other null. The key listener picks the framework or support
 * branch by checking whether the framework field is null.
 */
package com.soltelor.milemex.activitytransition.fragment;

import android.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.View;

import com.soltelor.milemex.activitytransition.core.MoveData;
import com.soltelor.milemex.activitytransition.core.TransitionAnimation;

public class ExitFragmentTransition {
    /**
     * Set only by the framework-fragment constructor; when null, the support fragment is the one
     * popped.
     */
    private Fragment fragment;
    private android.support.v4.app.Fragment supportFragment;
    /**
     * Passed to TransitionAnimation.startExitAnimation when the back key is released.
     */
    public final MoveData moveData;

    public ExitFragmentTransition(Fragment fragment, MoveData moveData) {
        this.fragment = fragment;
        this.moveData = moveData;
    }


    public ExitFragmentTransition(android.support.v4.app.Fragment fragment, MoveData moveData) {
        this.supportFragment = fragment;
        this.moveData = moveData;
    }

    /**
     * Without a runnable, the end of the exit animation falls back to popping the fragment's own
     * back stack.
     */
    public void startExitListening(View rootView) {
        startExitListening(rootView, null);
    }


    public void startExitListening(final View rootView, final Runnable popBackStackRunnable) {
        final View toView = moveData.toView;
        // The root view must be focusable and hold focus, or its OnKeyListener never receives the
        // back key.
        rootView.setFocusableInTouchMode(true);
        rootView.requestFocus();

        rootView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // Only ACTION_UP starts the animation, so one press runs it once even though
                    // both the down and up events reach here.
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        TransitionAnimation.startExitAnimation(moveData, new Runnable() {
                            @Override
                            public void run() {
                                if (popBackStackRunnable != null) {
                                    popBackStackRunnable.run();
                                } else {
                                    if (fragment == null) {
                                        // The pop is skipped if the fragment is no longer resumed
                                        // by the time the animation ends.
                                        if (supportFragment.isResumed()) {
                                            FragmentManager targetFManager = supportFragment.getFragmentManager();
                                            if (targetFManager != null) {
                                                targetFManager.popBackStack();
                                            }
                                        }

                                    } else {
                                        if (fragment.isResumed()) {
                                            android.app.FragmentManager targetFM = fragment.getFragmentManager();
                                            if (targetFM != null) {
                                                targetFM.popBackStack();
                                            }
                                        }
                                    }

                                }
                            }
                        });
                    }
                    // Both down and up back events are consumed, so the host does not also handle
                    // the back press.
                    return true;
                }
                // Keys other than back are left to normal handling.
                return false;
            }
        });
    }

}

/*
 * Hosts a slide-out panel behind the activity's content. attachToActivity moves the decor's first
 * child into a TouchDisableView wrapper, puts the wrapper inside this FrameLayout, and inserts
 * this layout at the bottom of the decor. openMenu and closeMenu animate the wrapper's
 * translationX to plus or minus the screen width or back to 0, and one shared listener updates
 * flags and notifies OnMenuListener. onInterceptTouchEvent classifies a gesture as vertical or
 * horizontal; onTouchEvent drags the content and settles it open or closed on release.
 * attachToActivity must run before any screen-size, animation or touch path.
 */
package com.soltelor.milemex.widget;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.soltelor.milemex.ui.R;
import com.soltelor.milemex.widget.residemenu.TouchDisableView;
import com.milemex.common.ScreenUtils;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;

import java.util.ArrayList;
import java.util.List;

public class BRouteResideMenu extends FrameLayout {

    /**
     * Gesture states held in pressedState: DOWN until the finger passes a threshold, then
     * MOVE_VERTICAL (never slides) or MOVE_HORIZONTAL (dragging), and DONE once the release has
     * settled the panel.
     */
    private static final int PRESSED_DOWN = 3;
    private static final int PRESSED_DONE = 4;
    private static final int PRESSED_MOVE_HORIZONTAL = 2;
    private static final int PRESSED_MOVE_VERTICAL = 5;

    private ViewGroup viewDecor;
    private TouchDisableView viewActivity;
    private boolean isOpened;
    private Activity activity;
    private OnMenuListener menuListener;


    private List<View> ignoredViews;

    /**
     * DIRECTION_LEFT animates the content to +screen width and DIRECTION_RIGHT to -screen width.
     */
    public static final int DIRECTION_LEFT = 0;
    public static final int DIRECTION_RIGHT = 1;
    private boolean isAnimationRunnning = false;

    private DisplayMetrics displayMetrics = new DisplayMetrics();
    private boolean isInIgnoredView = false;
    private int scaleDirection = DIRECTION_RIGHT;
    private int pressedState = PRESSED_DOWN;
    /**
     * Directions registered by setSwipeDirectionDisable; no drag starts while scaleDirection is
     * one of them.
     */
    private List<Integer> disabledSwipeDirection = new ArrayList<Integer>();

    /**
     * -1 means not yet measured; getScreenWidth fills this field and then reuses it.
     */
    private int screenWidth = -1;

    private float lastActionDownX, lastActionDownY;

    //记住上一次触摸事件的X坐标，用于计算ViewActivity的位移
    private float lastRawX;
    /**
     * Stays false until the first open or close animation ends; until then both touch methods
     * return true and do nothing else.
     */
    private boolean isAnimatorFinished = false;


    @TargetApi(21)
    public BRouteResideMenu(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public BRouteResideMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BRouteResideMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BRouteResideMenu(Context context) {
        super(context);
    }

    /**
     * use this method to set up the custom
     * layout xml for views inside menu.
     */
    public void initViews(int customLeftMenuId) {
        // Inflates the fixed menu layout into this view, then the caller's layout into the
        // FrameLayout with id residemenu_holder. A failure in the second step is logged rather
        // than thrown. Children added later draw on top, so calling this before attachToActivity
        // keeps the content wrapper above the menu.
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        inflater.inflate(R.layout.activity_b_route_detail_residemeu_custom_layout, this);
        try {
            View customLeftMenuView = inflater.inflate(customLeftMenuId, this, false);

            FrameLayout menuHolder = (FrameLayout) findViewById(R.id.residemenu_holder);
            if (customLeftMenuView != null) {
                menuHolder.addView(customLeftMenuView);
            }
        } catch (Exception e) {
            Log.e(BRouteResideMenu.class.getSimpleName(), e.toString());
        }

    }


    public void attachToActivity(Activity activity) {
        initValue(activity);
        // Index 0 puts this layout beneath any other decor children.
        viewDecor.addView(this, 0);
    }


    private void initValue(Activity activity) {
        this.activity = activity;
        ignoredViews = new ArrayList<>();
        viewDecor = (ViewGroup) activity.getWindow().getDecorView();
        viewActivity = new TouchDisableView(this.activity);
        // The decor's first child holds the activity's content; it must be detached before the
        // wrapper takes it, because a view can have only one parent.
        View mContent = viewDecor.getChildAt(0);
        viewDecor.removeViewAt(0);
        viewActivity.setContent(mContent);
        addView(viewActivity);

        ViewTreeObserver observer = viewActivity.getViewTreeObserver();
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Runs only once: the listener removes itself on the first layout pass, then
                // widens the wrapper to the screen width plus 24 dp.
                viewActivity.getViewTreeObserver().removeGlobalOnLayoutListener(
                        this);
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) viewActivity.getLayoutParams();
                layoutParams.width = getScreenWidth() + ScreenUtils.dip2px(getContext(), 24);
                viewActivity.setLayoutParams(layoutParams);
            }

        });
    }


    /**
     * show the reside menu
     */
    public void openMenu(int direction) {
        setScaleDirection(direction);
        isOpened = true;
        // isOpened is set before start so that onAnimationStart sees true and calls the listener's
        // openMenu.
        AnimatorSet scaleDown_activity = buildScaleDownAnimation(viewActivity);

        scaleDown_activity.addListener(animationListener);

        scaleDown_activity.start();
    }


    /**
     * show the reside menu
     */
    public void openMenu(int direction, long duringTime) {
        setScaleDirection(direction);
        isOpened = true;
        AnimatorSet scaleDown_activity = buildScaleDownAnimation(viewActivity, duringTime);
        scaleDown_activity.addListener(animationListener);
        scaleDown_activity.start();
    }

    /**
     * close the reside menu
     */
    public void closeMenu() {
        // Set to false first so that onAnimationEnd takes the closing branch, which clears the
        // click listener and notifies closeMenu.
        isOpened = false;
        AnimatorSet scaleUp_activity = buildScaleUpAnimation(viewActivity);

        scaleUp_activity.addListener(animationListener);

        scaleUp_activity.start();
    }


    /**
     * Shared by every open and close animation; it reads isOpened at start and at end to tell the
     * two apart.
     */
    private Animator.AnimatorListener animationListener = new Animator.AnimatorListener() {

        @Override
        public void onAnimationStart(Animator animation) {
            // While this is true, onInterceptTouchEvent leaves moves to the children.
            isAnimationRunnning = true;
            if(isOpened()){
                if(menuListener != null){
                    menuListener.openMenu();
                }
            }
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            isAnimatorFinished = true;
            isAnimationRunnning = false;
            if (isOpened()) {
                viewActivity.setTouchDisable(false);
            } else {
                viewActivity.setTouchDisable(false);
                viewActivity.setOnClickListener(null);
                if(menuListener != null){
                    menuListener.closeMenu();
                }
            }
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    };


    private View.OnClickListener viewActivityOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {

            view.findViewById(R.id.postlayout_swip_btn);

            Toast.makeText(getContext(), "哈哈哈", Toast.LENGTH_SHORT).show();

        }
    };

    private void setScaleDirection(int direction) {
        scaleDirection = direction;
    }


    /**
     * Slides the target a full screen width, to +width for DIRECTION_LEFT and to -width otherwise,
     * decelerating over 400 ms. The overload below differs only in taking the duration as a
     * parameter.
     */
    private AnimatorSet buildScaleDownAnimation(View target) {
        AnimatorSet scaleDown = new AnimatorSet();
        if (scaleDirection == DIRECTION_LEFT) {
                    scaleDown.playTogether(
                    ObjectAnimator.ofFloat(target, "translationX", getScreenWidth())
            );
        } else {
                    scaleDown.playTogether(
                    ObjectAnimator.ofFloat(target, "translationX", -getScreenWidth())
            );
        }

        scaleDown.setInterpolator(AnimationUtils.loadInterpolator(activity,
                android.R.anim.decelerate_interpolator));
        scaleDown.setDuration(400);
        return scaleDown;
    }


    private AnimatorSet buildScaleDownAnimation(View target, long duringTime) {
        AnimatorSet scaleDown = new AnimatorSet();
        if (scaleDirection == DIRECTION_LEFT) {
                    scaleDown.playTogether(
                    ObjectAnimator.ofFloat(target, "translationX", getScreenWidth())
            );
        } else {
                    scaleDown.playTogether(
                    ObjectAnimator.ofFloat(target, "translationX", -getScreenWidth())
            );
        }

        scaleDown.setInterpolator(AnimationUtils.loadInterpolator(activity,
                android.R.anim.decelerate_interpolator));
        scaleDown.setDuration(duringTime);
        return scaleDown;
    }

    /**
     * Returns translationX to 0 over 400 ms with the default interpolator, whichever side the
     * content was on.
     */
    private AnimatorSet buildScaleUpAnimation(View target) {

        AnimatorSet scaleUp = new AnimatorSet();

            scaleUp.playTogether(
                    ObjectAnimator.ofFloat(target, "translationX", 0.0f)
            );
        scaleUp.setDuration(400);
        return scaleUp;
    }




    public void setSwipeDirectionDisable(int direction) {
        // Duplicates are kept, but only membership is ever checked.
        disabledSwipeDirection.add(direction);
    }


    /**
     * Both branches give the same answer: whether the direction was registered, open or not.
     */
    private boolean isInDisableDirection(int direction) {
        boolean result;
        Log.d(BRouteResideMenu.class.getSimpleName(), "isInDisableDirection()执行了");
        if (!isOpened()) {
            Log.d(BRouteResideMenu.class.getSimpleName(), "isInDisableDirection");
            result = disabledSwipeDirection.contains(direction);
        } else {
            result = disabledSwipeDirection.contains(direction);
        }
        Log.d(BRouteResideMenu.class.getSimpleName(), "isInDisableDirection()-----result:" + result);
        return result;
    }


    public int getScreenHeight() {
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.heightPixels;
    }


    /**
     * Measured on the first call and cached in screenWidth for every later call, whereas
     * getScreenHeight measures each time.
     */
    public int getScreenWidth() {
        if (screenWidth < 0) {
            activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            screenWidth = displayMetrics.widthPixels;
        }
        return screenWidth;
    }


    public boolean isOpened() {
        return isOpened;
    }


    /**
     * ignoredViews is created in attachToActivity, so views must be added after that call.
     */
    public void addIgnoredView(View v) {
        ignoredViews.add(v);
    }


    /**
     * Compares the event's x and y, taken relative to this view, with each ignored view's visible
     * rectangle in window coordinates. The first hit returns true; an empty list gives false.
     */
    private boolean isInIgnoredView(MotionEvent ev) {
        Rect rect = new Rect();
        for (View v : ignoredViews) {
            v.getGlobalVisibleRect(rect);
            if (rect.contains((int) ev.getX(), (int) ev.getY()))
                return true;
        }

        return false;
    }

    /**
     * 每次触摸事件传递进来时，设置scaleDirection(缩放)的方向
     *
     * @param currentRawX
     */
    private void setScaleDirectionByRawX(float currentRawX) {
        // A finger moving left (rawX falling) chooses DIRECTION_RIGHT; any other move, including
        // none, chooses DIRECTION_LEFT. With lastRawX 400 and currentRawX 380 the result is RIGHT.
        if (currentRawX < lastRawX)
            setScaleDirection(DIRECTION_RIGHT);
        else
            setScaleDirection(DIRECTION_LEFT);
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        boolean result;

        if (!isAnimatorFinished) {
            result = true;
        } else {
            float currentActivityTranslationX = ViewHelper.getTranslationX(viewActivity);
            Log.d(BRouteResideMenu.class.getSimpleName(), "------onInterceptTouchEvent------currentActivityTranslationX-----:" + currentActivityTranslationX);
            // Direction is rechosen only while the content sits at 0, so a drag already underway
            // keeps its side.
            if (currentActivityTranslationX == 0)
                setScaleDirectionByRawX(ev.getRawX());
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    Log.d(BRouteResideMenu.class.getSimpleName(), "------onInterceptTouchEvent()-----ACTION_DOWN");
                    lastActionDownX = ev.getX();
                    lastActionDownY = ev.getY();
                    // Remember where the press started and whether it landed on an ignored view;
                    // later moves are measured from here.
                    isInIgnoredView = isInIgnoredView(ev);
                    pressedState = PRESSED_DOWN;
                    break;

                case MotionEvent.ACTION_MOVE:
                    Log.d(BRouteResideMenu.class.getSimpleName(), "------onInterceptTouchEvent()-----ACTION_MOVE");
                    // The gesture is left to the children when it started on an ignored view,
                    // heads in a disabled direction, or an animation is running.
                    if (isInIgnoredView || isInDisableDirection(scaleDirection) || isAnimationRunnning) {
                        return false;
                    }
                    if (pressedState != PRESSED_DOWN &&
                            pressedState != PRESSED_MOVE_HORIZONTAL)
                        return false;

                    int xOffset = (int) (ev.getX() - lastActionDownX);
                    int yOffset = (int) (ev.getY() - lastActionDownY);

                    if (pressedState == PRESSED_DOWN) {
                        // The vertical check comes first: with yOffset 30 and xOffset 80 the
                        // gesture is marked vertical and never slides.
                        if (yOffset > 25 || yOffset < -25) {
                            pressedState = PRESSED_MOVE_VERTICAL;
                            break;
                        }

                        if (xOffset < -50 || xOffset > 50) {
                            pressedState = PRESSED_MOVE_HORIZONTAL;
                            // Past 50 px sideways the gesture becomes horizontal and this event
                            // reaches super as a cancel; a later move then returns true, taking
                            // the gesture away from the children.
                            ev.setAction(MotionEvent.ACTION_CANCEL);
                        }
                    } else if (pressedState == PRESSED_MOVE_HORIZONTAL) {
                        return true;
                    }
                    break;

                case MotionEvent.ACTION_UP:
                    if (isInIgnoredView || pressedState != PRESSED_MOVE_HORIZONTAL)
                        break;
                    break;
            }

            // Baseline for the next direction check and the next drag delta.
            lastRawX = ev.getRawX();
            result = super.onInterceptTouchEvent(ev);
        }


        return result;
    }


    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        boolean result = false;

        if (!isAnimatorFinished) {
            result = true;
        } else {
            Log.d(BRouteResideMenu.class.getSimpleName(), "------onTouchEvent-----:");

            float currentActivityTranslationX = ViewHelper.getTranslationX(viewActivity);

            Log.d(BRouteResideMenu.class.getSimpleName(), "------currentActivityTranslationX-----:" + currentActivityTranslationX);
            if (currentActivityTranslationX == 0)
                setScaleDirectionByRawX(ev.getRawX());
            switch (ev.getAction()) {


                case MotionEvent.ACTION_DOWN:
                    Log.d(BRouteResideMenu.class.getSimpleName(), "------onTouchEvent()-----ACTION_DOWN");
                    lastActionDownX = ev.getX();
                    lastActionDownY = ev.getY();
                    isInIgnoredView = isInIgnoredView(ev);
                    pressedState = PRESSED_DOWN;
                    break;

                case MotionEvent.ACTION_MOVE:
                    Log.d(BRouteResideMenu.class.getSimpleName(), "------onTouchEvent()-----ACTION_MOVE");
                    // A running animation does not block dragging here; only ignored views and
                    // disabled directions do.
                    if (isInIgnoredView || isInDisableDirection(scaleDirection)) {
                        break;
                    }
                    if (pressedState != PRESSED_DOWN &&
                            pressedState != PRESSED_MOVE_HORIZONTAL)
                        break;

                    int xOffset = (int) (ev.getX() - lastActionDownX);
                    int yOffset = (int) (ev.getY() - lastActionDownY);

                    if (pressedState == PRESSED_DOWN) {
                        if (yOffset > 25 || yOffset < -25) {
                            pressedState = PRESSED_MOVE_VERTICAL;
                            break;
                        }

                        if (xOffset < -50 || xOffset > 50) {
                            pressedState = PRESSED_MOVE_HORIZONTAL;
                            ev.setAction(MotionEvent.ACTION_CANCEL);
                        }
                    } else if (pressedState == PRESSED_MOVE_HORIZONTAL) {
                        // Moves the content with the finger and records the position; returning
                        // true skips the superclass handler.
                        float targetTranslationX = getTargetTranslationX(ev.getRawX());

                        Log.d(BRouteResideMenu.class.getSimpleName(), "targetTranslationX:" + targetTranslationX);
                        ViewHelper.setTranslationX(viewActivity, targetTranslationX);

                        lastRawX = ev.getRawX();

                        return true;
                    }
                    break;

                case MotionEvent.ACTION_UP:
                    if (isInIgnoredView || pressedState != PRESSED_MOVE_HORIZONTAL)
                        break;
                    // Fraction of the screen the content has travelled: with width 1080 and
                    // translation -300 it is about 0.28.
                    float currentActivityScaleX = Math.abs(ViewHelper.getTranslationX(viewActivity)) / getScreenWidth();
                    pressedState = PRESSED_DONE;
                    if (isOpened()) {
                        // An open panel closes once dragged back below 80% of the way; a closed
                        // one opens past 20%. So 0.28 opens a closed panel and closes an open one.
                        if (currentActivityScaleX < 0.8f) {
                            closeMenu();
                        } else {
                            openMenu(scaleDirection);
                        }
                    } else {
                        if (currentActivityScaleX > 0.2f) {
                            openMenu(scaleDirection);
                        } else {
                            closeMenu();
                        }
                    }
                    break;
            }

            result = super.onTouchEvent(ev);
        }
        return result;
    }


    /**
     * Adds the finger's movement since lastRawX, scaled by 1.2, to the current translation, then
     * clamps to the side in use. With lastRawX 500, currentRawX 450 and translation -100 the
     * result is -100 + (-60) = -160, inside the RIGHT range of -screenWidth to 0.
     */
    private float getTargetTranslationX(float currentRawX) {

        float scaleTranslationX = (currentRawX - lastRawX) * 1.2f;
        float currentActivityTranslationX = ViewHelper.getTranslationX(viewActivity);

        float targetTranslationX = currentActivityTranslationX + scaleTranslationX;
        Log.d(BRouteResideMenu.class.getSimpleName(), "getTargetTranslationX():" + targetTranslationX);
        if (scaleDirection == DIRECTION_RIGHT) {
            //viewActivity的TranslationX只可能小于等于0
            if (targetTranslationX > 0)
                targetTranslationX = 0;

            if (targetTranslationX < -getScreenWidth())
                targetTranslationX = -getScreenWidth();

        } else {
            //viewActivity的TranslationX只可能大于等于0
            if (targetTranslationX > getScreenWidth())
                targetTranslationX = getScreenWidth();

            if (targetTranslationX < 0)
                targetTranslationX = 0;
        }

        return targetTranslationX;
    }

    /**
     * Called at the start of an opening animation and at the end of a closing one; null turns the
     * callbacks off.
     */
    public void setMenuListener(OnMenuListener menuListener) {
        this.menuListener = menuListener;
    }

    public OnMenuListener getMenuListener() {
        return menuListener;
    }

    public interface OnMenuListener {

        /**
         * This method will be invoked when the menu slides open.
         */
        public void openMenu();

        /**
         * This method will be invoked when the menu slides close.
         */
        public void closeMenu();

    }
}

/*
 * Fans a row of image buttons out in a half-circle from the bottom centre of a FrameLayout and
 * animates them back in. init reads the item size, the gap and an array of drawables from XML
 * attributes. The items are built only by setmGab, which calls initChildMenus to create one
 * GooeyMenuItem per drawable, place it at its expanded offset and give it its own show and hide
 * AnimatorSet. startShowAnimate and startHideAnimate start every item's set at once, and the
 * shared animatorListener counts the sets down through runningAnimators, so no new show or hide
 * can start until all have ended.
 */
package com.soltelor.milemex.ui.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class MileMexGooeyMenu extends FrameLayout {
    // 动画时长
    private final long ANIMATION_DURATION = 1000L;
    // 是否显示
    private boolean isMenuVisible = true;
    // drawbles
    private int[] imgResIds;
    /**
     * Angle per item in radians: half a circle divided by the item count, so 4 items give PI/4,
     * i.e. 45 degrees.
     */
    private float partAngle;
    // item的大小
    private int mMenuButtonRadius;// .small_circle_radius
    // 与中间点的实际距离
    private int mGab;// .min_gap

    /**
     * Stays null when the menu_drawable attribute is missing, in which case show, hide,
     * initChildMenus and the click-listener loop all do nothing.
     */
    List<GooeyMenuItem> menus;

    int mNumberOfMenu;

    private View.OnClickListener onMenuClickListener;

    /**
     * Cleared by animatorListener once every item's set of the current show or hide has ended.
     * Every show and hide set shares that listener, which counts them down.
     */
    boolean isAnimatorRuning = false;

    /**
     * Set to the item count when a show or hide starts, and decremented as each item's set ends.
     */
    private int runningAnimators;

    public MileMexGooeyMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public MileMexGooeyMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MileMexGooeyMenu(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(attrs);
    }

    /**
     * 收起菜单项；动画进行中或菜单已隐藏时返回false
     */
    public boolean startHideAnimate() {
        boolean isSuccess = false;

        // isMenuVisible flips at once, so it reflects the target state rather than the end of the
        // animation; items stop taking clicks as soon as hiding begins.
        if (!isAnimatorRuning && isMenuVisible && menus != null) {
            isAnimatorRuning = true;
            runningAnimators = menus.size();
            isMenuVisible = false;

            for (GooeyMenuItem item : menus) {
                item.setClickable(false);
                AnimatorSet hideAnimator = item.getHideAnimatorSet();
                hideAnimator.start();
            }
            isSuccess = true;
        }

        return isSuccess;
    }

    /**
     * 展开菜单项；动画进行中或菜单已显示时返回false
     */
    public boolean startShowAnimate() {
        boolean isSuccess = false;
        if (!isAnimatorRuning && !isMenuVisible && menus != null) {
            isAnimatorRuning = true;
            // Items accept clicks again from the start of the show animation.
            runningAnimators = menus.size();
            isMenuVisible = true;
            for (GooeyMenuItem item : menus) {
                item.setClickable(true);
                AnimatorSet showAnimator = item.getShowAnimatorSet();
                showAnimator.start();
            }
            isSuccess = true;
        }

        return isSuccess;
    }

    private void init(AttributeSet attrs) {
        if (attrs != null) {
            // No default style or style resource is applied, so only the XML attributes and the
            // theme supply values; the array is recycled in finally even if reading fails.
            TypedArray ta = getContext().getTheme().obtainStyledAttributes(attrs,
                    R.styleable.GooeyMenu,
                    0,
                    0);

            try {
                mMenuButtonRadius = (int) ta.getDimension(R.styleable.GooeyMenu_menu_radius,
                        getResources().getDimension(R.dimen.small_circle_radius));

                mGab = (int) ta.getDimension(R.styleable.GooeyMenu_gap_between_menu_fab,
                        getResources().getDimensionPixelSize(R.dimen.min_gap));

                TypedValue typedValue = new TypedValue();
                // menu_drawable must point at an array resource; each entry's resource id is kept,
                // and an entry with no value gives 0.
                if (ta.getValue(R.styleable.GooeyMenu_menu_drawable, typedValue)) {
                    TypedArray menuResources = getContext().getResources().obtainTypedArray(typedValue.resourceId);
                    menus = new ArrayList<>();

                    imgResIds = new int[menuResources.length()];
                    for (int i = 0; i < menuResources.length(); i++) {
                        TypedValue peekedVal = menuResources.peekValue(i);
                        imgResIds[i] = peekedVal != null ? peekedVal.resourceId : 0;
                    }

                    mNumberOfMenu = imgResIds.length;
                    // With no entries, partAngle keeps its default of 0.
                    if (mNumberOfMenu > 0) partAngle = (float) (Math.PI / (mNumberOfMenu));
                    menuResources.recycle();
                } else mNumberOfMenu = 0;
            } finally {
                ta.recycle();
            }
        }
    }

    private void initChildMenus() {
        if (menus != null) {
            // Clears old children and items first, so each setmGab call rebuilds the menu instead
            // of adding duplicates.
            removeAllViews();
            menus.clear();

            for (int i = 0; i < mNumberOfMenu; i++) {
                final GooeyMenuItem menu = new GooeyMenuItem(getContext());
                // Both sides use mMenuButtonRadius, so this value is the item's full width and
                // height.
                LayoutParams menuLayoutParams = new FrameLayout.LayoutParams(mMenuButtonRadius,
                        mMenuButtonRadius);
                menuLayoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                menu.setLayoutParams(menuLayoutParams);
                menu.setImageResource(imgResIds[i]);

                if (onMenuClickListener != null) {
                    menu.setOnClickListener(onMenuClickListener);
                }
                // Each item's view id is its drawable resource id, which lets the shared click
                // listener tell items apart.
                menu.setId(imgResIds[i]);

                // Each item sits at the middle of its slice; with 4 items and mGab 200 the angles
                // are 22.5, 67.5, 112.5 and 157.5 degrees, and item 0 goes to about x -185, y -77.
                float angle = partAngle * i + partAngle / 2;
                float translationX = (float) (mGab * Math.cos(angle));
                float translationY = (float) (mGab * Math.sin(angle));

                // Both offsets are negated, so items fan upward from the bottom centre with item 0
                // on the left; they start expanded, matching isMenuVisible being true.
                menu.setTranslationX(-translationX);
                menu.setTranslationY(-translationY);

                AnimatorSet menuShowAnimator = new AnimatorSet();
                menuShowAnimator.setDuration(ANIMATION_DURATION);
                // Show delays fall with the index and hide delays rise with it: with 4 items,
                // showing starts item 3 after 100 ms and item 0 after 400 ms, while hiding starts
                // item 0 at once and item 3 after 300 ms.
                menuShowAnimator.setStartDelay(ANIMATION_DURATION * (mNumberOfMenu - i) / 10);
                menuShowAnimator.addListener(animatorListener);
                menuShowAnimator.setInterpolator(new AnticipateOvershootInterpolator());
                // Showing moves each item from the bottom centre out to its offset while fading it
                // in; hiding runs the same path backwards.
                ObjectAnimator showTransXY = ObjectAnimator.ofFloat(menu, "translationX", 0, -translationX);
                showTransXY.setInterpolator(new AnticipateOvershootInterpolator());
                ObjectAnimator showTransYY = ObjectAnimator.ofFloat(menu, "translationY", 0, -translationY);
                showTransYY.setInterpolator(new AnticipateOvershootInterpolator());
                ObjectAnimator showAlphaV = ObjectAnimator.ofFloat(menu, "alpha", 0, 1);
                showAlphaV.setInterpolator(new AnticipateOvershootInterpolator());
                // None of the three animators depends on another, so all of them run at the same
                // time within the set.
                menuShowAnimator.playTogether(showTransXY);
                menuShowAnimator.playTogether(showTransYY);
                menuShowAnimator.playTogether(showAlphaV);

                menu.setShowAnimatorSet(menuShowAnimator);
                AnimatorSet menuHideAnimator = new AnimatorSet();
                menuHideAnimator.setDuration(ANIMATION_DURATION);
                menuHideAnimator.addListener(animatorListener);
                menuHideAnimator.setStartDelay(ANIMATION_DURATION * (i) / 10);
                ObjectAnimator hiddenTransXY = ObjectAnimator.ofFloat(menu, "translationX", -translationX, 0);
                hiddenTransXY.setInterpolator(new AnticipateOvershootInterpolator());
                ObjectAnimator hiddenTransYY = ObjectAnimator.ofFloat(menu, "translationY", -translationY, 0);
                hiddenTransYY.setInterpolator(new AnticipateOvershootInterpolator());
                ObjectAnimator hiddenAlphaV = ObjectAnimator.ofFloat(menu, "alpha", 1, 0);
                hiddenAlphaV.setInterpolator(new AnticipateOvershootInterpolator());
                menuHideAnimator.playTogether(hiddenTransXY);
                menuHideAnimator.playTogether(hiddenTransYY);
                menuHideAnimator.playTogether(hiddenAlphaV);
                menu.setHideAnimatorSet(menuHideAnimator);
                menus.add(menu);
                addView(menu);
            }
        }
    }

    public boolean isMenuVisible() {
        return isMenuVisible;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    public void setMenuVisible(boolean isMenuVisible) {
        this.isMenuVisible = isMenuVisible;
    }

    public void setOnMenuClickListener(View.OnClickListener listener) {
        // Stored as well as applied, so items built later by initChildMenus get it too.
        onMenuClickListener = listener;
        if (menus != null) {
            for (GooeyMenuItem item : menus) {
                item.setOnClickListener(onMenuClickListener);
            }
        }
    }


    public void setmGab(int mGab) {
        this.mGab = mGab;
        // Rebuilds every item, with new animator sets, for the new distance.
        initChildMenus();
    }

    Animator.AnimatorListener animatorListener = new AnimatorListener();
    class AnimatorListener implements Animator.AnimatorListener {

        @Override
        public void onAnimationStart(Animator animation) {
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // Only the last set to end clears the busy flag.
            if (--runningAnimators <= 0) {
                isAnimatorRuning = false;
            }
        }

        @Override
        public void onAnimationCancel(Animator animation) {
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }
    }
}

/*
 * Shows a fan of round icon buttons above the bottom center of this frame and animates them in and
 * out with staggered, overshooting moves. Icon ids, button size and spread radius come from the
 * layout's GooeyMenu attributes in init. initChildMenus turns them into child views placed on a
 * half circle, and each child holds its own show and hide AnimatorSet. startShowAnimate and
 * startHideAnimate start those sets for every item, and the shared animatorListener clears the
 * running flag so the next toggle is accepted. Children are built only through setmGab, so until
 * it is called the item list is empty and the start methods have nothing to move.
 */
package com.soltelor.milemex.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.FrameLayout;

import com.soltelor.milemex.ui.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 水滴型gooeymenu
 */
public class MileMexGooeyMenu extends FrameLayout {

    /**
     * Length of every show and hide set in milliseconds; a tenth of it (100 ms) is also the
     * stagger step between neighbouring items.
     */
    private final long ANIMATION_DURATION = 1000L;

    private int mMenuButtonRadius;
    private int mGab;
    private int mNumberOfMenu;
    /**
     * Icon drawable ids from the attribute array, in order, with 0 for an entry that has no value;
     * each id also becomes its item's view id.
     */
    private int[] imgResIds;
    /**
     * Angle in radians of each item's slice of a half circle, PI divided by the item count; it
     * stays 0 when the array is empty.
     */
    private float partAngle;

    /**
     * Starts true because initChildMenus places items straight at their open positions.
     */
    private boolean isMenuVisible = true;
    /**
     * Makes both start methods refuse while a batch of sets is playing; animatorListener clears
     * it.
     */
    private boolean isAnimatorRuning = false;

    private View.OnClickListener onMenuClickListener;

    /**
     * Stays null when no icon array attribute is given, and then initChildMenus and
     * setOnMenuClickListener do nothing.
     */
    private List<MileMexGooeyMenuImageView> menus;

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

    private void init(AttributeSet attrs) {
        if (attrs != null){
            // Attributes are read by raw index, so the order of entries in the GooeyMenu
            // declaration must match the indices used below.
            TypedArray a = getContext().getTheme().obtainStyledAttributes(
                    attrs,
                    R.styleable.GooeyMenu,
                    0, 0);
            try {
                // GooeyMenu attribute indices: 1 = button radius, 2 = gap, 3 = menu icon array
                mMenuButtonRadius = (int)a.getDimension(1, getResources().getDimension(R.dimen.small_circle_radius));
                mGab = (int)a.getDimension(2, getResources().getDimensionPixelSize(R.dimen.min_gap));
                TypedValue v = new TypedValue();
                // getValue returns false when the attribute is absent; otherwise its resourceId
                // names a typed array of drawables.
                if (a.getValue(3, v)){
                    Resources res = getContext().getResources();
                    TypedArray icons = res.obtainTypedArray(v.resourceId);
                    menus = new ArrayList<>();
                    imgResIds = new int[icons.length()];

                    for (int i = 0; i < icons.length(); i++) {
                        TypedValue value = icons.peekValue(i);
                        imgResIds[i] = null == value ? 0 : value.resourceId;
                    }

                    mNumberOfMenu = imgResIds.length;
                    // The guard keeps partAngle at 0 for an empty array instead of PI / 0, which
                    // would be Infinity.
                    if (mNumberOfMenu > 0)
                        partAngle = (float) (Math.PI / mNumberOfMenu);

                    icons.recycle();
                }else {
                    // menus is left null on this path.
                    mNumberOfMenu = 0;
                }
            } finally {
                a.recycle();
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * Rebuilds every child from scratch: old views and items are dropped, then one button per icon
     * is created at its open position with its show and hide sets attached.
     */
    private void initChildMenus() {
        if (menus != null){
            removeAllViews();
            menus.clear();
            for (int i = 0; i < mNumberOfMenu; i++) {
                MileMexGooeyMenuImageView item = new MileMexGooeyMenuImageView(getContext());
                // The radius attribute becomes the full width and height of each button, which is
                // anchored at bottom center so all translations are measured from there.
                LayoutParams layoutParams = new LayoutParams(mMenuButtonRadius, mMenuButtonRadius);
                layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                item.setLayoutParams(layoutParams);
                item.setImageResource(imgResIds[i]);
                if (onMenuClickListener != null)
                    item.setOnClickListener(onMenuClickListener);
                // The icon id as view id lets one shared click listener tell items apart; two
                // equal icons would get the same id.
                item.setId(imgResIds[i]);

                // Centre angle of slice i. With 3 items partAngle is PI/3, giving 30°, 90° and
                // 150°, so with mGab 100 the items sit about (-86.6, -50), (0, -100) and (86.6,
                // -50) from the anchor.
                float angleSingle = partAngle * i + partAngle / 2;
                float xDistance = (float) (mGab * Math.cos(angleSingle));
                float yDistance = (float) (mGab * Math.sin(angleSingle));

                // Negated because screen y grows downward, so a positive sine lifts the item, and
                // item 0 goes to the left.
                item.setTranslationX(-xDistance);
                item.setTranslationY(-yDistance);

                AnimatorSet showAnimatorSet = new AnimatorSet();
                showAnimatorSet.setDuration(ANIMATION_DURATION);
                // Later items start sooner: for 3 items the delays are 300, 200 and 100 ms for i =
                // 0, 1, 2, so item 0 finishes showing last.
                showAnimatorSet.setStartDelay(ANIMATION_DURATION * (mNumberOfMenu-i) / 10);
                showAnimatorSet.addListener(animatorListener);
                showAnimatorSet.setInterpolator(new AnticipateOvershootInterpolator());
                ObjectAnimator itemShowTranslationXAnimator = ObjectAnimator.ofFloat(item, "translationX", 0, -xDistance);
                itemShowTranslationXAnimator.setInterpolator(new AnticipateOvershootInterpolator());
                ObjectAnimator itemShowTranslationYAnimator = ObjectAnimator.ofFloat(item, "translationY", 0, -yDistance);
                itemShowTranslationYAnimator.setInterpolator(new AnticipateOvershootInterpolator());
                ObjectAnimator itemShowAlphaAnimator = ObjectAnimator.ofFloat(item, "alpha", 0, 1);
                itemShowAlphaAnimator.setInterpolator(new AnticipateOvershootInterpolator());

                // Separate playTogether calls each add one animator with no ordering between them,
                // so all three still start together.
                showAnimatorSet.playTogether(itemShowTranslationXAnimator);
                showAnimatorSet.playTogether(itemShowTranslationYAnimator);
                showAnimatorSet.playTogether(itemShowAlphaAnimator);
                item.setShowAnimatorSet(showAnimatorSet);

                AnimatorSet hideAnimatorSet = new AnimatorSet();
                hideAnimatorSet.setDuration(ANIMATION_DURATION);
                hideAnimatorSet.addListener(animatorListener);

                // Hiding runs in the opposite order, with delays of 0, 100 and 200 ms for three
                // items, so the last item finishes hiding last.
                hideAnimatorSet.setStartDelay(ANIMATION_DURATION * i / 10);
                ObjectAnimator itemHideTranslationXAnimator = ObjectAnimator.ofFloat(item, "translationX", -xDistance, 0);
                itemHideTranslationXAnimator.setInterpolator(new AnticipateOvershootInterpolator());
                ObjectAnimator itemHideTranslationYAnimator = ObjectAnimator.ofFloat(item, "translationY", -yDistance, 0);
                itemHideTranslationYAnimator.setInterpolator(new AnticipateOvershootInterpolator());
                ObjectAnimator itemHideAlphaAnimator = ObjectAnimator.ofFloat(item, "alpha", 1, 0);
                itemHideAlphaAnimator.setInterpolator(new AnticipateOvershootInterpolator());
                hideAnimatorSet.playTogether(itemHideTranslationXAnimator);
                hideAnimatorSet.playTogether(itemHideTranslationYAnimator);
                hideAnimatorSet.playTogether(itemHideAlphaAnimator);
                item.setHideAnimatorSet(hideAnimatorSet);

                menus.add(item);
                addView(item);
            }
        }
    }

    /**
     * Returns false and does nothing while a batch runs or the menu is already shown; otherwise it
     * marks the menu visible and running, makes each item clickable and starts its show set.
     */
    public boolean startShowAnimate(){
        if (isAnimatorRuning || isMenuVisible)
            return false;

        isMenuVisible = true;
        isAnimatorRuning = true;
        for (MileMexGooeyMenuImageView menu : menus){
            menu.setClickable(true);
            menu.getShowAnimatorSet().start();
        }
        return true;
    }

    /**
     * Items stop taking clicks as soon as hiding starts, not when it ends.
     */
    public boolean startHideAnimate(){
        if (isAnimatorRuning || !isMenuVisible)
            return false;

        isMenuVisible = false;
        isAnimatorRuning = true;
        for (MileMexGooeyMenuImageView menu : menus){
            menu.setClickable(false);
            menu.getHideAnimatorSet().start();
        }
        return true;
    }

    /**
     * One listener is shared by every item's show and hide set.
     */
    Animator.AnimatorListener animatorListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // The running flag is cleared only when the first item's show set or the last item's
            // hide set ends. Ends of all other sets are ignored.
            if (animation.equals(menus.get(0).getShowAnimatorSet()) || animation.equals(menus.get(mNumberOfMenu - 1).getHideAnimatorSet())){
                // Those two sets have the longest start delay of their batch and every set has the
                // same duration, so their end marks the whole batch finishing.
                isAnimatorRuning = false;
            }
        }

        @Override
        public void onAnimationCancel(Animator animation) {
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }
    };

    /**
     * Stored for items that initChildMenus creates later, and also set on any items already built.
     */
    public void setOnMenuClickListener(OnClickListener onMenuClickListener) {
        this.onMenuClickListener = onMenuClickListener;
        if (menus != null){
            for (MileMexGooeyMenuImageView menu : menus){
                menu.setOnClickListener(onMenuClickListener);
            }
        }
    }

    public boolean isMenuVisible() {
        return isMenuVisible;
    }

    /**
     * Changes only the flag, not item positions, alpha or clickability, so it decides which start
     * method will be accepted next.
     */
    public void setMenuVisible(boolean menuVisible) {
        isMenuVisible = menuVisible;
    }

    /**
     * Rebuilds all items with the new spread radius and puts them at their open positions,
     * whatever isMenuVisible says.
     */
    public void setmGab(int mGab) {
        this.mGab = mGab;
        initChildMenus();
    }
}

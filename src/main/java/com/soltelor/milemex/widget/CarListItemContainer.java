/*
 * Slides the car image sideways when a list item is selected or unselected. The slide plays at
 * once when the view is attached to a window; otherwise it is deferred until the next attach. Two
 * flags hold a pending select or unselect request, and onAttachedToWindow looks up the child views
 * once, then plays and clears at most one pending slide. The slide distance comes from a dimension
 * resource read in init, and both directions run a 600 ms BackOutInterpolator animation on
 * translationX.
 */
package com.soltelor.milemex.widget;

import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.soltelor.milemex.interpolator.BackOutInterpolator;
import com.soltelor.milemex.ui.R;
import com.facebook.drawee.view.SimpleDraweeView;

public class CarListItemContainer extends RelativeLayout {
    private ImageView carStateView;
    /**
     * Set by the attach callback and cleared by the detach callback; it decides whether the
     * setters animate now or store a pending flag.
     */
    private boolean isAttatchedToWindow=false;
    private boolean runSelectAnimator=false;
    private boolean runUnSelectAnimator=false;
    private int imgTranslationX;
    private SimpleDraweeView carImg;
    public CarListItemContainer(Context context) {
        super(context);
        init();
    }

    public CarListItemContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CarListItemContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CarListItemContainer(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        Log.e(CarListItemContainer.class.getSimpleName(),"onAttachedToWindow");
        isAttatchedToWindow=true;
        // Child views are looked up only on the first attach, so carImg stays null until then.
        if(carStateView==null){
            carStateView=(ImageView)findViewById(R.id.car_select_state);
            carImg=(SimpleDraweeView)findViewById(R.id.car_img);
        }
        // Only one slide plays per attach; if both flags are pending, the select slide runs and
        // the unselect flag stays set for the next attach.
        if(this.runSelectAnimator){
            this.runSelectAnimator=false;
            ObjectAnimator animator =ObjectAnimator.ofFloat(carImg,"translationX",0,imgTranslationX);
            animator.setInterpolator(new BackOutInterpolator());
            animator.setDuration(600);
            animator.start();
        }
        else if(this.runUnSelectAnimator){
            this.runUnSelectAnimator=false;
            ObjectAnimator animator =ObjectAnimator.ofFloat(carImg,"translationX",imgTranslationX,0);
            animator.setInterpolator(new BackOutInterpolator());
            animator.setDuration(600);
            animator.start();
        }
    }
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        isAttatchedToWindow=false;
    }
    private void init(){
        imgTranslationX=getResources().getDimensionPixelSize(R.dimen.car_translationx);
        runSelectAnimator=false;
        runUnSelectAnimator=false;
    }
    public boolean isRunSelectAnimator() {
        return runSelectAnimator;
    }

    /**
     * While attached, true plays the slide from 0 to imgTranslationX at once and leaves the flag
     * unchanged; otherwise the value is stored, so false also cancels a pending select.
     */
    public void setRunSelectAnimator(boolean runSelectAnimator) {
        if(isAttatchedToWindow&&runSelectAnimator){
            ObjectAnimator animator =ObjectAnimator.ofFloat(carImg,"translationX",0,imgTranslationX);
            animator.setInterpolator(new BackOutInterpolator());
            animator.setDuration(600);
            animator.start();
        }
       else {
            this.runSelectAnimator = runSelectAnimator;
        }
    }

    public boolean isRunUnSelectAnimator() {
        return runUnSelectAnimator;
    }

    /**
     * Mirror of setRunSelectAnimator, sliding from imgTranslationX back to 0.
     */
    public void setRunUnSelectAnimator(boolean runUnSelectAnimator) {
        if(isAttatchedToWindow&&runUnSelectAnimator){
            ObjectAnimator animator =ObjectAnimator.ofFloat(carImg,"translationX",imgTranslationX,0);
            animator.setInterpolator(new BackOutInterpolator());
            animator.setDuration(600);
            animator.start();
        }
        else {
            this.runUnSelectAnimator = runUnSelectAnimator;
        }
    }
}

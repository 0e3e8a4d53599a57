/*
 * Plays the animation loaded from R.anim.tip on this image view while its window has focus. init
 * loads the animation once and gives it a linear interpolator and a listener that only logs its
 * start, end and repeats. onWindowFocusChanged restarts the animation when focus is gained and
 * cancels it when focus is lost.
 */
package com.soltelor.milemex.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.soltelor.milemex.ui.R;

public class CycleRouteImageView extends ImageView {
    private Animation operatingAnim;
    public CycleRouteImageView(Context context) {
        super(context);
        init(context);
    }

    public CycleRouteImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CycleRouteImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CycleRouteImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }
    /**
     * The linear interpolator set here replaces any interpolator the resource defines, so the
     * animation runs at constant speed.
     */
    private void init(Context context){
        operatingAnim = AnimationUtils.loadAnimation(context, R.anim.tip);
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);
        operatingAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                Log.e(CycleRouteImageView.class.getSimpleName(),"onAnimationStart");
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Log.e(CycleRouteImageView.class.getSimpleName(),"onAnimationEnd");
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                Log.e(CycleRouteImageView.class.getSimpleName(),"onAnimationRepeat");
            }
        });
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if(operatingAnim!=null){
            if(hasWindowFocus){
                Log.e(CycleRouteImageView.class.getSimpleName(),"onWindowFocusChanged:"+hasWindowFocus);
                // Clearing first makes each regained focus restart the animation from its
                // beginning instead of leaving an older run attached.
                clearAnimation();
                startAnimation(operatingAnim);
            }else{
                // Cancelling on focus loss stops the animation while another window is in front.
                operatingAnim.cancel();
            }
        }
    }

}

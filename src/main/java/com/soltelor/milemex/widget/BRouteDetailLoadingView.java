/*
 * A loading overlay that inflates a layout holding a GIF view and a frame-animated image, and
 * starts the frame animation as soon as the view is built. dismiss fades the overlay out after a
 * delay. When the fade ends, the view hides itself with GONE and posts an AutoScrollEvent on
 * EventBus, so subscribers learn that loading is over. Every constructor goes through initViews,
 * so the layout exists however the view is created.
 */
package com.soltelor.milemex.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.soltelor.milemex.application.MileMexApplication;
import com.soltelor.milemex.event.AutoScrollEvent;
import com.soltelor.milemex.ui.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import org.greenrobot.eventbus.EventBus;

/**
 * b路线信息载入loading
 */
public class BRouteDetailLoadingView extends FrameLayout {
    private MileMexApplication mileMexApplication;//全局
    private AminalImageView loadingView;
    private SimpleDraweeView loadingGifView;

    public BRouteDetailLoadingView(Context context) {
        super(context);
        initViews(context);
    }

    public BRouteDetailLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public BRouteDetailLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public BRouteDetailLoadingView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews(context);
    }

    /**
     * The application context must be a MileMexApplication. Setting the image resource on the
     * AminalImageView starts its frame animation straight away.
     */
    private void  initViews(Context context){
        mileMexApplication = (MileMexApplication) context.getApplicationContext();
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaches the inflated children directly to this FrameLayout, so the findViewById calls
        // below search them.
        inflater.inflate(R.layout.activity_b_route_detail_loading_layout, this);

        loadingGifView = (SimpleDraweeView) findViewById(R.id.loading_gif);
        loadingView = (AminalImageView) findViewById(R.id.loading);
        loadingView.setImageResource(R.drawable.milemex_loading);
    }

    /**
     * The fade starts 1000 ms after the call and lasts 600 ms, so the view goes GONE and the event
     * is posted about 1.6 s later. Each call builds its own animator, so calling twice posts the
     * event twice.
     */
    public void dismiss() {
        AnimatorSet scaleDown = new AnimatorSet();
        // Animates this view's alpha from opaque to transparent through the nineoldandroids
        // property animator.
        ObjectAnimator tempAnim = ObjectAnimator.ofFloat(BRouteDetailLoadingView.this, "alpha", 1f, 0.0f);
        tempAnim.setDuration(600);
        tempAnim.addListener(animationListener);
        scaleDown.playTogether(tempAnim);
        scaleDown.setStartDelay(1000);
        scaleDown.start();
    }

    private Animator.AnimatorListener animationListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // GONE once the fade ends, so the transparent overlay no longer takes layout space or
            // receives touches.
            BRouteDetailLoadingView.this.setVisibility(View.GONE);
            EventBus.getDefault().post(new AutoScrollEvent());
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    };
}

/*
 * A route header that shows the route name, an on/off toggle, a score and a task-progress label,
 * and swaps in one of two flip layouts depending on whether the route is on. setDefaultOpen
 * registers this view as the toggle's listener, and from then on onToggle forwards each change to
 * the host's OnToggleChangedLisener. setDefaultOpen and showSheduleLayout remove the current flip
 * layout and inflate a fresh one, while hideSheduleLayout fades the bottom layout out and sets it
 * GONE. swipViews works on whichever flip layout is current.
 */
package com.soltelor.milemex.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.soltelor.milemex.model.BRouteDetailModel;
import com.soltelor.milemex.ui.R;
import com.milemex.common.ScreenUtils;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

/**
 * b路线头部控件
 */
public class BRouteHeadView extends FrameLayout implements ToggleButton.OnToggleChanged {
    /**
     * Kept after initViews because setDefaultOpen and showSheduleLayout inflate flip layouts
     * later.
     */
    private LayoutInflater inflater;//布局载入器

    private TextView routeNameView;//线路名称
    private ToggleButton routeToggleButton;//线路开启关闭按钮
    private OnToggleChangedLisener onToggleChangedLisener;//开启关闭回调

    /**
     * Progress area shown in the open state and faded out by hideSheduleLayout.
     */
    private View bottomLayout;//底部布局
    /**
     * Null until setDefaultOpen or showSheduleLayout runs; each call replaces the previous flip
     * layout.
     */
    private FlipLayout flipLayout;//轮播容器
    private TextView taskSheduleView;//任务进度
    private TextView countView;//分数


    public BRouteHeadView(Context context) {
        super(context);
        initViews(context);
    }

    public BRouteHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public BRouteHeadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public BRouteHeadView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews(context);
    }

    private void  initViews(Context context){
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.activity_b_route_detail_head_layout, this);

        routeNameView = (TextView) findViewById(R.id.head_route_name);
        routeToggleButton = (ToggleButton) findViewById(R.id.head_route_toggle);

        bottomLayout = findViewById(R.id.head_bottom_layout);
        // The vertical pivot is fixed at the top edge; the horizontal pivot is set to the centre
        // once the width is known.
        bottomLayout.setPivotY(0);

        taskSheduleView = (TextView)findViewById(R.id.task_shedule);
        countView = (TextView) findViewById(R.id.count);

        // The width is zero before layout, so the horizontal pivot is set from a global layout
        // listener. The listener is never removed, so it runs on every layout pass and follows any
        // width change.
        final ViewTreeObserver observer = bottomLayout.getViewTreeObserver();
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                bottomLayout.setPivotX(bottomLayout.getWidth()/2);
            }
        });
    }

    /**
     * Runs only after setDefaultOpen has registered this view; it forwards the button and the new
     * state when a host listener is set.
     */
    @Override
    public void onToggle(boolean on) {
        Log.d(BRouteHeadView.class.getSimpleName(), "onToggle:" + on);
        if(onToggleChangedLisener != null){
            onToggleChangedLisener.onToggleChanged(routeToggleButton, on);
        }
    }

    /**
     * Passes true to setToggleOn and setToggleOff, while setDefaultOpen and showSheduleLayout pass
     * false.
     */
    public void setRouteToggleButtonOpen(boolean isOpen){
        if(isOpen){
            routeToggleButton.setToggleOn(true);
        }else{
            routeToggleButton.setToggleOff(true);
        }
    }

    /**
     * Rebuilds the header for the given state: open uses swip layout2 and shows the bottom layout,
     * closed uses layout1 and hides it. Alpha is reset to 1 in both cases because
     * hideSheduleLayout may have left it at 0.
     */
    public void setDefaultOpen(boolean isOpen){
        if(flipLayout != null){
            removeView(flipLayout);
        }
        if(isOpen){
            routeToggleButton.setToggleOn(false);
            // Inflated with no parent so it can be added after the old one is removed; its size
            // comes from the params set below.
            flipLayout = (FlipLayout) inflater.inflate(R.layout.activity_b_route_detail_head_swip_layout2, null);
            bottomLayout.setAlpha(1.0f);
            bottomLayout.setVisibility(View.VISIBLE);
        }else{
            routeToggleButton.setToggleOff(false);
            flipLayout = (FlipLayout) inflater.inflate(R.layout.activity_b_route_detail_head_swip_layout1, null);
            bottomLayout.setAlpha(1.0f);
            bottomLayout.setVisibility(View.GONE);
        }
        addView(flipLayout);

        // The flip layout is 65 dp square, sits 6.5 dp from the top and is centred horizontally.
        // At density 3 that is roughly 195 px square with a margin of about 19.5 px.
        LayoutParams layoutParams = new LayoutParams(ScreenUtils.dip2px(getContext(), 65), ScreenUtils.dip2px(getContext(), 65));
        layoutParams.topMargin = ScreenUtils.dip2px(getContext(), 6.5f);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        flipLayout.setLayoutParams(layoutParams);

        // Registration happens here and not in initViews, so toggle changes reach onToggle only
        // after this method has been called.
        routeToggleButton.setOnToggleChanged(this);
    }

    /**
     * Fades the bottom layout in over 800 ms; unlike the close animator, it has no end listener.
     */
    private AnimatorSet buildBottomOpenAnimator(){
        AnimatorSet scaleDown = new AnimatorSet();
        ObjectAnimator tempAnim = ObjectAnimator.ofFloat(bottomLayout, "alpha", 0.0f, 1.0f);
        tempAnim.setDuration(800);

        scaleDown.playTogether(tempAnim);
        return scaleDown;
    }

    /**
     * Fades the bottom layout out over 800 ms; the shared animationListener sets it GONE when the
     * fade ends.
     */
    private AnimatorSet buildBottomCloseAnimator(){
        AnimatorSet scaleDown = new AnimatorSet();
        ObjectAnimator tempAnim = ObjectAnimator.ofFloat(bottomLayout, "alpha", 1.0f, 0.0f);
        tempAnim.setDuration(800);
        tempAnim.addListener(animationListener);
        scaleDown.playTogether(tempAnim);

        return scaleDown;
    }

    public ToggleButton getRouteToggleButton() {
        return routeToggleButton;
    }

    public void setOnToggleChangedLisener(OnToggleChangedLisener onToggleChangedLisener) {
        this.onToggleChangedLisener = onToggleChangedLisener;
    }

    /**
     * Implemented by the host to receive toggle changes forwarded by onToggle.
     */
    public interface  OnToggleChangedLisener{
        public void onToggleChanged(ToggleButton toggleButton, boolean on);
    }

    public TextView getTaskSheduleView() {
        return taskSheduleView;
    }

    /**
     * Prefixes the score with a multiplication sign, so 12 shows as ×12.
     */
    public void setScore(int score){
        countView.setText("×"+score);
    }

    public void fillHeadData(BRouteDetailModel bRouteDetailModel){
        routeNameView.setText(bRouteDetailModel.getRouteName());
    }

    /**
     * Same result as setDefaultOpen(true), except that it adds the flip layout with its params in
     * one call and does not register the toggle listener.
     */
    public void showSheduleLayout(){
        routeToggleButton.setToggleOn(false);
        if(flipLayout != null){
            removeView(flipLayout);
        }
        flipLayout = (FlipLayout) inflater.inflate(R.layout.activity_b_route_detail_head_swip_layout2, null);
        LayoutParams layoutParams = new LayoutParams(ScreenUtils.dip2px(getContext(), 65), ScreenUtils.dip2px(getContext(), 65));
        layoutParams.topMargin = ScreenUtils.dip2px(getContext(), 6.5f);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        addView(flipLayout, layoutParams);
        bottomLayout.setAlpha(1.0f);
        bottomLayout.setVisibility(View.VISIBLE);
    }

    /**
     * The layout stays visible during the 800 ms fade and becomes GONE only when it ends;
     * showSheduleLayout restores alpha 1 and VISIBLE.
     */
    public void hideSheduleLayout() {
        AnimatorSet bottomCloseAnimator = buildBottomCloseAnimator();
        bottomCloseAnimator.start();
    }

    /**
     * Needs setDefaultOpen or showSheduleLayout first, since flipLayout is null until one of them
     * runs.
     */
    public void swipViews(){
        flipLayout.swipViews();
    }

    private Animator.AnimatorListener animationListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // GONE once the fade ends, so the transparent layout stops taking space.
            bottomLayout.setVisibility(View.GONE);
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    };
}

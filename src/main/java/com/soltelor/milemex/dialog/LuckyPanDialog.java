/*
 * Shows a full-screen dialog with a spinning wheel and the route that a search recommends. Each
 * start of the wheel hides the previous result and clears recommendRoute. This happens on attach
 * and again on each tap of the start button. While attached, the dialog listens on the default
 * EventBus and keeps the first route of a successful AppVirtualSearchResponse. It shows that route
 * at once if the wheel is idle, or later in onRunEnd once the wheel stops. The go button hands the
 * route to MileMexDetailActivity and dismisses the dialog.
 */
package com.soltelor.milemex.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltelor.milemex.model.Route;
import com.soltelor.milemex.response.AppVirtualSearchResponse;
import com.soltelor.milemex.ui.MileMexDetailActivity;
import com.soltelor.milemex.ui.R;
import com.soltelor.milemex.widget.LuckyPanView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * All three constructors run init, so the views and listeners exist before any with... method or
 * show is called.
 */
public class LuckyPanDialog extends Dialog implements View.OnClickListener, LuckyPanView.OnLuckyPanRunListener {
    public LuckyPanDialog(Context context) {
        super(context);
        init(context);
    }

    public LuckyPanDialog(Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    protected LuckyPanDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init(context);
    }
    private LuckyPanView luckyPanView;
    private View mDialogView;
    private ImageView startView;
    private ImageView closeBtn;

    private View recommendLayout;
    private TextView routeDes;
    private TextView goBtn;

    private View locationLayout;
    private TextView location;

    /**
     * Holds the route from the latest successful search response. It is reset to null at every
     * wheel start, so the go button does nothing until a new response arrives.
     */
    private Route recommendRoute;

    private OnLuckyPanDialogDismissListener onLuckyPanDialogDismissListener;

    private LuckyPanOnClickListener luckyPanOnClickListener;

    /**
     * Inflates the layout and binds its views. The dialog itself is the click listener for the go,
     * start and close buttons, and the run listener of the wheel.
     */
    private void init(Context context){

        mDialogView = View.inflate(context,R.layout.dialog_lucky_pan_layout,null);

        luckyPanView = (LuckyPanView) mDialogView.findViewById(R.id.lucky_pan);

        startView = (ImageView)mDialogView.findViewById(R.id.id_start_btn);
        closeBtn = (ImageView) mDialogView.findViewById(R.id.close_btn);

        recommendLayout = mDialogView.findViewById(R.id.recommend_layout);
        routeDes = (TextView)mDialogView.findViewById(R.id.route_des);
        goBtn = (TextView)mDialogView.findViewById(R.id.route_go_btn);

        locationLayout = mDialogView.findViewById(R.id.location_layout);
        location = (TextView)mDialogView.findViewById(R.id.location);

        goBtn.setOnClickListener(this);

        startView.setOnClickListener(this);
        closeBtn.setOnClickListener(this);

        luckyPanView.setOnLuckyPanRunListener(this);


        // The content view is set here, inside the constructor, so it is in place before onCreate
        // runs.
        setContentView(mDialogView);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both dimensions are forced to MATCH_PARENT so the window fills the screen instead of
        // wrapping its content.
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.height= WindowManager.LayoutParams.MATCH_PARENT;
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(attributes);
    }

    public LuckyPanDialog withAdapter(LuckyPanView.LuckyPanAdapter adapter){
        luckyPanView.setAdapter(adapter);
        return this;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registering on attach and unregistering on detach limits search responses to the time
        // the dialog is on screen.
        EventBus.getDefault().register(this);
        // The wheel starts spinning as soon as the dialog is shown
        if(luckyPanView.startRun()){
            locationLayout.setVisibility(View.GONE);
            recommendLayout.setVisibility(View.GONE);
            recommendRoute = null;
            if(null!=luckyPanOnClickListener){
                luckyPanOnClickListener.onLuckyPanClick();
            }
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.close_btn:
                dismiss();
                break;
            case R.id.id_start_btn:
                // Same reset as on attach, applied only when startRun reports that a run actually
                // began.
                if(luckyPanView.startRun()){
                    locationLayout.setVisibility(View.GONE);
                    recommendLayout.setVisibility(View.GONE);
                    recommendRoute = null;
                    if(null!=luckyPanOnClickListener){
                        luckyPanOnClickListener.onLuckyPanClick();
                    }
                }
                break;
            case R.id.route_go_btn:

                // Until a search response has set recommendRoute, a tap on go is ignored.
                if(null!=recommendRoute){
                    Intent intent = new Intent(getContext(), MileMexDetailActivity.class);
                    // The numeric route id travels as a String extra.
                    intent.putExtra("routeId",String.valueOf(recommendRoute.getRouteId()));
                    intent.putExtra("routeName",recommendRoute.getRouteName());
                    intent.putExtra("routeDesc",recommendRoute.getRouteDesc());
                    intent.putExtra("detailBgUrl",recommendRoute.getShowImage());
                    getContext().startActivity(intent);
                    dismiss();
                }

                break;
        }
    }

    public LuckyPanDialog withLuckyPanOnClickListener(LuckyPanOnClickListener luckyPanOnClickListener){
        this.luckyPanOnClickListener = luckyPanOnClickListener;
        return this;
    }

    public LuckyPanDialog withOnLuckyPanDialogDismissListener(OnLuckyPanDialogDismissListener onLuckyPanDialogDismissListener){
        this.onLuckyPanDialogDismissListener = onLuckyPanDialogDismissListener;
        return this;
    }

    @Override
    public void dismiss() {
        // The listener runs after super.dismiss, so LuckyPanDialogUtil.onDismiss sees isShowing as
        // false and can drop its reference.
        super.dismiss();
        if(null!=onLuckyPanDialogDismissListener){
            onLuckyPanDialogDismissListener.onDismiss();
        }

    }

    @Override
    public void onRunStart() {

    }

    @Override
    public void onRunEnd() {
        // This covers a response that arrived mid-spin. If none has arrived yet, nothing is shown
        // here, and the event handler shows the route when it comes, because the wheel is then
        // idle.
        if(null!=recommendRoute){
            routeDes.setText(recommendRoute.getRouteDesc());
            recommendLayout.setVisibility(View.VISIBLE);
            // The location panel appears only for a non-empty location; otherwise it stays hidden
            // from the last start.
            if(!TextUtils.isEmpty(recommendRoute.getRouteLocation())){
                location.setText(recommendRoute.getRouteLocation());
                locationLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    public LuckyPanView getLuckyPanView() {
        return luckyPanView;
    }

    public interface LuckyPanOnClickListener{
        void onLuckyPanClick();
    }

    public interface OnLuckyPanDialogDismissListener{
        void onDismiss();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AppVirtualSearchResponse appVirtualSearchResponse){
        int errorCode = appVirtualSearchResponse.getErrorCode();
        if(errorCode==0) {
            List<Route> routes = appVirtualSearchResponse.getTouristRouteInfo();
            if(null!=routes&&routes.size()>0){
                // Only the first route of the list is used as the recommendation.
                recommendRoute = routes.get(0);
                // While the wheel is still spinning, onRunEnd shows the result instead
                if(!luckyPanView.isAnimatorRunning){
                    routeDes.setText(recommendRoute.getRouteDesc());
                    recommendLayout.setVisibility(View.VISIBLE);
                    if(!TextUtils.isEmpty(recommendRoute.getRouteLocation())){
                        location.setText(recommendRoute.getRouteLocation());
                        locationLayout.setVisibility(View.VISIBLE);
                    }

                }
            }
        }


    }


}

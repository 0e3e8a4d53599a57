/*
 * Shows a full-screen dialog presenting one route's image and name, and supports a delayed show
 * through a Handler message. It posts RecommendDialogShowHideEvent(false) when attached and (true)
 * when detached. A route set before showing is drawn on attach, and showRecommondRoute swaps it in
 * place while visible. The image and right button open MileMexDetailActivity with the route's
 * fields. The left button, after a time guard derived from two integer resources, dismisses the
 * dialog and posts SuijiDialogBtnClickEvent.
 */
package com.soltelor.milemex.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltelor.milemex.event.RecommendDialogShowHideEvent;
import com.soltelor.milemex.event.SuijiDialogBtnClickEvent;
import com.soltelor.milemex.model.Route;
import com.soltelor.milemex.ui.MileMexDetailActivity;
import com.soltelor.milemex.ui.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.milemex.common.FileUtil;
import com.milemex.common.ScreenUtils;

import org.greenrobot.eventbus.EventBus;

public class RecommendRouteDialogBuild extends Dialog implements View.OnClickListener {
    private static RecommendRouteDialogBuild instance;
    public RecommendRouteDialogBuild(Context context) {
        super(context);
        init(context);
    }

    public RecommendRouteDialogBuild(Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    protected RecommendRouteDialogBuild(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init(context);
    }

    private View mDialogView;

    private ImageView closeBtn;

    private SimpleDraweeView simpleDraweeView;

    private TextView routeName;

    private Button leftBtn;

    private Button rightBtn;

    private Route route;

    private int screenWidth;


    /**
     * Read from an integer resource in init; it is used only by the left-button time guard.
     */
    private int wheelRunTime;

    private int recommonddialogDelay;


    private final int SHOW_DIALOG = 1;

    /**
     * Set when the dialog attaches to its window; it is the start point of the left-button guard.
     */
    private long showTime;

    /**
     * The Handler is built with the no-arg constructor, so it uses the looper of the thread that
     * creates the dialog. Because dispatchMessage is overridden, SHOW_DIALOG calls show()
     * directly, and any other message is ignored.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what){
                case SHOW_DIALOG:
                    RecommendRouteDialogBuild.this.show();
                    break;
            }
        }
    };

    private void init(Context context){
        wheelRunTime = context.getResources().getInteger(R.integer.wheel_run_time);
        recommonddialogDelay = context.getResources().getInteger(R.integer.recommend_dialog_delay);


        // The shadow radius and offsets come from dimension resources in pixels and give routeName
        // a text shadow.
        float radius = context.getResources().getDimensionPixelSize(R.dimen.shadow_radius);
        float dx = context.getResources().getDimensionPixelSize(R.dimen.shadow_dx);
        float dy = context.getResources().getDimensionPixelSize(R.dimen.shadow_yx);
        int shadowColor = context.getResources().getColor(R.color.shadow_color);

        screenWidth = ScreenUtils.getScreenWidth(context);

        mDialogView = View.inflate(context,R.layout.dialog_recommond_layout,null);
        closeBtn = (ImageView)mDialogView.findViewById(R.id.close_btn);
        simpleDraweeView = (SimpleDraweeView)mDialogView.findViewById(R.id.route_img);
        routeName = (TextView)mDialogView.findViewById(R.id.route_name);
        routeName.setShadowLayer(radius,dx,dy,shadowColor);
        leftBtn = (Button)mDialogView.findViewById(R.id.left_btn);
        rightBtn = (Button)mDialogView.findViewById(R.id.right_btn);

        rightBtn.setOnClickListener(this);
        leftBtn.setOnClickListener(this);
        closeBtn.setOnClickListener(this);
        simpleDraweeView.setOnClickListener(this);


        setContentView(mDialogView);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.height= WindowManager.LayoutParams.MATCH_PARENT;
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(attributes);
    }

    public RecommendRouteDialogBuild withRoute(Route route){
        this.route = route;
        if(null!=route){
            // Joins a fixed server base with the route's image path through FileUtil and loads the
            // result into the drawee.
            String url = FileUtil.connectFilePath("http://app-server.example",route.getShowImage());
            Uri uri1 = Uri.parse(url);
            simpleDraweeView.setImageURI(uri1);
            routeName.setText(route.getRouteName());
        }
        return this;
    }

    /**
     * The route is always stored, but views refresh only while the dialog is showing. Otherwise
     * onAttachedToWindow draws the route when the dialog appears.
     */
    public RecommendRouteDialogBuild showRecommondRoute(Route route){
        this.route = route;
        if(isShowing()&&null!=route){
            String url = FileUtil.connectFilePath("http://app-server.example",route.getShowImage());
            Uri uri1 = Uri.parse(url);
            simpleDraweeView.setImageURI(uri1);
            routeName.setText(route.getRouteName());
        }
        return this;
    }

    /**
     * The delay is in milliseconds. Each call queues another SHOW_DIALOG message, and dismiss
     * removes all of them.
     */
    public void show(long delay){
        mHandler.sendEmptyMessageDelayed(SHOW_DIALOG,delay);
    }

    /**
     * Also drops a delayed show that is still pending.
     */
    @Override
    public void dismiss(){
        mHandler.removeMessages(SHOW_DIALOG);
        super.dismiss();
    }



    @Override
    public void onAttachedToWindow() {
        // Recording the attach time here starts the window in which left-button clicks are
        // ignored.
        showTime = System.currentTimeMillis();
        EventBus.getDefault().post(new RecommendDialogShowHideEvent(false));

        // Draws a route that was stored while the dialog was hidden.
        if(null!=route){
            String url = FileUtil.connectFilePath("http://app-server.example",route.getShowImage());
            Uri uri1 = Uri.parse(url);
            simpleDraweeView.setImageURI(uri1);
            routeName.setText(route.getRouteName());
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().post(new RecommendDialogShowHideEvent(true));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.close_btn:
                dismiss();
                break;
            case R.id.route_img:
                if(null!=route){
                    // Dismiss comes before starting the activity, matching the right-button path.
                    dismiss();
                    Intent intent = new Intent(getContext(), MileMexDetailActivity.class);
                    intent.putExtra("routeId",String.valueOf(route.getRouteId()));
                    intent.putExtra("routeName",route.getRouteName());
                    intent.putExtra("routeDesc",route.getRouteDesc());
                    intent.putExtra("detailBgUrl",route.getShowImage());
                    getContext().startActivity(intent);
                }
                break;
            case R.id.left_btn:
                if(null!=route){
                    // For example, with wheelRunTime 5000 and recommonddialogDelay 1000, fixTime
                    // is 5000 - 1100 = 3900, so clicks within 3.9 s of attach are ignored. If
                    // fixTime comes out negative, every click passes.
                    long nowTime = System.currentTimeMillis();
                    long offset = nowTime - showTime;
                    // Ignore the click until the wheel has had time to finish spinning
                    long fixTime = (long)(wheelRunTime - recommonddialogDelay*1.1f);
                    if(offset>fixTime){
                        dismiss();
                        EventBus.getDefault().post(new SuijiDialogBtnClickEvent());
                    }
                }
                break;
            case R.id.right_btn:
                if(null!=route){
                    dismiss();
                    Intent intent = new Intent(getContext(), MileMexDetailActivity.class);
                    intent.putExtra("routeId",String.valueOf(route.getRouteId()));
                    intent.putExtra("routeName",route.getRouteName());
                    intent.putExtra("routeDesc",route.getRouteDesc());
                    intent.putExtra("detailBgUrl",route.getShowImage());
                    getContext().startActivity(intent);
                }
                break;
        }
    }
}

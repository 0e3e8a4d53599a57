/*
 * Shows a route's poster page for the route id passed in the intent as "routeId". Two fragments
 * fill the halves of a vertical drag layout, and the presenter requests the route detail as soon
 * as the screen starts. Data arrives either as a BRouteDetailResponse on EventBus or, on resume,
 * from the model stored in GlobalDataUtil. Once data is filled, the loading view is dismissed and
 * the post button shown. The post button hands the model to BRouteDetailActivityNew through
 * GlobalDataUtil, and leaving this screen clears that shared model.
 */
package com.soltelor.milemex.ui;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.soltelor.milemex.common.GlobalDataUtil;
import com.soltelor.milemex.dialog.MileMexLoadingDialogUtil;
import com.soltelor.milemex.model.BRouteDetailModel;
import com.soltelor.milemex.response.BRouteDetailResponse;
import com.soltelor.milemex.ui.fragment.PostBottomFragment;
import com.soltelor.milemex.ui.fragment.PostTopFragment;
import com.soltelor.milemex.ui.presenter.imp.BRoutePostPresenter;
import com.soltelor.milemex.widget.BRouteDetailLoadingView;
import com.soltelor.milemex.widget.verticalslide.DragLayout;
import com.facebook.drawee.view.SimpleDraweeView;
import com.milemex.common.ScreenUtils;
import com.milemex.ioc.annotation.ContentView;
import com.milemex.ioc.annotation.ViewInject;
import com.milemex.ioc.annotation.event.OnClick;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@ContentView(R.layout.activity_b_route_detail_post_layout)
public class BRouteDetailPostActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.drag_layout)
    private DragLayout dragLayout;

    @ViewInject(R.id.title_layout)
    private View titleLayout;

    @ViewInject(R.id.loading_view)
    private BRouteDetailLoadingView loadingView;

    @ViewInject(R.id.post_btn)
    private SimpleDraweeView postBtn;

    private String routeId;

    /**
     * Fills the lower half of the drag layout; created in initViews and filled in
     * fillPostLayoutData.
     */
    private PostBottomFragment postBottomFragment;

    private PostTopFragment postTopFragment;


    /**
     * Stays null until a response or the shared model arrives; the click handlers check for null
     * before using it.
     */
    private BRouteDetailModel roadDetailInfo;

    private BRoutePostPresenter mPresenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getIntentData();
        if (TextUtils.isEmpty(routeId)) {
            finish();
        }
        initViews();
        EventBus.getDefault().register(this);
        // The presenter is built after EventBus registration, so the response to the query made
        // next can reach onEventMainThread.
        mPresenter = new BRoutePostPresenter(this, routeId);
        mPresenter.queryRoadDetaiInfo(false);
    }

    private void getIntentData() {
        routeId = getIntent().getStringExtra("routeId");
    }

    private void initViews() {
        if(Build.VERSION.SDK_INT>=19) {
            RelativeLayout.LayoutParams titleLayoutParams = (RelativeLayout.LayoutParams) titleLayout.getLayoutParams();
            titleLayoutParams.topMargin = ScreenUtils.getStatusHeight(this);
            titleLayout.setLayoutParams(titleLayoutParams);
        }
        // Hidden until route data has been filled, so the detail screen cannot be opened without a
        // model.
        postBtn.setVisibility(View.GONE);
        postBottomFragment = new PostBottomFragment();
        postTopFragment = new PostTopFragment();
        // The top fragment goes into the "first" container and the bottom one into "second".
        getSupportFragmentManager().beginTransaction().add(R.id.first,postTopFragment).
                add(R.id.second,postBottomFragment).commit();
    }

    @Override
    public void onResume() {
        super.onResume();
        // If the shared model is set, for example after BRouteDetailActivityNew reloaded and
        // stored it, the page is refilled from it on every resume.
        if(GlobalDataUtil.getInstance().getbRouteDetailModel()!=null){
            roadDetailInfo = GlobalDataUtil.getInstance().getbRouteDetailModel();
            fillPostLayoutData();
            loadingView.dismiss();
            // route 344 gets no post button
            if(roadDetailInfo.getRouteId()!=344L) {
                postBtn.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        mPresenter.onDestroy();
    }

    @Override
    @OnClick({R.id.title_left_btn,R.id.post_btn})
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.title_left_btn:
                finish();
                // Clearing the shared model after finishing stops a later poster screen from
                // picking up this route in its onResume.
                GlobalDataUtil.getInstance().setbRouteDetailModel(null);
                break;
            case R.id.post_btn:
                if (roadDetailInfo != null) {
                    // The detail screen reads its model only from GlobalDataUtil, so the model is
                    // stored there before starting it.
                    GlobalDataUtil.getInstance().setbRouteDetailModel(roadDetailInfo);
                    intent = new Intent(this, BRouteDetailActivityNew.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
                }
                break;
            // This id is not in the @OnClick list; it reaches here only from a view elsewhere that
            // uses this activity as its click listener, such as in the top fragment, which gets
            // this activity when it is filled.
            case R.id.top_post://去探索路线
                if (roadDetailInfo != null) {
                    GlobalDataUtil.getInstance().setbRouteDetailModel(roadDetailInfo);
                    intent = new Intent(this, BRouteDetailActivityNew.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
                }
                break;
            default:
                break;
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BRouteDetailResponse routeDetailResponse) {
        // The loading dialog is closed on both success and failure; on failure the error message
        // is shown in a toast.
        MileMexLoadingDialogUtil.getInstance().dismiss();
        if (routeDetailResponse.getErrorCode() == 0) {
            roadDetailInfo = routeDetailResponse.getTouristRouteInfo();
            fillPostLayoutData();
            loadingView.dismiss();
            // Same rule as in onResume: route id 344 keeps the post button hidden.
            if(roadDetailInfo.getRouteId()!=344L) {
                postBtn.setVisibility(View.VISIBLE);
            }
        } else {
            Toast.makeText(this, routeDetailResponse.getErrorMsg(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            // A first back press clears the shared model, the same as the title back button,
            // before the default handling.
            GlobalDataUtil.getInstance().setbRouteDetailModel(null);
            return super.onKeyDown(keyCode, event);
        }
        return false;
    }

    private void fillPostLayoutData() {
        // Nothing is filled without a poster; in that case the fragments stay empty and the drag
        // layout is not made visible.
        if (roadDetailInfo.getRoutePoster() != null) {
            Log.e(BRouteDetailActivity.class.getSimpleName(), "开始填充海报页面数据");
            postTopFragment.fillRouteDetailInfp(roadDetailInfo, this);
            postBottomFragment.fillRouteDetailInfp(roadDetailInfo);
            dragLayout.setVisibility(View.VISIBLE);
            // Called with false after the layout is made visible.
            dragLayout.setInterceptTouchEvent(false);
        }
    }
}

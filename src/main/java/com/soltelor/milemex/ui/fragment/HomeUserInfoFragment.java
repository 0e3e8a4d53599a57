/*
 * Shows the signed-in user's profile tab: a round avatar, a blurred copy of it as the header
 * background, the alias, and the list of collected routes. It also lets the user pick a new avatar
 * or open settings. Views are inflated once and kept in mRootView. Collection data is loaded
 * through the presenter, and the results arrive later as EventBus events on the main thread. Those
 * handlers write counts, routes and the icon into the user object cached on mileMexApplication,
 * then redraw from that shared cache. Events are handled only between registration in onCreate and
 * unregistration in onDestroy.
 */
package com.soltelor.milemex.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.soltelor.milemex.adapter.user.UserCollectListAdapter;
import com.soltelor.milemex.common.GlobalDataUtil;
import com.soltelor.milemex.dialog.CarMediaCommDialogUtil;
import com.soltelor.milemex.dialog.MileMexLoadingDialogUtil;
import com.soltelor.milemex.dialog.SelectPictureDialogUtil;
import com.soltelor.milemex.event.RefreshUserInfoEvent;
import com.soltelor.milemex.listener.UpdateUserCarToServerListener;
import com.soltelor.milemex.postprocessor.BlurPostProcessor;
import com.soltelor.milemex.response.ColloectRouteResponse;
import com.soltelor.milemex.response.UpdateLogoResponse;
import com.soltelor.milemex.response.UserCollectResponse;
import com.soltelor.milemex.ui.MileMexHomeNewActivity;
import com.soltelor.milemex.ui.MileMexSettingActivity;
import com.soltelor.milemex.ui.LoginActivity;
import com.soltelor.milemex.ui.R;
import com.soltelor.milemex.ui.presenter.imp.HomeUserInfoFragmentPresenter;
import com.soltelor.milemex.widget.StickyLayout;
import com.soltelor.milemex.widget.itemdecoration.SpacesItemDecoration;
import com.soltelor.milemex.widget.wraprecyclerview.WrapRecyclerView;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.milemex.common.FileUtil;
import com.milemex.common.ScreenUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Handles clicks for its own views and for dialog button ids, since it is passed as the listener
 * to the picture dialog. It forwards car updates to the presenter and tells the sticky layout when
 * to take over a touch.
 */
public class HomeUserInfoFragment extends BaseFragment implements View.OnClickListener, UpdateUserCarToServerListener,StickyLayout.OnGiveUpTouchEventListener {

    /**
     * Attached to the context in onCreate and detached in onDestroy, so it is only used between
     * those calls.
     */
    private HomeUserInfoFragmentPresenter mPresenter;

    /**
     * Non-null after the first onCreateView, so later calls return the same view without inflating
     * again or repeating the first collection query.
     */
    private View mRootView;

    private StickyLayout stickyLayout;
    private View settingView;
    private SimpleDraweeView topDefaultView;

    private SimpleDraweeView userIco;
    private TextView userName;

    private TextView collectNote;
    private WrapRecyclerView collectList;
    private UserCollectListAdapter collectListAdapter;

    /**
     * Shared by both placeholder branches of refreshUserBasicInfo; each branch sets its
     * placeholder before build, so the previous choice is replaced.
     */
    private GenericDraweeHierarchyBuilder builder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mPresenter = new HomeUserInfoFragmentPresenter();
        mPresenter.attach(getContext());

        builder = new GenericDraweeHierarchyBuilder(getResources());

        // EventBus rejects registering the same subscriber twice, so this must stay paired with
        // the single unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mRootView == null) {
            mRootView = getLayoutInflater(savedInstanceState).inflate(R.layout.fragment_home_userinfo_layout, null);

            stickyLayout = (StickyLayout) mRootView.findViewById(R.id.sticky_layout);
            settingView = mRootView.findViewById(R.id.setting_btn);
            topDefaultView = (SimpleDraweeView)mRootView.findViewById(R.id.top_view);
            userIco = (SimpleDraweeView)mRootView.findViewById(R.id.user_ico);
            userName = (TextView)mRootView.findViewById(R.id.user_name);
            collectNote = (TextView)mRootView.findViewById(R.id.collect_note);
            collectList = (WrapRecyclerView)mRootView.findViewById(R.id.collect_list);

            // The sticky layout calls giveUpTouchEvent to decide whether the header or the list
            // handles a drag.
            stickyLayout.setOnGiveUpTouchEventListener(this);

            userIco.setOnClickListener(this);
            settingView.setOnClickListener(this);

            // initViews creates collectListAdapter, which refreshUserCollectInfo and the event
            // handlers use. The first query runs without a loading dialog.
            initViews();
            queryUserCollect(false);
        }

        return mRootView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.user_ico: {
                // Logged-in users get the camera-or-gallery dialog with this fragment as its
                // listener, so its choices come back as the from_camera and from_photo cases
                // below.
                if (mileMexApplication.isLogin()) {
                    SelectPictureDialogUtil.getInstance().show(getContext(), this);
                } else {
                    Intent intent = new Intent(getContext(), LoginActivity.class);
                    intent.putExtra("user", GlobalDataUtil.getInstance().getUmengUser());
                    intent.putExtra("next_activity", 1);
                    startActivity(intent);
                }
                break;
            }
            case R.id.ext_left_btn: {
                CarMediaCommDialogUtil.getInstance().dismiss();
                break;
            }
            case R.id.ext_right_btn: {
                CarMediaCommDialogUtil.getInstance().dismiss();
                // Unlike the avatar path, this login intent carries no "user" extra.
                Intent intent = new Intent(getContext(), LoginActivity.class);
                intent.putExtra("next_activity", 1);
                startActivity(intent);
                break;
            }
            // The host must be MileMexHomeNewActivity. Any other host makes this cast throw
            // ClassCastException.
            case R.id.from_camera: {
                ((MileMexHomeNewActivity)getContext()).fromCamera();
                break;
            }
            case R.id.from_photo: {
                ((MileMexHomeNewActivity)getContext()).fromPhoto();
                break;
            }
            case R.id.setting_btn: {
                Intent intent = new Intent(getContext(), MileMexSettingActivity.class);
                startActivity(intent);
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        // A vertical list with 10dp spacing. The adapter starts with no data and is filled later
        // through setMemberRouteList.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        collectList.setLayoutManager(linearLayoutManager);
        collectList.addItemDecoration(new SpacesItemDecoration(ScreenUtils.dip2px(getContext(), 10), true));
        collectListAdapter = new UserCollectListAdapter(null, getContext());
        collectList.setAdapter(collectListAdapter);
        refreshUserBasicInfo();
    }

    @Override
    public void onResume() {
        super.onResume();

        MobclickAgent.onPageStart("UserInfoScreen");

        // Logged-out users trigger no query here. With cached collections the list is only made
        // visible again; its contents are not reloaded.
        if (mileMexApplication.isLogin()) {
            if (mileMexApplication.getUser_2().getCollectModels() != null) {
                collectNote.setVisibility(View.GONE);
                collectList.setVisibility(View.VISIBLE);
            } else {
                // No cache yet, so a query runs with the loading dialog, which the
                // UserCollectResponse handler dismisses.
                queryUserCollect(true);
            }
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("UserInfoScreen");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);

        mPresenter.detach();

        // Leak watching runs only when the application supplies a RefWatcher.
        if (mileMexApplication.getRefWatcher() != null) {
            mileMexApplication.getRefWatcher().watch(this);
        }
    }

    /**
     * Left empty; loading happens in onCreateView, onResume and the event handlers instead.
     */
    @Override
    protected void lazyLoad() {

    }

    /**
     * The member id is sent as a string. The reply comes back asynchronously as a
     * UserCollectResponse event, not as a return value.
     */
    private void queryUserCollect(boolean showLoadingDialog) {
        if (showLoadingDialog) {
            MileMexLoadingDialogUtil.getInstance().show(getContext());
        }
        mPresenter.queryUserCollect(String.valueOf(mileMexApplication.getUser_2().getMemberId()));
    }

    /**
     * The placeholder depends on login state, and both variants are rounded to a circle. The
     * header is the same icon loaded through BlurPostProcessor.
     */
    private void refreshUserBasicInfo() {
        if (!mileMexApplication.isLogin()) {
            GenericDraweeHierarchy hierarchy1 = builder.setPlaceholderImage(getResources().getDrawable(R.drawable.userinfo_top_ico_visit_head)).build();
            RoundingParams roundingParams = new RoundingParams();
            roundingParams.setRoundAsCircle(true);
            hierarchy1.setRoundingParams(roundingParams);
            userIco.setHierarchy(hierarchy1);
        } else {
            GenericDraweeHierarchy hierarchy1 = builder.setPlaceholderImage(getResources().getDrawable(R.drawable.userinfo_top_ico_head)).build();
            RoundingParams roundingParams = new RoundingParams();
            roundingParams.setRoundAsCircle(true);
            hierarchy1.setRoundingParams(roundingParams);
            userIco.setHierarchy(hierarchy1);
        }

        // With an empty icon path, both image views are cleared.
        if (!TextUtils.isEmpty(mileMexApplication.getUser_2().getIcon())) {
            // The stored icon is a relative path; FileUtil.connectFilePath joins it to the server
            // base to form the full image URL.
            Uri imgUri = Uri.parse(FileUtil.connectFilePath("http://app-server.example", mileMexApplication.getUser_2().getIcon()));
            userIco.setImageURI(imgUri);

            ImageRequest blurImg = ImageRequestBuilder.newBuilderWithSource(imgUri)
                    .setPostprocessor(new BlurPostProcessor(getContext(), 10))
                    .build();
            // Passing the old controller lets Fresco reuse it rather than building the header's
            // controller from scratch.
            PipelineDraweeController controller1 = (PipelineDraweeController) Fresco.newDraweeControllerBuilder()
                    .setImageRequest(blurImg)
                    .setOldController(topDefaultView.getController())
                    .build();
            topDefaultView.setController(controller1);
        } else {
            userIco.setImageURI((Uri) null);
            topDefaultView.setController(null);
        }

        // The logged-out branch sets a fixed prompt and leaves visibility unchanged. The logged-in
        // branch shows the alias and forces the view visible.
        if (!mileMexApplication.isLogin()) {
            userName.setText("注册送车牌");
        } else {
            userName.setText(mileMexApplication.getUser_2().getAlias());
            userName.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A null list and an empty list both show the note and hide the list.
     */
    private void refreshUserCollectInfo() {
        if (mileMexApplication.getUser_2().getCollectModels() == null || mileMexApplication.getUser_2().getCollectModels().size() == 0) {
            collectNote.setVisibility(View.VISIBLE);
            collectList.setVisibility(View.GONE);
        } else {
            collectListAdapter.setMemberRouteList(mileMexApplication.getUser_2().getCollectModels());
            collectNote.setVisibility(View.GONE);
            collectList.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 用户收藏查询响应事件
     *
     * @param userCollectResponse
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UserCollectResponse userCollectResponse) {
        // Dismissed first on every reply, including failures, because queryUserCollect may have
        // shown the dialog.
        MileMexLoadingDialogUtil.getInstance().dismiss();
        //如果请求成功且是当前用户, 则刷新收藏信息
        if (userCollectResponse.getErrorCode() == 0 && userCollectResponse.getMemberInfo().getMemberId() == mileMexApplication.getUser_2().getMemberId()) {
            int userCarCount = userCollectResponse.getMemberInfo().getMemberCarSize();
            int userMedalCount = userCollectResponse.getMemberInfo().getMemberMedalSize();
            int userCollectCount = userCollectResponse.getMemberInfo().getMemberCollectListSize();

            // The counts are cached on the user; only the route list is shown here.
            mileMexApplication.getUser_2().setMemberCarSize(userCarCount);
            mileMexApplication.getUser_2().setMemberMedalSize(userMedalCount);
            mileMexApplication.getUser_2().setMemberCollectListSize(userCollectCount);

            // Stored before the refresh because refreshUserCollectInfo reads the routes back from
            // the cache.
            mileMexApplication.getUser_2().setCollectModels(userCollectResponse.getMemberRouteList());

            refreshUserCollectInfo();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RefreshUserInfoEvent refreshUserInfoEvent) {
        Log.d(HomeAchievementFragment.class.getSimpleName(), "RefreshUserInfoEvent");
        // Redraws the header, clears the shown routes, then queries again. The loading dialog
        // appears only when nothing is cached.
        refreshUserBasicInfo();
        collectListAdapter.setMemberRouteList(null);
        queryUserCollect(mileMexApplication.getUser_2().getCollectModels() == null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ColloectRouteResponse colloectRouteResponse) {
        // Type "0" reloads the whole list. Any other type removes one route locally: for example,
        // routeId "42" leads to removeByRouteId(42L). A non-numeric routeId makes Long.valueOf
        // throw NumberFormatException.
        if (colloectRouteResponse.getErrorCode() == 0) {
            Map<String, String> params = colloectRouteResponse.getParams();
            if (params.get("type").equals("0")) {
                queryUserCollect(false);
            } else {
                long routeId = Long.valueOf(params.get("routeId"));
                collectListAdapter.removeByRouteId(routeId);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UpdateLogoResponse updateLogoResponse) {
        // The response carries the member id as a string, so the cached id is converted before
        // comparing.
        if (updateLogoResponse.getErrorCode() == 0 && String.valueOf(mileMexApplication.getUser_2().getMemberId()).equals(updateLogoResponse.getMemberId())) {
            // Cached first so that a later refreshUserBasicInfo shows the new icon. The lines
            // below repeat its avatar and blurred-header loading.
            mileMexApplication.getUser_2().setIcon(updateLogoResponse.getIconpath());
            Uri imgUri = Uri.parse(FileUtil.connectFilePath("http://app-server.example", mileMexApplication.getUser_2().getIcon()));
            userIco.setImageURI(imgUri);

            ImageRequest blurImg = ImageRequestBuilder.newBuilderWithSource(imgUri)
                    .setPostprocessor(new BlurPostProcessor(getContext(), 10))
                    .build();
            PipelineDraweeController controller1 = (PipelineDraweeController) Fresco.newDraweeControllerBuilder()
                    .setImageRequest(blurImg)
                    .setOldController(topDefaultView.getController())
                    .build();
            topDefaultView.setController(controller1);
        }
    }

    @Override
    public void updateUserCarToServer(String memberCarId) {
        // Delegates to the presenter without touching any views.
        mPresenter.updateUserCarToServer(memberCarId);
    }

    @Override
    public boolean giveUpTouchEvent(MotionEvent event) {
        // The layout takes over only when the list cannot scroll further up. At the top,
        // canScrollVertically(-1) is false and this returns true. Part way down it returns false
        // and the list keeps the drag.
        return !collectList.canScrollVertically(-1);
    }
}

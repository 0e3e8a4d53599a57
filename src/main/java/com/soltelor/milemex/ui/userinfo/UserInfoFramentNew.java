/*
 * Shows the user profile tab: a round avatar, a blurred copy of that avatar as a header image, the
 * user's display name, and buttons for saved routes, orders and settings. The view tree is
 * inflated once and cached, then filled by refreshUserBasicInfo from the application's login state
 * and user object. Later changes arrive through EventBus: a refresh event redraws everything, and
 * a logo-update response swaps in the new avatar. The fragment is its own click listener for its
 * buttons and for dialog buttons, and it sends guests to the login screen for actions that need an
 * account.
 */
package com.soltelor.milemex.ui.userinfo;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.soltelor.milemex.common.GlobalDataUtil;
import com.soltelor.milemex.dialog.CarMediaCommDialogUtil;
import com.soltelor.milemex.dialog.SelectPictureDialogUtil;
import com.soltelor.milemex.event.RefreshUserInfoEvent;
import com.soltelor.milemex.postprocessor.BlurPostProcessor;
import com.soltelor.milemex.response.UpdateLogoResponse;
import com.soltelor.milemex.ui.MileMexHomeNewActivity;
import com.soltelor.milemex.ui.MileMexSettingActivity;
import com.soltelor.milemex.ui.LoginActivity;
import com.soltelor.milemex.ui.R;
import com.soltelor.milemex.ui.collect.MyCollectActivity;
import com.soltelor.milemex.ui.fragment.BaseFragment;
import com.soltelor.milemex.ui.fragment.HomeAchievementFragment;
import com.soltelor.milemex.ui.yz.YzUserInfoActivity;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.milemex.common.FileUtil;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 我的
 */
public class UserInfoFramentNew extends BaseFragment implements View.OnClickListener {
    private View mRootView;
    private SimpleDraweeView topDefaultView;
    private SimpleDraweeView userIco;
    private TextView userName;
    /**
     * One builder is shared by every refresh; each call sets a new placeholder on it and builds a
     * fresh hierarchy from it.
     */
    private GenericDraweeHierarchyBuilder builder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        builder = new GenericDraweeHierarchyBuilder(getResources());

        // Registered here and unregistered in onDestroy, so events reach the fragment for its
        // whole lifetime, including while its view is not on screen.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is inflated only on the first call and returned as is afterwards, so the
        // listeners and the first refresh are not repeated; later updates come from the event
        // handlers.
        if (mRootView == null) {
            mRootView = getLayoutInflater(savedInstanceState).inflate(R.layout.fragment_userinfo_layout_new, null);
            topDefaultView = (SimpleDraweeView) mRootView.findViewById(R.id.top_view);

            userIco = (SimpleDraweeView) mRootView.findViewById(R.id.user_ico);
            userName = ((TextView) mRootView.findViewById(R.id.user_name));

            userIco.setOnClickListener(this);
            mRootView.findViewById(R.id.my_collect).setOnClickListener(this);
            mRootView.findViewById(R.id.my_order).setOnClickListener(this);
            mRootView.findViewById(R.id.setting_btn).setOnClickListener(this);

            refreshUserBasicInfo();
        }
        return mRootView;
    }

    @Override
    protected void lazyLoad() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause so that the analytics page time covers only the time
        // this tab is in the foreground.
        MobclickAgent.onPageStart("UserInfoScreen");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("UserInfoScreen");
    }

    /**
     * 刷新用户的基本信息
     */
    private void refreshUserBasicInfo() {

        // The placeholder differs for guests and logged-in users; both get circular rounding so
        // the avatar always shows as a circle.
        GenericDraweeHierarchy draweeHierarchy;
        if (!mileMexApplication.isLogin()) {
            draweeHierarchy = builder.setPlaceholderImage(getResources().getDrawable(R.drawable.userinfo_top_ico_visit_head))
                    .build();
            RoundingParams roundingParams = new RoundingParams();
            roundingParams.setRoundAsCircle(true);
            draweeHierarchy.setRoundingParams(roundingParams);
            userIco.setHierarchy(draweeHierarchy);
        } else {
            draweeHierarchy = builder.setPlaceholderImage(getResources().getDrawable(R.drawable.userinfo_top_ico_head))
                    .build();
            RoundingParams roundingParams = new RoundingParams();
            roundingParams.setRoundAsCircle(true);
            draweeHierarchy.setRoundingParams(roundingParams);
            userIco.setHierarchy(draweeHierarchy);
        }
        // Runs only when the user has a stored icon path; otherwise the header image is left as it
        // was. The same URI feeds both the avatar and, through BlurPostProcessor with 10 as its
        // argument, the blurred header.
        if (!TextUtils.isEmpty(mileMexApplication.getUser_2().getIcon())){
            Uri uri = Uri.parse(FileUtil.connectFilePath("http://app-server.example", mileMexApplication.getUser_2().getIcon()));
            userIco.setImageURI(uri);

            ImageRequest request = ImageRequestBuilder
                    .newBuilderWithSource(uri)
                    .setPostprocessor(new BlurPostProcessor(getContext(), 10))
                    .build();

            PipelineDraweeController controller = (PipelineDraweeController)
                    Fresco.newDraweeControllerBuilder()
                            .setImageRequest(request)
                            .setOldController(topDefaultView.getController())
                            .build();

            topDefaultView.setController(controller);
        }
        // Guests see a fixed prompt in place of a name; logged-in users see their alias, and the
        // name view is made visible.
        if (!mileMexApplication.isLogin()) {
            userName.setText("注册送车牌");
        } else {
            userName.setText(mileMexApplication.getUser_2().getAlias());
            userName.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // The leak watcher is optional; when the application has one, the destroyed fragment is
        // handed to it to be watched.
        if(mileMexApplication.getRefWatcher() != null) {
            mileMexApplication.getRefWatcher().watch(this);
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.user_ico:
                if (mileMexApplication.isLogin()) {
                    // Passes this fragment as the dialog's listener, so the camera and photo
                    // choices come back to the from_camera and from_photo cases below.
                    SelectPictureDialogUtil.getInstance().show(getContext(), this);
                } else {
                    intent = new Intent(getContext(), LoginActivity.class);
                    // Guests go to LoginActivity with the user object from GlobalDataUtil and
                    // next_activity set to 1; the order and collect buttons below send the same
                    // extras.
                    intent.putExtra("user", GlobalDataUtil.getInstance().getUmengUser());
                    intent.putExtra("next_activity", 1);
                    startActivity(intent);
                }
                break;
            case R.id.ext_left_btn:
                CarMediaCommDialogUtil.getInstance().dismiss();
                break;
            // Confirming the dialog closes it and opens login, here without the user extra.
            case R.id.ext_right_btn:
                CarMediaCommDialogUtil.getInstance().dismiss();
                intent = new Intent(getContext(), LoginActivity.class);
                intent.putExtra("next_activity", 1);
                startActivity(intent);
                break;
            // Assumes the host activity is MileMexHomeNewActivity; any other host throws
            // ClassCastException.
            case R.id.from_camera:
                ((MileMexHomeNewActivity) getContext()).fromCamera();
                break;
            case R.id.from_photo:
                ((MileMexHomeNewActivity) getContext()).fromPhoto();
                break;
            case R.id.setting_btn:
                intent = new Intent(getContext(), MileMexSettingActivity.class);
                startActivity(intent);
                break;

            // Orders and saved routes need an account; guests are sent to login instead.
            case R.id.my_order:
                if (mileMexApplication.isLogin()) {
                    intent = new Intent(getContext(), YzUserInfoActivity.class);
                    startActivity(intent);
                } else {
                    intent = new Intent(getContext(), LoginActivity.class);
                    intent.putExtra("user", GlobalDataUtil.getInstance().getUmengUser());
                    intent.putExtra("next_activity", 1);
                    startActivity(intent);
                }
                break;
            case R.id.my_collect:
                if (mileMexApplication.isLogin()) {
                    intent = new Intent(getContext(), MyCollectActivity.class);
                    startActivity(intent);
                } else {
                    intent = new Intent(getContext(), LoginActivity.class);
                    intent.putExtra("user", GlobalDataUtil.getInstance().getUmengUser());
                    intent.putExtra("next_activity", 1);
                    startActivity(intent);
                }
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RefreshUserInfoEvent event) {
        Log.d(HomeAchievementFragment.class.getSimpleName(),
                "RefreshUserInfoEvent");
        refreshUserBasicInfo();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UpdateLogoResponse updateLogoResponse) {
        // Applies the new icon only on success (error code 0) and when the response belongs to the
        // current member, comparing member ids as text: a member id of 42 must match the string
        // "42". The new path is stored on the in-memory user before both images are reloaded from
        // it.
        if (updateLogoResponse.getErrorCode() == 0 && String.valueOf(mileMexApplication.getUser_2().getMemberId()).equals(updateLogoResponse.getMemberId())) {
            mileMexApplication.getUser_2().setIcon(updateLogoResponse.getIconpath());
            Uri uri = Uri.parse(FileUtil.connectFilePath("http://app-server.example", mileMexApplication.getUser_2().getIcon()));
            userIco.setImageURI(uri);

            ImageRequest request = ImageRequestBuilder
                    .newBuilderWithSource(uri)
                    .setPostprocessor(new BlurPostProcessor(getContext(), 10))
                    .build();

            PipelineDraweeController controller = (PipelineDraweeController)
                    Fresco.newDraweeControllerBuilder()
                            .setImageRequest(request)
                            .setOldController(topDefaultView.getController())
                            .build();

            topDefaultView.setController(controller);
        }
    }
}

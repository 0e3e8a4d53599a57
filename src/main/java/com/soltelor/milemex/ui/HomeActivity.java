/*
 * Hosts the main screen as a ViewPager of three fragments that opens on the middle one, and passes
 * avatar-change results back to an AvatarPresenter. onCreate registers with EventBus, sets window
 * flags, injects views, creates the presenter, lets it read the launching intent and obtains the
 * shared SoundPoolUtil before building the pager. onDestroy undoes the EventBus registration and
 * drops the activity from the application's activity manager. Picture picking, camera capture and
 * cropping are started through the presenter, and their results reach onActivityResult, where each
 * request code decodes the temporary image file for upload, starts a crop or saves the cropped
 * URI. Back presses return to the middle page and exit only on a quick second press.
 */
package com.soltelor.milemex.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.soltelor.milemex.R;
import com.soltelor.milemex.application.MileMexApplication;
import com.soltelor.milemex.event.FinishEvent;
import com.soltelor.milemex.event.HomeRefreshEvent;
import com.soltelor.milemex.util.SoundPoolUtil;
import com.soltelor.milemex.ui.presenter.imp.AvatarPresenter;
import com.soltelor.milemex.ui.fragment.HomeFragment;
import com.soltelor.milemex.ui.fragment.RealTimeFeedFragment;
import com.soltelor.milemex.ui.fragment.UserCenterFragment;
import com.milemex.common.BitmapUtil;
import com.milemex.common.GetPathUtil;
import com.milemex.ioc.ViewUtils;
import com.milemex.ioc.annotation.ContentView;
import com.milemex.ioc.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.LinkedList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 首页的入口活动类
 */
@ContentView(R.layout.activity_home)
public class HomeActivity extends FragmentActivity implements ViewPager.PageTransformer {

    @ViewInject(R.id.home_view_pager)
    private ViewPager homeViewPager;

    /**
     * Pages in the order onCreate adds them: 0 user center, 1 home, 2 real-time feed.
     */
    LinkedList<Fragment> fragments = new LinkedList<>();
    private FragmentManager fragmentManager;
    /**
     * onBackPressed treats the value 1 as the home page; any other value sends a back press to
     * page 1.
     */
    int currentFragment = 0;

    private Fragment userCenterFragment;
    private HomeFragment homeFragment;
    private RealTimeFeedFragment realTimeFeedFragment;
    private AvatarPresenter mPresenter; // 头像更改的功能模块
    private String mAlbumPicturePath; // 相册里面图片的Path路径

    private MileMexApplication mileMexApplication;

    private long firstTime = -1; // 记录第一次按下返回键的时间

    /**
     * Holds the most recent avatar decoded from the presenter's temporary image file before it is
     * handed to uploadAvatar.
     */
    private Bitmap bitmap = null;

    /**
     * Calls getInstance without playing anything, so SoundPoolUtil is first reached during
     * onCreate rather than on a later playSound.
     */
    private void initSoundPool() {
        SoundPoolUtil.getInstance(mileMexApplication);
    }

    public ViewPager getHomeViewPager() {
        return homeViewPager;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Codes 20, 40 and 30 all decode the presenter's temporary image file and upload it, 50
        // turns an album pick into a file path and starts a crop, and 10 saves the cropped file's
        // URI; the branches differ in which result codes produce a toast.
        if (requestCode == 20) {
            // A RESULT_OK without data fails both checks here, so nothing happens and no toast is
            // shown.
            if (resultCode == Activity.RESULT_OK && data != null) {
                bitmap = BitmapUtil.decodeUriAsBitmap(this, Uri.fromFile(mPresenter.getTempImageFile()));
                mPresenter.uploadAvatar(bitmap);
            } else if (resultCode == Activity.RESULT_CANCELED) {
                Toast.makeText(this, "取消头像设置", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == 50) { // 相册选择照片设置头像
            if (resultCode == Activity.RESULT_OK && data != null) {
                // GetPathUtil turns the URI returned by the picker into a file path, which is
                // wrapped again as a file URI for the crop step.
                mAlbumPicturePath = GetPathUtil.getPath(getApplicationContext(), data.getData());
                mPresenter.cropImage(Uri.fromFile(new File(mAlbumPicturePath)));
            } else if (resultCode == Activity.RESULT_CANCELED) {
                Toast.makeText(this, "取消头像设置", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == 40) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                bitmap = BitmapUtil.decodeUriAsBitmap(this, Uri.fromFile(mPresenter.getTempImageFile()));
                mPresenter.uploadAvatar(bitmap);
            } else {
                Toast.makeText(this, "取消头像设置", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == 10) { // 图片裁剪的结果值
            // The crop result needs no data; the URI saved is that of the presenter's temporary
            // image file.
            if (resultCode == Activity.RESULT_OK) {
                mPresenter.saveAvatarUri(Uri.fromFile(mPresenter.getTempImageFile()));
            } else {
                Toast.makeText(this, "取消头像设置", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == 30) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                bitmap = BitmapUtil.decodeUriAsBitmap(this, Uri.fromFile(mPresenter.getTempImageFile()));
                mPresenter.uploadAvatar(bitmap);
            } else if (resultCode == Activity.RESULT_CANCELED){
                Toast.makeText(this, "取消头像设置", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, "设置头像失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (currentFragment == 1) {
            // While the home fragment's animation runs, back presses are ignored entirely.
            if (!homeFragment.isAnimatorIsRunning()) {
                if (!homeFragment.isOpen()) {
                    // Example: presses at 1000 ms and 1300 ms are 300 ms apart, within 400, so the
                    // process exits; at 1000 ms and 1500 ms the gap is 500, so the toast shows
                    // again and firstTime becomes 1500.
                    long secondTime = System.currentTimeMillis();
                    // 如果firstTime小于0，那么就是第一次按下返回键，需要toast提示信息。
                    if (firstTime < 0 || (secondTime - firstTime) > 400) {
                        Toast.makeText(this, "再按一次退出应用", Toast.LENGTH_SHORT).show();
                        firstTime = secondTime;
                    } else {
                        System.exit(0);
                    }
                } else {
                    // When the home fragment is open, back closes it instead of counting toward
                    // the exit presses.
                    homeFragment.closeLaohuji();
                }
            }
        } else {
            // From any other page, back returns to the home page at index 1.
            this.setSelectFragment(1);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(HomeActivity.class.getSimpleName(), "onCreate()方法");
        // Paired with unregister in onDestroy; the FinishEvent subscriber only receives events
        // while registered.
        EventBus.getDefault().register(this);

        // On KitKat and later the status bar is made translucent so content can extend under it;
        // older versions hide it with full screen instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        // Fills homeViewPager from its @ViewInject annotation, which has to happen before the
        // pager is configured below.
        ViewUtils.inject(this);
        // The presenter has to exist before handleIntent and before any result reaches
        // onActivityResult, which dereferences it.
        mPresenter = new AvatarPresenter(this);
        // This must be set before initSoundPool, which passes it to SoundPoolUtil.
        mileMexApplication = (MileMexApplication) getApplication();

        // 第一步：处理启动该界面的Intent
        mPresenter.handleIntent();

        // 第二步：初始化SoundPool
        initSoundPool();

        userCenterFragment = new UserCenterFragment();
        homeFragment = new HomeFragment();
        realTimeFeedFragment = new RealTimeFeedFragment();

        fragments.add(userCenterFragment);
        fragments.add(homeFragment);
        fragments.add(realTimeFeedFragment);

        fragmentManager = getSupportFragmentManager();
        homeViewPager.addOnPageChangeListener(new PageChangeListener(this));
        homeViewPager.setPageTransformer(true, this);
        homeViewPager.setAdapter(new HomePagerAdapter(this, fragmentManager));
        // Called after setAdapter, because a ViewPager without an adapter has no page to select.
        homeViewPager.setCurrentItem(1);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Mirrors the registration in onCreate so EventBus keeps no reference to the destroyed
        // activity.
        EventBus.getDefault().unregister(this);

        // The manager may be null, in which case removal is skipped.
        if (mileMexApplication.getActivityManager() != null) {
            mileMexApplication.getActivityManager().removeActivity(this);
        }
    }

    /**
     * Any FinishEvent posted while this activity is registered closes it on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FinishEvent event) {
        this.finish();
    }

    @Override
    public void onNewIntent(Intent intent) {
        Log.d(HomeActivity.class.getSimpleName(), "onNewIntent()方法");
        super.onNewIntent(intent);
        // Re-runs the presenter's intent handling for the new launch, then posts HomeRefreshEvent
        // so subscribers can refresh.
        mPresenter.handleIntent();
        EventBus.getDefault().post(new HomeRefreshEvent());
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with onResume so the Umeng analytics agent can track this screen's session.
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    /**
     * num is passed straight to SoundPoolUtil.play, which decides which sound it selects.
     */
    public void playSound(int num) {
        SoundPoolUtil.getInstance(mileMexApplication).play(num);
    }

    public void selectImageUri() {
        this.mPresenter.selectImage();
    }

    public void selectImageUriAfterKikat() {
        this.mPresenter.selectImageAfterKitKat();
    }

    public void selectImageUriFromCamera() {
        this.mPresenter.selectImageFromCamera();
    }

    /**
     * Same effect as setSelectFragment; both only move the pager to the given index.
     */
    public void setHomeViewPagerPosition(int index) {
        homeViewPager.setCurrentItem(index);
    }

    public void setSelectFragment(int position) {
        homeViewPager.setCurrentItem(position);
    }

    @Override
    public void transformPage(View page, float position) {
    }

}

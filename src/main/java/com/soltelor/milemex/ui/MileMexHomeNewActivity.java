/*
 * Runs a four-tab home screen and a flow for changing the user's avatar. Tab clicks and the
 * "currentposition" intent extra both go through setCuurentTab. It marks the matching tab view as
 * selected, then creates that tab's fragment on first use and shows it in the container. For the
 * avatar, fromCamera and fromPhoto dismiss the picture dialog and call the presenter. Results come
 * back in onActivityResult, which asks Dexter for storage permission before cropping, then decodes
 * the cropped file at mPresenter.getFiletwo() and passes the bitmap to updateUserLog. While
 * registered on EventBus, a SignOutEvent closes the activity.
 */
package com.soltelor.milemex.ui;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.soltelor.milemex.dialog.SelectPictureDialogUtil;
import com.soltelor.milemex.event.SignOutEvent;
import com.soltelor.milemex.ui.fragment.HomeAchievementFragment;
import com.soltelor.milemex.ui.fragment.HomeRouteSubjectFragment;
import com.soltelor.milemex.ui.fragment.RealTimeFeedFragment;
import com.soltelor.milemex.ui.presenter.imp.MileMexHomePresenter;
import com.soltelor.milemex.ui.shoplist.ShopListFragment;
import com.soltelor.milemex.ui.userinfo.UserInfoFramentNew;
import com.milemex.common.BitmapUtil;
import com.milemex.common.GetPathUtil;
import com.milemex.ioc.ViewUtils;
import com.milemex.ioc.annotation.ContentView;
import com.milemex.ioc.annotation.ViewInject;
import com.milemex.ioc.annotation.event.OnClick;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.single.EmptyPermissionListener;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@ContentView(R.layout.activity_milemex_home_layout_new)
public class MileMexHomeNewActivity extends BaseFragmentActivity {


    @ViewInject(R.id.title_layout)
    private View titleView;

    @ViewInject(R.id.find_long_layout)
    private View findLongImg;

    @ViewInject(R.id.shop_layout)
    private View shopImg;

    @ViewInject(R.id.shequ_layout)
    private View shequImg;

    @ViewInject(R.id.self_layout)
    private View selfImg;

    private MileMexHomePresenter mPresenter;

    private Bitmap bitmap = null;

    private HomeRouteSubjectFragment findLongFragment;
    private HomeAchievementFragment achievementFragment;
    private ShopListFragment shopListFragment;
    private RealTimeFeedFragment realTimeFeedFragment;
    private UserInfoFramentNew userInfoFragment;

    private String mAlbumPicturePath;
    private Uri mAlbumPictureUri;

    /**
     * -1 means no tab shown yet, so the first setCuurentTab call always gets past its inequality
     * check; for example, an intent position of 0 changes it from -1 to 0 and shows the first
     * fragment.
     */
    private int currentPosition = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before initViews and setCuurentTab, which both use the annotated view fields.
        ViewUtils.inject(this);
        EventBus.getDefault().register(this);

        mPresenter = new MileMexHomePresenter(this);

        initViews();

        // Set before getIntentData, because its setCuurentTab call makes the first showFragment
        // call.
        setFragmentContainerId(R.id.fragment_container);

        getIntentData();

    }

    private void getIntentData() {
        // A missing extra gives 0, the first tab.
        int position = getIntent().getIntExtra("currentposition", 0);
        setCuurentTab(position);
    }


    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A reused instance only switches tabs here; if the extra equals the tab already shown,
        // setCuurentTab does nothing.
        int position = intent.getIntExtra("currentposition", 0);
        setCuurentTab(position);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreate.
        EventBus.getDefault().unregister(this);
        mPresenter.onDestroy();
        // The leak watcher is optional and is used only when the application provides one.
        if (mileMexApplication.getRefWatcher() != null) {
            mileMexApplication.getRefWatcher().watch(this);
        }
    }

    private void initViews() {

        // Pre-marks the first tab; shequImg is left as it is here and is set by setCuurentTab.
        findLongImg.setSelected(true);
        shopImg.setSelected(false);
        selfImg.setSelected(false);
    }

    @OnClick({R.id.find_long_layout, R.id.shop_layout, R.id.shequ_layout, R.id.self_layout})
    public void onClick(View view) {
        // Each tab view maps to an index from 0 to 3 that matches the cases in setCuurentTab, and
        // clicking the tab already shown does nothing.
        switch (view.getId()) {
            case R.id.find_long_layout:
                if (currentPosition != 0) {
                    setCuurentTab(0);
                }
                break;
            case R.id.shop_layout:
                if (currentPosition != 1) {
                    setCuurentTab(1);
                }
                break;
            case R.id.shequ_layout:
                if (currentPosition != 2) {
                    setCuurentTab(2);
                }
                break;
            case R.id.self_layout:
                if (currentPosition != 3) {
                    setCuurentTab(3);
                }
                break;
            default:
                break;
        }

    }

    /**
     * MAIN delivery lets finish run on the UI thread whatever thread posted the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SignOutEvent event) {
        finish();
    }

    @TargetApi(19)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }


    /**
     * Runs after storage permission for an album pick: it turns the URI stored by onActivityResult
     * into a file path and asks the presenter to crop that file.
     */
    EmptyPermissionListener cropFileImagePermissionListener = new EmptyPermissionListener() {
        @Override
        public void onPermissionGranted(PermissionGrantedResponse response) {
            mAlbumPicturePath = GetPathUtil.getPath(getApplicationContext(), mAlbumPictureUri);
            Log.i(MileMexHomeNewActivity.class.getSimpleName(), "mAlbumPicturePath：" + mAlbumPicturePath);
            try {
                // If no path is resolved, new File(null) throws a NullPointerException; the catch
                // below logs it and no crop starts.
                mPresenter.cropImageUriAfterKikat(new File(mAlbumPicturePath));
            } catch (Exception e) {
                Log.e("cropFileImage", String.valueOf(e.getMessage()), e);
            }
        }

        @Override
        public void onPermissionDenied(PermissionDeniedResponse response) {
            Toast.makeText(MileMexHomeNewActivity.this, "没有存储空间权限,请打开权限后使用裁剪功能", Toast.LENGTH_SHORT).show();
        }
    };
    /**
     * Crops the file the presenter holds from the camera capture, read again through getFiletwo.
     */
    EmptyPermissionListener cropPhotoImagePermissionListener = new EmptyPermissionListener() {
        @Override
        public void onPermissionGranted(PermissionGrantedResponse response) {
            mPresenter.cropImageUriAfterCamera(mPresenter.getFiletwo());
        }

        @Override
        public void onPermissionDenied(PermissionDeniedResponse response) {
            Toast.makeText(MileMexHomeNewActivity.this, "没有存储空间权限,请打开权限后使用裁剪功能", Toast.LENGTH_SHORT).show();
        }
    };
    /**
     * Starts the camera capture through the presenter only once CAMERA permission is granted.
     */
    EmptyPermissionListener takePhotoPermissionListener = new EmptyPermissionListener() {
        @Override
        public void onPermissionGranted(PermissionGrantedResponse response) {
            mPresenter.selectImageUriFromCamera();
        }

        @Override
        public void onPermissionDenied(PermissionDeniedResponse response) {
            Toast.makeText(MileMexHomeNewActivity.this, "没有存储空间权限,请打开权限后使用拍照功能", Toast.LENGTH_SHORT).show();
        }
    };

    /*
    请求码: 50 相册选图, 10 拍照, 30 和 40 返回裁剪后的头像
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 50) {
            if (resultCode == RESULT_OK && data != null) {
                // Kept in a field because the permission callback runs later and reads it from
                // there.
                mAlbumPictureUri = data.getData();

                // When a Dexter request is already pending, no new check is made, and this result
                // leads to no crop.
                if (!Dexter.isRequestOngoing()) {
                    Dexter.checkPermission(cropFileImagePermissionListener, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
            } else if (resultCode == RESULT_CANCELED) {
                Toast.makeText(MileMexHomeNewActivity.this, "取消头像设置", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == 40) {
            if (resultCode == RESULT_OK && data != null) {
                // The cropped image is read from the presenter's file, not from data; data is only
                // checked for null.
                bitmap = BitmapUtil.decodeUriAsBitmap(MileMexHomeNewActivity.this, Uri.fromFile(mPresenter.getFiletwo()));
                mPresenter.updateUserLog(bitmap);
            } else {
                Toast.makeText(MileMexHomeNewActivity.this, "取消头像设置", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == 10) {
            // No data check here, since the capture result is read from the presenter's file and
            // not from the returned Intent.
            if (resultCode == RESULT_OK) {

                if (!Dexter.isRequestOngoing()) {
                    Dexter.checkPermission(cropPhotoImagePermissionListener, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }

            } else {
                Toast.makeText(MileMexHomeNewActivity.this, "取消头像设置", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == 30) {
            if (resultCode == RESULT_OK && data != null) {
                bitmap = BitmapUtil.decodeUriAsBitmap(MileMexHomeNewActivity.this, Uri.fromFile(mPresenter.getFiletwo()));
                mPresenter.updateUserLog(bitmap);
            } else if (resultCode == RESULT_CANCELED) {
                Toast.makeText(MileMexHomeNewActivity.this, "取消头像设置", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(MileMexHomeNewActivity.this, "设置头像失败", Toast.LENGTH_SHORT).show();
            }

        }

    }


    /**
     * Closes the shared picture dialog first, then asks for CAMERA permission and leaves the
     * capture to the listener.
     */
    public void fromCamera() {
        SelectPictureDialogUtil.getInstance().dismiss();

        if (!Dexter.isRequestOngoing()) {
            Dexter.checkPermission(takePhotoPermissionListener, Manifest.permission.CAMERA);
        }
    }

    public void fromPhoto() {
        SelectPictureDialogUtil.getInstance().dismiss();

        mPresenter.selectImageUri();
    }

    /**
     * Does nothing when the position equals currentPosition; otherwise it stores the position,
     * selects only the matching tab view and shows that tab's fragment.
     */
    public void setCuurentTab(int position) {
        if (currentPosition != position) {
            currentPosition = position;
            switch (currentPosition) {
                case 0:
                    shopImg.setSelected(false);
                    selfImg.setSelected(false);
                    shequImg.setSelected(false);
                    findLongImg.setSelected(true);

                    // Each fragment is created once and kept in its field, so switching back shows
                    // the same instance.
                    if (findLongFragment == null) {
                        findLongFragment = new HomeRouteSubjectFragment();
                    }
                    showFragment(findLongFragment);

                    break;
                case 1:
                    findLongImg.setSelected(false);
                    shequImg.setSelected(false);
                    selfImg.setSelected(false);
                    shopImg.setSelected(true);

                    if (shopListFragment == null) {
                        shopListFragment = new ShopListFragment();
                    }
                    showFragment(shopListFragment);

                    break;
                case 2:
                    shequImg.setSelected(true);
                    findLongImg.setSelected(false);
                    selfImg.setSelected(false);
                    shopImg.setSelected(false);

                    if (realTimeFeedFragment == null) {
                        realTimeFeedFragment = new RealTimeFeedFragment();
                    }
                    showFragment(realTimeFeedFragment);

                    break;
                case 3:
                    shopImg.setSelected(false);
                    findLongImg.setSelected(false);
                    shequImg.setSelected(false);
                    selfImg.setSelected(true);

                    if (userInfoFragment == null) {
                        userInfoFragment = new UserInfoFramentNew();
                    }
                    showFragment(userInfoFragment);

                    break;
                // A position outside 0 to 3 still updates currentPosition but changes no view or
                // fragment; after that, any tab click differs from it and switches normally.
                default:
                    break;
            }
        }
    }
}

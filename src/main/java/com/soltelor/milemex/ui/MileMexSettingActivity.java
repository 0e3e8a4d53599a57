/*
 * Settings screen that shows the app version, hides sign-out when no user is logged in, and routes
 * taps to sign-out, share, about, statement and version-check actions. A version check shows a
 * loading dialog and asks the presenter to check. The answer arrives as a CheckVersionResponse on
 * the event bus, which is registered in onCreate and released in onDestroy. Sign-out and download
 * prompts share one confirmation dialog, and its right button is told apart by a tag. Confirming a
 * download installs an already saved package that passes the check, or otherwise binds the update
 * service, which starts the download once connected.
 */
package com.soltelor.milemex.ui;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.soltelor.milemex.R;
import com.soltelor.milemex.common.GlobalDataUtil;
import com.soltelor.milemex.dao.DbDao;
import com.soltelor.milemex.dialog.CommonDialogUtil;
import com.soltelor.milemex.dialog.MileMexLoadingDialogUtil;
import com.soltelor.milemex.dialog.MileMexShareDialogUtil;
import com.soltelor.milemex.event.SignOutEvent;
import com.soltelor.milemex.model.MileMexShareInfo;
import com.soltelor.milemex.model.VersionInfo;
import com.soltelor.milemex.response.CheckVersionResponse;
import com.soltelor.milemex.service.UploadService;
import com.soltelor.milemex.ui.presenter.imp.MileMexSettingPresenter;
import com.soltelor.milemex.util.MileMexToast;
import com.soltelor.milemex.widget.MedalNameTextView;
import com.milemex.common.ApkUtil;
import com.milemex.common.AppUtil;
import com.milemex.common.FileUtil;
import com.milemex.common.ScreenUtils;
import com.milemex.common.SdCardUtils;
import com.milemex.ioc.annotation.ContentView;
import com.milemex.ioc.annotation.ViewInject;
import com.milemex.ioc.annotation.event.OnClick;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@ContentView(R.layout.activity_setting_layout_new)
public class MileMexSettingActivity extends BaseActivity implements View.OnClickListener {


    @ViewInject(R.id.login_out)
    private MedalNameTextView loginOutView;

    @ViewInject(R.id.version_name)
    private TextView versionNameView;

    @ViewInject(R.id.title_layout)
    private View titleView;

    @ViewInject(R.id.top_ico)
    private View topIcoVew;

    /**
     * Set by the last successful version check; uploadApplication reads it, so it must be filled
     * before a download prompt is confirmed.
     */
    private VersionInfo versionInfo;
    private MileMexSettingPresenter mPresenter;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Registered before any check can be started so the response handler below can receive its
        // result; paired with unregister in onDestroy.
        EventBus.getDefault().register(this);
        mPresenter = new MileMexSettingPresenter(this);
        initViews();
    }

    private void initViews() {
        // On KitKat and later the title is pushed down by the status bar height and the icon gets
        // a 61dp top margin; on older versions the icon margin is 61dp minus the status bar
        // height. For example, at 3x density 61dp is 183 px, and with a 72 px status bar the
        // older-version margin is 111 px.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // The casts assume the title's parent is a FrameLayout and the icon's parent a
            // LinearLayout; any other parent type throws ClassCastException here.
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)titleView.getLayoutParams();
            lp.topMargin = ScreenUtils.getStatusHeight(this);
            titleView.setLayoutParams(lp);

            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)topIcoVew.getLayoutParams();
            params.topMargin = ScreenUtils.dip2px(this, 61);
            topIcoVew.setLayoutParams(params);

        }else{
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)topIcoVew.getLayoutParams();
            params.topMargin = ScreenUtils.dip2px(this, 61) - ScreenUtils.getStatusHeight(this);
            topIcoVew.setLayoutParams(params);
        }

        String version = "版本号：V" + AppUtil.getVersion(this);
        versionNameView.setText(version);
        loginOutView.setBackgroundPaintColor(0xFFF4556A);
        // Sign-out is made invisible rather than gone, so it keeps its space in the layout while
        // no user is logged in.
        if (!mileMexApplication.isLogin()) {
            loginOutView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering stops the bus from delivering version responses to a destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Besides the six ids in the annotation, the activity is also passed to the common dialog,
     * whose left and right button ids are handled here too.
     */
    @Override
    @OnClick({R.id.title_left_btn, R.id.login_out, R.id.recommend, R.id.about_us, R.id.statement, R.id.version_update})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_left_btn:
                finish();
                break;
            case R.id.login_out:
                // Sign-out confirmation; unlike the update prompts it passes no type, and
                // confirming it must yield the tag 0 that the right-button case treats as
                // sign-out.
                CommonDialogUtil.getInstance().showMessage(this, this, this.getString(R.string.hint_sign_out), "取消", "确定");
                break;
            case R.id.statement:
                Intent statementIntent = new Intent(MileMexSettingActivity.this, CopyRightActivity.class);
                startActivity(statementIntent);
                break;
            case R.id.recommend:
                MileMexShareInfo mileMexShareInfo = new MileMexShareInfo();
                mileMexShareInfo.setWebUrl("http://share.example/share/fenxiang.html");
                mileMexShareInfo.setShareTitle(getString(R.string.app_name));
                mileMexShareInfo.setShareText("下载看看吧！");
                mileMexShareInfo.setImgData(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher));
                mileMexShareInfo.setImgUrl("http://static.example/icons/app_icon.png");
                MileMexShareDialogUtil.getInstance().showShareDialog(MileMexSettingActivity.this, mileMexShareInfo, 2);
                break;
            case R.id.about_us:
                Intent aboutIntent = new Intent(MileMexSettingActivity.this, AboutActivity.class);
                startActivity(aboutIntent);
                break;
            case R.id.version_update:
                // The loading dialog stays up until the response handler dismisses it, on success
                // or error.
                MileMexLoadingDialogUtil.getInstance().show(this);
                mPresenter.checkVersion();
                break;
            case R.id.dialog_left_btn:
                CommonDialogUtil.getInstance().dismiss();
                break;
            case R.id.dialog_right_btn:
                CommonDialogUtil.getInstance().dismiss();
                // The tag holds the dialog type: 0 signs the user out, and any other value (update
                // prompts pass 1 or 2) starts the install or download.
                int type = (Integer) view.getTag(R.id.dialog_btn_tag);
                if (type == 0) {
                    // The event is posted before the stored user is deleted and cleared; then the
                    // login screen opens with next_activity -1 and this screen closes.
                    EventBus.getDefault().post(new SignOutEvent());
                    DbDao.deleteUser(mileMexApplication.getDbUtils(), mileMexApplication.getUser_2());
                    mileMexApplication.setUser(null);
                    Intent intent = new Intent(this, LoginActivity.class);
                    intent.putExtra("next_activity", -1);
                    startActivity(intent);
                    finish();
                } else {
                    uploadApplication();
                }
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CheckVersionResponse versionInfoResponse) {
        MileMexLoadingDialogUtil.getInstance().dismiss();
        if (versionInfoResponse.getErrorCode() == 0) {
            versionInfo = versionInfoResponse.getVersionControl();
            // Only a positive visitor limit is copied to the global data; zero or negative leaves
            // the stored value unchanged.
            if (versionInfo != null && versionInfo.getVisiterLimit() > 0) {
                GlobalDataUtil.getInstance().setVisiterLimit(versionInfo.getVisiterLimit());
            }
            if (versionInfo != null) {
                // Update tag 1 means already current, while 2 and 3 show the download prompt with
                // dialog types 1 and 2; any other tag does nothing.
                switch (versionInfo.getUpdateTag()) {
                    case "1":
                        MileMexToast.makeRedText(this, "当前版本已是最新版本", Toast.LENGTH_SHORT).show();
                        break;
                    case "2":
                        CommonDialogUtil.getInstance().showMessage(this, this, versionInfo.getReason(), "取消", "下载", 1);
                        break;
                    case "3":
                        CommonDialogUtil.getInstance().showMessage(this, this, versionInfo.getReason(), "取消", "下载", 2);
                        break;
                }

            }
        } else {
            MileMexToast.makeRedText(this, versionInfoResponse.getErrorMsg(), Toast.LENGTH_SHORT).show();
        }
    }

    private void uploadApplication() {

        // Requires versionInfo from an earlier successful check. The file is expected at SD root +
        // /Milemex/Update/ + the app file name.
        String libSdPath = FileUtil.connectFilePath("/Milemex/Update/", versionInfo.getAppFileName());
        File apk = new File(FileUtil.connectFilePath(SdCardUtils.getSDCardPath(), libSdPath));
        // A saved file is installed only if it passes the package check; a missing or failing file
        // falls back to binding the update service, which receives versionInfo in the intent.
        if (apk.exists()) {
            boolean isOk = ApkUtil.checkApkFile(this, apk.getAbsolutePath());
            if (isOk) {
                ApkUtil.install(this, apk);
            } else {
                Intent intent = new Intent();
                intent.setAction("milemex_update");
                // Setting the package keeps the implicit action resolved inside this app.
                intent.setPackage(getPackageName());
                intent.putExtra("versionInfo", versionInfo);
                bindService(intent, connection, Context.BIND_AUTO_CREATE);
            }
        } else {
            Intent intent = new Intent();
            intent.setAction("milemex_update");
            intent.setPackage(getPackageName());
            intent.putExtra("versionInfo", versionInfo);
            bindService(intent, connection, Context.BIND_AUTO_CREATE);
        }
    }

    /**
     * The same connection object is passed on each bind; once connected, the binder must be the
     * upload service's download manager, and it is told to start downloading.
     */
    private ServiceConnection connection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            UploadService.DownLoadManager downLoadManager = (UploadService.DownLoadManager) iBinder;
            downLoadManager.startDownLoadApk();
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {

        }
    };
}

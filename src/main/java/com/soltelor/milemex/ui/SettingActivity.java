/*
 * Settings screen with a menu list, an audio auto-play switch shown as the list footer, and a
 * login or sign-out button. The switch writes its state both to the application and to SPUtils
 * under audio_auto_play, using 0 for on and 1 for off, and the stored value sets the switch at
 * startup. The button's action depends on the current user's flag: 0 opens LoginActivity, and any
 * other value opens a confirmation dialog whose buttons come back to onClick because this activity
 * is passed as the listener. EventBus subscribers registered in onCreate close the screen on
 * sign-out and show toasts for cleared data and sharing errors.
 */
package com.soltelor.milemex.ui;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.soltelor.milemex.R;
import com.soltelor.milemex.adapter.SettingMenuAdapter;
import com.soltelor.milemex.common.CommonData;
import com.soltelor.milemex.dao.DbDao;
import com.soltelor.milemex.dialog.CommonDialogUtil;
import com.soltelor.milemex.event.ClearDataFinishedEvent;
import com.soltelor.milemex.event.ShareErrorEvent;
import com.soltelor.milemex.event.SignOutEvent;
import com.soltelor.milemex.util.MileMexToast;
import com.soltelor.milemex.widget.ToggleButton;
import com.soltelor.milemex.widget.wraprecyclerview.WrapRecyclerView;
import com.milemex.common.SPUtils;
import com.milemex.common.ScreenUtils;
import com.milemex.ioc.annotation.ContentView;
import com.milemex.ioc.annotation.ViewInject;
import com.milemex.ioc.annotation.event.OnClick;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@ContentView(R.layout.activity_setting_layout)
public class SettingActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.menu_list)
    private WrapRecyclerView menuList;

    private View audioSettingLayout;
    private ToggleButton audioToggleButton;

    @ViewInject(R.id.login_out)
    private TextView loginOutBtn;

    private SettingMenuAdapter settingMenuAdapter;

    @ViewInject(R.id.title_layout)
    private View titleLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        initViews();
    }

    private void initViews() {

        if (Build.VERSION.SDK_INT >= 19) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) titleLayout
                    .getLayoutParams();
            layoutParams.topMargin = ScreenUtils.getStatusHeight(this);
            titleLayout.setLayoutParams(layoutParams);
        }

        audioSettingLayout = View.inflate(this, R.layout.activity_setting_audioset_item, null);
        audioToggleButton = (ToggleButton) audioSettingLayout.findViewById(R.id.audio_toggle);
        // Switch on maps to 0 and off to 1, and the same value goes to the application and to
        // preferences so the two agree.
        audioToggleButton.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                if (on) {
                    mileMexApplication.setAudioAutoPlay(0);
                    SPUtils.put(SettingActivity.this, "audio_auto_play", 0);
                } else {
                    mileMexApplication.setAudioAutoPlay(1);
                    SPUtils.put(SettingActivity.this, "audio_auto_play", 1);
                }

            }
        });

        // A missing preference reads as 0, so auto-play starts switched on.
        int audioAutoPlay = (int) SPUtils.get(this, "audio_auto_play", 0);

        if (audioAutoPlay == 0) {
            audioToggleButton.toggleOn();
        } else {
            audioToggleButton.toggleOff();
        }

        // The audio row is a footer view, so it appears after the menu items from
        // CommonData.settingMenus.
        menuList.addFootView(audioSettingLayout);
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        menuList.setLayoutManager(linearLayoutManager);

        settingMenuAdapter = new SettingMenuAdapter(CommonData.settingMenus, this);
        menuList.setAdapter(settingMenuAdapter);

        // Flag 0 shows the login label and any other value shows the sign-out label, matching the
        // branch onClick takes for the same flag.
        if (mileMexApplication.getUser_2().getFlag() == 0)
            loginOutBtn.setText("登录");
        else
            loginOutBtn.setText("注销登录");
    }

    @Override
    @OnClick({R.id.fanhui_btn, R.id.login_out})
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.fanhui_btn:
                finish();
                break;
            case R.id.login_out:
                if (mileMexApplication.getUser_2().getFlag() == 0) {
                    intent = new Intent(SettingActivity.this, LoginActivity.class);
                    startActivity(intent);
                } else {
                    // This activity is passed as the dialog's click listener, which is how
                    // dialog_left_btn and dialog_right_btn reach this switch.
                    CommonDialogUtil.getInstance().showMessage(this, this, getString(R.string.hint_sign_out), "取消", "确定");
                }
                break;
            case R.id.dialog_left_btn:
                CommonDialogUtil.getInstance().dismiss();
                break;
            // Confirming sign-out deletes the stored user, clears the application's user and opens
            // LoginActivity with next_activity set to -1. deleteUser reads getUser_2 before
            // setUser(null) clears it.
            case R.id.dialog_right_btn:
                CommonDialogUtil.getInstance().dismiss();
                DbDao.deleteUser(mileMexApplication.getDbUtils(), mileMexApplication
                        .getUser_2());
                mileMexApplication.setUser(null);
                intent = new Intent(SettingActivity.this, LoginActivity.class);
                intent.putExtra("next_activity", -1);
                startActivity(intent);
                break;
        }
    }

    /**
     * Closes settings whenever a SignOutEvent is posted.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SignOutEvent event) {
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ClearDataFinishedEvent event) {
        MileMexToast.makeText(this, "清除完成！", Toast.LENGTH_SHORT).show();
    }

    /**
     * Only errors with from equal to 2 are handled here. The exception is matched by its class
     * simple name: the three WeChat client or unsupported-feature exceptions give the
     * not-installed toast, and any other error gives a generic failure toast.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ShareErrorEvent event) {
        if (event.getFrom() == 2) {
            String expName = event.getThrowable().getClass().getSimpleName();
            if ("WechatClientNotExistException".equals(expName) || "WechatTimelineNotSupportedException".equals(expName)
                    || "WechatFavoriteNotSupportedException".equals(expName)) {
                MileMexToast.makeText(this, "没有安装微信客户端", Toast.LENGTH_SHORT).show();
            } else {
                MileMexToast.makeText(this, "分享失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Unregisters from EventBus and, when the application has a ref watcher, passes this activity
     * to it.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (mileMexApplication.getRefWatcher() != null) {
            mileMexApplication.getRefWatcher().watch(this);
        }
    }
}

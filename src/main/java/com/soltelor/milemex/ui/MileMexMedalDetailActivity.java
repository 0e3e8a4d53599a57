/*
 * Shows one medal passed as the Serializable extra "medal" and closes at once if it is missing.
 * initViews picks the image, name, level and action button from the progress state: complete
 * (getPaceExt equal to 1), not complete with a previous level, or not complete without one. The
 * button's tag stores an action code that onClick reads back to open login, open the home screen
 * on its first tab, or just close.
 */
package com.soltelor.milemex.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltelor.milemex.model.user.MedalModel;
import com.soltelor.milemex.widget.MedalNameTextView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.milemex.common.FileUtil;
import com.milemex.common.ScreenUtils;
import com.milemex.ioc.annotation.ContentView;
import com.milemex.ioc.annotation.ViewInject;
import com.milemex.ioc.annotation.event.OnClick;

@ContentView(R.layout.activity_medal_detail_layout)
public class MileMexMedalDetailActivity extends BaseActivity {

    @ViewInject(R.id.title_layout)
    private View titleLayout;

    @ViewInject(R.id.medal_img)
    private SimpleDraweeView medalImg;

    @ViewInject(R.id.medal_name)
    private TextView medalName;

    @ViewInject(R.id.medal_leval)
    private TextView medalLevel;

    @ViewInject(R.id.medal_schedule)
    private TextView medalSchedule;

    @ViewInject(R.id.user_medal_action)
    private MedalNameTextView actionView;

    @ViewInject(R.id.medal_des)
    private TextView medalDesView;

    private MedalModel medal;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getIntentData();

        // initViews dereferences medal, so it must not run without one.
        if (medal == null) {
            finish();
            return;
        }

        initViews();

    }


    private void getIntentData() {
        medal = (MedalModel) getIntent().getSerializableExtra("medal");
    }

    private void initViews() {
        // On API 19 and above, the title layout is pushed down by the status bar height.
        if (Build.VERSION.SDK_INT >= 19) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) titleLayout.getLayoutParams();
            layoutParams.topMargin = ScreenUtils.getStatusHeight(this);
            titleLayout.setLayoutParams(layoutParams);
        }

        actionView.setBackgroundPaintColor(0xFFF3576B);

        medalDesView.setText(medal.getMedalDesc());

        // A pace of exactly 1 counts as complete and shows this medal's own image with a
        // close-only button.
        if (medal.getPaceExt() == 1){
            String imgUrl = FileUtil.connectFilePath("http://app-server.example", medal.getMedalImage());
            Uri imgUri = Uri.parse(imgUrl);
            medalImg.setImageURI(imgUri);
            medalName.setText(medal.getMedalName());
            medalLevel.setText(medal.getMedalLevel());
            // The number before the slash is the product truncated to an int, so on this branch it
            // always equals the upper limit truncated.
            medalSchedule.setText((int)(medal.getPaceExt() * medal.getUpperLimit()) + "/" + medal.getUpperLimit());
            actionView.setText("确定");
            actionView.setTag(R.id.user_medal_action, 6);
            actionView.setVisibility(View.VISIBLE);
        }else {
            // With a previous level, its image, name and level are shown in place of this medal's,
            // while the progress still uses this medal's values.
            if (medal.getLastLevelMedalModel() != null) {
                String imgUrl = FileUtil.connectFilePath("http://app-server.example", medal.getLastLevelMedalModel().getMedalImage());
                Uri imgUri = Uri.parse(imgUrl);
                medalImg.setImageURI(imgUri);
                medalName.setText(medal.getLastLevelMedalModel().getMedalName());
                medalLevel.setText(medal.getLastLevelMedalModel().getMedalLevel());
                medalSchedule.setText((int) (medal.getPaceExt() * medal.getUpperLimit()) + "/" + medal.getUpperLimit());
                actionView.setText("继续挑战");
                actionView.setTag(R.id.user_medal_action, 0);
                actionView.setVisibility(View.VISIBLE);

            } else {
                // Without a previous level, the shadow image is shown and the button depends on
                // whether the user is logged in.
                String imgUrl = FileUtil.connectFilePath("http://app-server.example", medal.getMedalShadowImage());
                Uri imgUri = Uri.parse(imgUrl);
                medalImg.setImageURI(imgUri);
                medalName.setText(medal.getMedalName());
                medalLevel.setText(medal.getMedalLevel());
                medalSchedule.setText((int) (medal.getPaceExt() * medal.getUpperLimit()) + "/" + medal.getUpperLimit());
                if (mileMexApplication.isLogin()) {
                    actionView.setText("继续挑战");
                    actionView.setTag(R.id.user_medal_action, 0);
                    actionView.setVisibility(View.VISIBLE);

                } else {
                    actionView.setText("立即注册");
                    actionView.setTag(R.id.user_medal_action, 1);
                    actionView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @OnClick({R.id.user_medal_action, R.id.title_left_btn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_left_btn:
                finish();
                break;
            case R.id.user_medal_action:
                // 标签: 1 注册, 0 继续挑战, 6 确定
                int action = (int) view.getTag(R.id.user_medal_action);
                if (action == 1) {
                    Intent intent = new Intent(this, LoginActivity.class);
                    intent.putExtra("next_activity", 1);
                    startActivity(intent);
                    finish();
                } else if (action == 0) {
                    Intent intent = new Intent(this, MileMexHomeNewActivity.class);
                    // Asks for the first tab, which the home activity reads in getIntentData or
                    // onNewIntent.
                    intent.putExtra("currentposition", 0);
                    startActivity(intent);
                    finish();
                } else if (action == 6) {
                    finish();
                }

                break;
            default:
                break;
        }
    }
}

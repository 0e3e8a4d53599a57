package com.soltelor.milemex.ui;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milemex.common.AppUtil;
import com.milemex.common.ScreenUtils;
import com.milemex.ioc.annotation.ContentView;
import com.milemex.ioc.annotation.ViewInject;
import com.milemex.ioc.annotation.event.OnClick;

@ContentView(R.layout.activity_copy_right_layout)
public class CopyRightActivity extends BaseActivity {

    @ViewInject(R.id.title_layout)
    private View titleView;

    @ViewInject(R.id.copy_right_title)
    private View copyRightTitle;

    @ViewInject(R.id.app_version)
    private TextView appVersionView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    private void initViews() {
        // From KitKat on, the title gets the status bar height as its top margin and the heading
        // sits 114dp down; before KitKat the status bar height is subtracted from those 114dp.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) titleView.getLayoutParams();
            params.topMargin = ScreenUtils.getStatusHeight(this);
            titleView.setLayoutParams(params);
            LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) copyRightTitle.getLayoutParams();
            params1.topMargin = ScreenUtils.dip2px(this, 114);
            copyRightTitle.setLayoutParams(params1);
        } else {
            LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) copyRightTitle.getLayoutParams();
            params1.topMargin = ScreenUtils.dip2px(this, 114) - ScreenUtils.getStatusHeight(this);
            copyRightTitle.setLayoutParams(params1);
        }
        // The version string from AppUtil is shown after a fixed label and a "V" prefix.
        String versionText = "版本号：V" + AppUtil.getVersion(this);
        appVersionView.setText(versionText);
    }

    /**
     * The close button is bound through the annotation and simply finishes the activity.
     */
    @OnClick({R.id.close_btn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.close_btn:
                finish();
                break;
        }
    }
}

/*
 * Shows the about screen from an injected layout and closes it through the close button. initViews
 * moves the title bar and the about heading so that they fit the status bar. On API 19 and up, the
 * title bar's top margin is the status bar height and the heading sits 114 dp down. Below 19, the
 * heading's margin is 114 dp less the status bar height.
 */
package com.soltelor.milemex.ui;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.milemex.R;
import com.milemex.common.ScreenUtils;
import com.milemex.ioc.annotation.ContentView;
import com.milemex.ioc.annotation.ViewInject;
import com.milemex.ioc.annotation.event.OnClick;

@ContentView(R.layout.activity_about_layout)
public class AboutActivity extends BaseActivity {

    @ViewInject(R.id.title_layout)
    private View titleView;

    @ViewInject(R.id.about_title)
    private View aboutTitle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    private void initViews() {
        if (Build.VERSION.SDK_INT >= 19) {
            // The cast requires the title view's parent to be a FrameLayout, and aboutTitle's
            // below to be a LinearLayout. Otherwise these casts throw ClassCastException.
            FrameLayout.LayoutParams titleLayoutParams = (FrameLayout.LayoutParams) titleView.getLayoutParams();
            int statusHeight = ScreenUtils.getStatusHeight(this);
            titleLayoutParams.topMargin = statusHeight;
            titleView.setLayoutParams(titleLayoutParams);
            LinearLayout.LayoutParams aboutTitleLParams = (LinearLayout.LayoutParams) aboutTitle.getLayoutParams();
            aboutTitleLParams.topMargin = ScreenUtils.dip2px(this, 114);
            aboutTitle.setLayoutParams(aboutTitleLParams);
        } else {
            LinearLayout.LayoutParams aboutTitleLParams = (LinearLayout.LayoutParams) aboutTitle.getLayoutParams();
            // For example, if dip2px(114) gives 228 px and the status bar is 50 px, the margin is
            // 178 px.
            aboutTitleLParams.topMargin = ScreenUtils.dip2px(this, 114) - ScreenUtils.getStatusHeight(this);
            aboutTitle.setLayoutParams(aboutTitleLParams);
        }

    }


    /**
     * Bound through the injection annotation. Only close_btn is handled, and it finishes the
     * activity.
     */
    @OnClick({R.id.close_btn})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close_btn:
                finish();
                break;
        }
    }
}

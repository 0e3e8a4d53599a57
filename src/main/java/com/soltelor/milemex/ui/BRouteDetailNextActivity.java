/*
 * Shows one scenic spot passed in the intent as a serialized ValuableScenic under
 * "valuable_scenic", and finishes if the extra is missing. initViews inflates a header with the
 * spot's image, title and text, adds it above a vertical list and gives the list an adapter built
 * from the same spot. The back button closes the screen.
 */
package com.soltelor.milemex.ui;

import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.soltelor.milemex.adapter.ValuableScenicDetailListAdapter;
import com.soltelor.milemex.model.routedetail.ValuableScenic;
import com.soltelor.milemex.widget.layoutmanager.DetailRecommondLayoutManager;
import com.soltelor.milemex.widget.wraprecyclerview.WrapRecyclerView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.milemex.common.FileUtil;
import com.milemex.common.ScreenUtils;
import com.milemex.ioc.annotation.ContentView;
import com.milemex.ioc.annotation.ViewInject;
import com.milemex.ioc.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;

@ContentView(R.layout.activity_b_route_detail_next_layout)
public class BRouteDetailNextActivity extends BaseActivity {

    private ValuableScenic valuableScenic;

    @ViewInject(R.id.title_layout)
    private View titleView;

    @ViewInject(R.id.detail_next_list)
    private WrapRecyclerView nextList;

    private TextView headTitle;
    private TextView headDes;
    private SimpleDraweeView headImg;
    private View headView;

    private ValuableScenicDetailListAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getData();
        // Every later step reads valuableScenic, so a missing extra ends the screen before any
        // views are set up.
        if(valuableScenic == null){
            finish();
            return;
        }
        initViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("BRouteNextScreen");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("BRouteNextScreen");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mileMexApplication.getRefWatcher() != null) {
            mileMexApplication.getRefWatcher().watch(this);
        }
    }

    private void getData(){
        // The cast assumes the extra is a ValuableScenic; a missing extra yields null.
        valuableScenic = (ValuableScenic) getIntent().getSerializableExtra("valuable_scenic");
    }

    private void initViews(){
        if(Build.VERSION.SDK_INT>=19) {
            // The existing params are cast to FrameLayout.LayoutParams, so this relies on the
            // title view's parent being a FrameLayout.
            FrameLayout.LayoutParams titleLayoutParams = (FrameLayout.LayoutParams) titleView.getLayoutParams();
            titleLayoutParams.topMargin = ScreenUtils.getStatusHeight(this);
            titleView.setLayoutParams(titleLayoutParams);
        }
        // Inflated without a parent because the view is handed to the list as a header below, not
        // attached here.
        headView = getLayoutInflater().inflate(R.layout.activity_b_route_detail_next_head_layout,null);
        headImg = (SimpleDraweeView) headView.findViewById(R.id.head_img);
        headTitle = (TextView) headView.findViewById(R.id.scenic_title);
        headDes = (TextView) headView.findViewById(R.id.head_des);
        // The image path from the model is joined to a fixed server base to form the full URL that
        // the image view loads.
        String imgUrl = FileUtil.connectFilePath(
                "http://app-server.example", valuableScenic.getImgUrl1());
        Uri uri = Uri.parse(imgUrl);
        headImg.setImageURI(uri);
        headTitle.setText(valuableScenic.getScenicTitle());
        headDes.setText(valuableScenic.getScenicContent());

        DetailRecommondLayoutManager layoutManager = new DetailRecommondLayoutManager(
                this
        );
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        nextList.setLayoutManager(layoutManager);
        // The header is added before the adapter is set, so it sits above the adapter's rows.
        nextList.addHeaderView(headView);
        adapter = new ValuableScenicDetailListAdapter(this,valuableScenic);
        nextList.setAdapter(adapter);
    }

    @OnClick({R.id.title_left_btn, R.id.route_music_btn})
    public void onClick(View view){
        switch (view.getId()){
            case R.id.title_left_btn:
                finish();
                break;
            default:
                break;
        }
    }

}

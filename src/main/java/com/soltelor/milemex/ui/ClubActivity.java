/*
 * Shows a route detail passed as the "detail" Intent extra: its name and description as text, plus
 * two images loaded from the app server. When the extra is missing, the activity closes before any
 * views are looked up. This lets initViews rely on roadDetailInfo being non-null.
 */
package com.soltelor.milemex.ui;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.soltelor.milemex.model.BRouteDetailModel;
import com.facebook.drawee.view.SimpleDraweeView;
import com.milemex.common.FileUtil;

public class ClubActivity extends AppCompatActivity implements View.OnClickListener {

    private SimpleDraweeView image;
    private SimpleDraweeView logo;
    private TextView titleView;
    private TextView desView;

    private BRouteDetailModel roadDetailInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_club_layout);
        getIntentData();
        if (roadDetailInfo == null) {
            finish();
            // The return is needed because finish() does not stop onCreate, and initViews would
            // otherwise dereference a null model.
            return;
        }
        initViews();
    }

    private void getIntentData() {
        roadDetailInfo = (BRouteDetailModel) getIntent().getSerializableExtra("detail");
    }


    private void initViews() {
        findViewById(R.id.back_btn).setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.title);
        desView = (TextView) findViewById(R.id.des);
        image = (SimpleDraweeView) findViewById(R.id.image);
        logo = (SimpleDraweeView) findViewById(R.id.logo);

        titleView.setText(roadDetailInfo.getRecommondName());
        desView.setText(roadDetailInfo.getRouteDesc());

        String AOSS_SERVER_URL = "http://app-server.example";
        // Each image path from the model is joined to the server base URL by
        // FileUtil.connectFilePath and parsed into a Uri for a Fresco view. The route plan image
        // fills image and the list image fills logo.
        String imgUrl = FileUtil.connectFilePath(AOSS_SERVER_URL, roadDetailInfo.getRoutePlanImage());
        Uri imgUri = Uri.parse(imgUrl);
        image.setImageURI(imgUri);

        String logoImgUrl = FileUtil.connectFilePath(AOSS_SERVER_URL, roadDetailInfo.getListImage());
        Uri logoImgUri = Uri.parse(logoImgUrl);
        logo.setImageURI(logoImgUri);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
        }
    }
}

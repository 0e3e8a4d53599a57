/*
 * Shows a detail screen for a ValuableScenic passed in the launching intent and finishes at once
 * when that extra is missing. Otherwise it builds a header with image, title and description,
 * hiding each part whose source text is empty. Below the header it lists the spot's detail entries
 * in a WrapRecyclerView. The title-bar back button closes the screen.
 */
package com.soltelor.milemex.ui;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.soltelor.milemex.adapter.ValuablescenicAdapter;
import com.soltelor.milemex.model.routedetail.ValuableScenic;
import com.soltelor.milemex.widget.MileMexLayoutManager;
import com.soltelor.milemex.widget.wraprecyclerview.WrapRecyclerView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.milemex.common.FileUtil;

public class ValuableScenicDetailActivity extends AppCompatActivity implements View
        .OnClickListener {

    /**
     * Set once in onCreate from the "ValuableScenic" extra; initViews dereferences it freely
     * because it is only called after the null check there.
     */
    private ValuableScenic valuableScenic;
    private WrapRecyclerView listView;
    private ValuablescenicAdapter adapter;
    private View headerView;

    private SimpleDraweeView headImgView;
    private TextView headTitleView;
    private TextView headDesView;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        valuableScenic = (ValuableScenic) getIntent().getSerializableExtra
                ("ValuableScenic");
        // Without the extra there is nothing to show, so the activity closes before any layout is
        // set.
        if (valuableScenic == null)
            finish();
        else {
            setContentView(R.layout.activity_valuablescenic_detail_layout);
            initViews();
        }
    }

    private void initViews() {
        listView = (WrapRecyclerView) findViewById(R.id.detail_list);

        // Inflated with no parent because it goes into the list through addHeaderView rather than
        // into the activity layout, so it scrolls with the detail rows.
        headerView = LayoutInflater.from(this).inflate(R.layout
                .activity_valuablescenic_detail_head_layout, null);
        headImgView = (SimpleDraweeView) headerView.findViewById(R.id
                .top_img);
        headTitleView = (TextView) headerView.findViewById(R.id.top_title);
        headDesView = (TextView) headerView.findViewById(R.id.top_des);

        // All three header parts follow the same rule: null or empty text hides the view with GONE
        // so it takes no space, otherwise the content is set and the view shown. For example, a
        // spot with a title and description but no image gets a header without the picture.
        if (TextUtils.isEmpty(valuableScenic.getImgUrl2())) {
            headImgView.setVisibility(View.GONE);
        } else {
            // The stored image value is joined to a fixed server base by FileUtil.connectFilePath
            // and parsed into a Uri that the drawee view loads.
            headImgView.setImageURI(Uri.parse(FileUtil.connectFilePath("http://app-server.example",
                    valuableScenic.getImgUrl2())));
            headImgView.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(valuableScenic.getScenicTitle())) {
            headTitleView.setVisibility(View.GONE);
        } else {
            headTitleView.setText(valuableScenic.getScenicTitle());
            headTitleView.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(valuableScenic.getScenicContent())) {
            headDesView.setVisibility(View.GONE);
        } else {
            headDesView.setText(valuableScenic.getScenicContent());
            headDesView.setVisibility(View.VISIBLE);
        }

        MileMexLayoutManager layoutManager = new MileMexLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        listView.setLayoutManager(layoutManager);
        // The header is added before the adapter is set, so it sits above the first detail row.
        listView.addHeaderView(headerView);
        adapter = new ValuablescenicAdapter(this, valuableScenic
                .getValuableScenicDetails());
        listView.setAdapter(adapter);
        findViewById(R.id.title_left_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Only the title-bar back button is wired to this listener.
        switch (view.getId()) {
            case R.id.title_left_btn:
                finish();
                break;
        }
    }
}

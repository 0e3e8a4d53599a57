/*
 * Shows the header summary of a route detail taken from the launching intent under
 * "bRouteDetailModel", and reports page start and end to the analytics agent while the screen is
 * visible. onCreate reads the extra, hands it to the summary view and makes this activity the
 * click listener for that view's buttons. Only the back button is handled, and it closes the
 * screen.
 */
package com.soltelor.milemex.ui;

import android.os.Bundle;
import android.view.View;

import com.soltelor.milemex.model.BRouteDetailModel;
import com.soltelor.milemex.widget.BRouteSummaryView;
import com.milemex.ioc.annotation.ContentView;
import com.milemex.ioc.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

@ContentView(R.layout.activity_b_route_summary_layout)
public class BRouteSummaryActivity extends BaseActivity implements View.OnClickListener{

    @ViewInject(R.id.summary_view)
    private BRouteSummaryView summaryView;

    private BRouteDetailModel bRouteDetailModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getIntentData();
        if (bRouteDetailModel == null){
            finish();
        }
        summaryView.fillSummaryHeadData(bRouteDetailModel);
        summaryView.setOnClickListenerForViews(this);
    }

    private void getIntentData(){
        bRouteDetailModel = (BRouteDetailModel) getIntent().getSerializableExtra("bRouteDetailModel");
    }

    @Override
    public void onResume() {
        super.onResume();
        // onPageStart here and onPageEnd in onPause use the same simple class name, so the two
        // calls must stay paired and keep matching strings.
        MobclickAgent.onPageStart(BRouteSummaryActivity.class.getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(BRouteSummaryActivity.class.getSimpleName());
        MobclickAgent.onPause(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.summary_back_btn:
                finish();
                break;
        }
    }

}

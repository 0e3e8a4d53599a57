/*
 * Shows a scrollable route summary built from one inflated layout, filling its text, bars and
 * generated rows from a RouteDetailModel. initViews inflates the layout into this view, caches the
 * children it needs and sizes the top image block from the screen width. fillSummaryData then
 * writes model values into those children and adds inflated rows for distance parts, cost parts,
 * via stops and tips. uploadDownLoadPercent shows download progress, and downLoadZipFinished fades
 * the progress and top image out and attaches a bottom-sheet behavior whose slide drives the title
 * fade and the curve of RouteSummaryTopRangBg.
 */
package com.soltelor.milemex.widget;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soltelor.milemex.application.MileMexApplication;
import com.soltelor.milemex.model.RouteDetailModel;
import com.soltelor.milemex.model.routedetail.RouteCost;
import com.soltelor.milemex.model.routedetail.RouteKilometer;
import com.soltelor.milemex.model.routedetail.RouteTip;
import com.soltelor.milemex.ui.R;
import com.soltelor.milemex.widget.flow.FlowLayout;
import com.facebook.drawee.view.SimpleDraweeView;
import com.milemex.common.FileUtil;
import com.milemex.common.ScreenUtils;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.List;

public class RouteSummaryView extends NestedScrollView {
    private MileMexApplication mileMexApplication;
    private SimpleDraweeView summaryImgView;
    private TextView summaryRouteNameView;
    private ImageView summaryRouteTypeImage;
    private TextView summaryRouteTypeView;
    private TextView summaryRouteDistanceView;
    private TextView summaryRouteCoastView;
    private LinearLayout summaryRouteDistanceTxtLayout;
    private LinearLayout summaryRouteCoastTxtLayout;
    private TextView summaryRouteTravelDaysView;
    private TextView summaryCompactDegree;
    private TextView recommondCar;
    private TextView summaryBestTime;
    private TextView parkingSportView;
    private LinearLayout tipsLayout;
    private FlowLayout summaryPassGroup;
    private LayoutInflater inflater;
    private TextView downloadProgressView;
    private View summaryTopImgContainer;
    private RouteSummaryTopRangBg rangBg;

    public RouteSummaryView(Context context) {
        super(context);
        initViews(context);
    }

    public RouteSummaryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public RouteSummaryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        mileMexApplication = (MileMexApplication) context.getApplicationContext();
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as root attaches the inflated layout as a child of this view, which is why
        // the following findViewById calls find its children.
        inflater.inflate(R.layout.activity_route_detail_summary_layout, this);
        summaryTopImgContainer = findViewById(R.id.summary_top_img_container);
        rangBg = (RouteSummaryTopRangBg) findViewById(R.id.top_rang_bg);
        downloadProgressView = (TextView) findViewById(R.id.download_progress);
        summaryImgView = (SimpleDraweeView) findViewById(R.id.route_loading_img);
        summaryRouteNameView = (TextView) findViewById(R.id.loading_route_name);
        summaryRouteTypeImage = (ImageView) findViewById(R.id.loading_route_type_ico);
        summaryRouteTypeView = (TextView) findViewById(R.id.loading_route_type);

        //概览
        summaryRouteDistanceView = (TextView) findViewById(R.id.detail_route_distance);
        summaryRouteCoastView = (TextView) findViewById(R.id.detail_route_cost);
        summaryRouteDistanceTxtLayout = (LinearLayout) findViewById(R.id.detail_route_distance_txt_group);
        summaryRouteCoastTxtLayout = (LinearLayout) findViewById(R.id.detail_route_cost_txt_group);
        summaryRouteTravelDaysView = (TextView) findViewById(R.id.detail_travel_days);
        summaryCompactDegree = (TextView) findViewById(R.id.detail_compact_degree);
        summaryPassGroup = (FlowLayout) findViewById(R.id.detail_pass_group);
        summaryBestTime = (TextView) findViewById(R.id.detail_best_travel_time_txt);
        recommondCar = (TextView) findViewById(R.id.recommond_car);
        parkingSportView = (TextView) findViewById(R.id.parking_sport);
        //状况与小贴士
        tipsLayout = (LinearLayout) findViewById(R.id.tips_layout);
        // Set before the first layout so the background keeps a 16 dp curve height; because the
        // value is no longer 0, onSizeChanged does not replace it with a third of the height.
        rangBg.setRadianHeight(ScreenUtils.dip2px(context, 16));
        LinearLayout.LayoutParams summaryTopImgContainerLP = (LinearLayout.LayoutParams) summaryTopImgContainer.getLayoutParams();
        // Height follows the screen width, e.g. a 1080 px wide screen gives 1080 / 1.5965 ≈
        // 676.47, truncated to 676 px by the int cast.
        summaryTopImgContainerLP.height = (int) (mileMexApplication.getScreenWidth() / 1.5965);
        summaryTopImgContainer.setLayoutParams(summaryTopImgContainerLP);
    }

    /**
     * Only adds rows and never removes earlier ones, so each call appends a further set of
     * distance, cost, via and tip rows to those already shown.
     */
    public void fillSummaryData(RouteDetailModel roadDetailInfo) {
        // The picture URL joins a fixed server base with the model's plan image path, and the
        // drawee view loads it from the parsed Uri.
        String summaryImgUrl = FileUtil.connectFilePath("http://app-server.travelroute.example", roadDetailInfo.getRoutePlanImage());
        summaryImgView.setImageURI(Uri.parse(summaryImgUrl));
        summaryRouteNameView.setText(roadDetailInfo.getRouteName());
        summaryRouteTypeView.setText(roadDetailInfo.getSimpleRouteTypeContent());
        summaryRouteDistanceView.setText(getContext().getString(R.string.route_detail_summary_distance, roadDetailInfo.getKilometer()));
        summaryRouteCoastView.setText(getContext().getString(R.string.route_detail_summary_cost, roadDetailInfo.getCost()));
        // A non-null list is read at indexes 0 to 2, so it must hold at least three entries. Each
        // bar gets part over total as a float, e.g. 120 of 400 km gives 0.3; since this is float
        // division, a total of 0 yields Infinity or NaN instead of throwing.
        if (roadDetailInfo.getRouteKilometers() != null) {
            HorProgressBar horizontalProgressBar1 = (HorProgressBar) findViewById(R.id.horProgressvar1);
            horizontalProgressBar1.setProgress(Float.valueOf(roadDetailInfo.getRouteKilometers().get(0).getRouteKilometer()) / (float) roadDetailInfo.getKilometer());
            HorProgressBar horizontalProgressBar2 = (HorProgressBar) findViewById(R.id.horProgressvar2);
            horizontalProgressBar2.setProgress(Float.valueOf(roadDetailInfo.getRouteKilometers().get(1).getRouteKilometer()) / (float) roadDetailInfo.getKilometer());
            HorProgressBar horizontalProgressBar3 = (HorProgressBar) findViewById(R.id.horProgressvar3);
            horizontalProgressBar3.setProgress(Float.valueOf(roadDetailInfo.getRouteKilometers().get(2).getRouteKilometer()) / (float) roadDetailInfo.getKilometer());
            // Inflated with no parent, so the row roots' own layout_ attributes are not applied;
            // addView below gives them the LinearLayout's default parameters.
            View kilometerView1 = inflater.inflate(R.layout.activity_milemex_detail_kilometer_item1, null);
            View kilometerView2 = inflater.inflate(R.layout.activity_milemex_detail_kilometer_item2, null);
            View kilometerView3 = inflater.inflate(R.layout.activity_milemex_detail_kilometer_item3, null);
            TextView kilometer1 = (TextView) kilometerView1.findViewById(R.id.kilometer);
            TextView kilometer2 = (TextView) kilometerView2.findViewById(R.id.kilometer);
            TextView kilometer3 = (TextView) kilometerView3.findViewById(R.id.kilometer);
            // All three rows share one format string filled with the part's name and its value
            // turned into text.
            kilometer1.setText(getContext().getString(R.string.route_detail_summary_kilometer1, roadDetailInfo.getRouteKilometers().get(0).getRouteKilometerName(), String.valueOf(roadDetailInfo.getRouteKilometers().get(0).getRouteKilometer())));
            kilometer2.setText(getContext().getString(R.string.route_detail_summary_kilometer1, roadDetailInfo.getRouteKilometers().get(1).getRouteKilometerName(), String.valueOf(roadDetailInfo.getRouteKilometers().get(1).getRouteKilometer())));
            kilometer3.setText(getContext().getString(R.string.route_detail_summary_kilometer1, roadDetailInfo.getRouteKilometers().get(2).getRouteKilometerName(), String.valueOf(roadDetailInfo.getRouteKilometers().get(2).getRouteKilometer())));

            summaryRouteDistanceTxtLayout.addView(kilometerView1);
            summaryRouteDistanceTxtLayout.addView(kilometerView2);
            summaryRouteDistanceTxtLayout.addView(kilometerView3);
        }

        // A non-null cost list is read at indexes 0 to 3, so it needs at least four entries; each
        // of the four bars shows that cost divided by the total cost.
        if (roadDetailInfo.getRouteCosts() != null) {
            HorProgressBar horizontalProgressBar4 = (HorProgressBar) findViewById(R.id.horProgressvar4);
            horizontalProgressBar4.setProgress(Float.valueOf(roadDetailInfo.getRouteCosts().get(0).getRouteCost()) / (float) roadDetailInfo.getCost());
            HorProgressBar horizontalProgressBar5 = (HorProgressBar) findViewById(R.id.horProgressvar5);
            horizontalProgressBar5.setProgress(Float.valueOf(roadDetailInfo.getRouteCosts().get(1).getRouteCost()) / (float) roadDetailInfo.getCost());
            HorProgressBar horizontalProgressBar6 = (HorProgressBar) findViewById(R.id.horProgressvar6);
            horizontalProgressBar6.setProgress(Float.valueOf(roadDetailInfo.getRouteCosts().get(2).getRouteCost()) / (float) roadDetailInfo.getCost());
            HorProgressBar horizontalProgressBar7 = (HorProgressBar) findViewById(R.id.horProgressvar7);
            horizontalProgressBar7.setProgress(Float.valueOf(roadDetailInfo.getRouteCosts().get(3).getRouteCost()) / (float) roadDetailInfo.getCost());

            View costView1 = inflater.inflate(R.layout.activity_milemex_detail_cost_item1, null);
            View costView2 = inflater.inflate(R.layout.activity_milemex_detail_cost_item2, null);
            View costView3 = inflater.inflate(R.layout.activity_milemex_detail_cost_item3, null);
            View costView4 = inflater.inflate(R.layout.activity_milemex_detail_cost_item4, null);
            TextView cost1 = (TextView) costView1.findViewById(R.id.cost);
            TextView cost2 = (TextView) costView2.findViewById(R.id.cost);
            TextView cost3 = (TextView) costView3.findViewById(R.id.cost);
            TextView cost4 = (TextView) costView4.findViewById(R.id.cost);
            // Like the distance rows, each cost row uses the same format with the item's name and
            // its value as text.
            cost1.setText(getContext().getString(R.string.route_detail_summary_cost1, roadDetailInfo.getRouteCosts().get(0).getRouteCostName(), String.valueOf(roadDetailInfo.getRouteCosts().get(0).getRouteCost())));
            cost2.setText(getContext().getString(R.string.route_detail_summary_cost1, roadDetailInfo.getRouteCosts().get(1).getRouteCostName(), String.valueOf(roadDetailInfo.getRouteCosts().get(1).getRouteCost())));
            cost3.setText(getContext().getString(R.string.route_detail_summary_cost1, roadDetailInfo.getRouteCosts().get(2).getRouteCostName(), String.valueOf(roadDetailInfo.getRouteCosts().get(2).getRouteCost())));
            cost4.setText(getContext().getString(R.string.route_detail_summary_cost1, roadDetailInfo.getRouteCosts().get(3).getRouteCostName(), String.valueOf(roadDetailInfo.getRouteCosts().get(3).getRouteCost())));

            summaryRouteCoastTxtLayout.addView(costView1);
            summaryRouteCoastTxtLayout.addView(costView2);
            summaryRouteCoastTxtLayout.addView(costView3);
            summaryRouteCoastTxtLayout.addView(costView4);
        }

        // The days text is filled from getRouteCycleImage and the degree text from getRouteBar,
        // each through its format string.
        summaryRouteTravelDaysView.setText(getContext().getString(R.string.route_detail_summary_travel_days, roadDetailInfo.getRouteCycleImage()));
        summaryCompactDegree.setText(getContext().getString(R.string.route_detail_summary_compact_degree, roadDetailInfo.getRouteBar()));
        // One chip per via name is added to the flow layout in array order; a null array adds
        // none.
        String[] routeVias = roadDetailInfo.getRouteVias();
        if (routeVias != null) {
            for (String routeVia : routeVias) {
                TextView passView = (TextView) inflater.inflate(R.layout.activity_milemex_detail_travel_pass_item, null);
                passView.setText(routeVia);
                summaryPassGroup.addView(passView);
            }
        }
        // A null or empty recommended car shows a fixed placeholder string instead.
        recommondCar.setText(TextUtils.isEmpty(roadDetailInfo.getRecommondCar()) ? "无" : roadDetailInfo.getRecommondCar());
        if (TextUtils.isEmpty(roadDetailInfo.getBestTravelTime())) {
            // INVISIBLE keeps the text's space in the layout, unlike GONE, so the rows around it
            // do not shift when there is no best time.
            summaryBestTime.setVisibility(View.INVISIBLE);
        } else {
            summaryBestTime.setText(roadDetailInfo.getBestTravelTime());
            summaryBestTime.setVisibility(View.VISIBLE);
        }
        // A null or empty name becomes an empty string, so setText never receives null.
        parkingSportView.setText(TextUtils.isEmpty(roadDetailInfo.getParkingSportName()) ? "" : roadDetailInfo.getParkingSportName());
        List<RouteTip> routeTips = roadDetailInfo.getRouteTipses();
        // With no tips, a single ordinary tip row holding the placeholder string is added, so the
        // section is never left empty.
        if (routeTips == null || routeTips.size() == 0) {
            View tip = inflater.inflate(R.layout.activity_route_detail_loading_tip_layout, null);
            TextView content = (TextView) tip.findViewById(R.id.tip);
            content.setText("无");
            tipsLayout.addView(tip);
        } else {
            for (RouteTip routeTip : routeTips) {
                // Type 0 becomes a section title, using the title id from com.milemex.R. Every
                // other type becomes an ordinary tip line.
                if (routeTip.getType() == 0) {
                    View tip = inflater.inflate(R.layout.activity_route_detail_loading_tip_title_layout, null);
                    TextView content = (TextView) tip.findViewById(com.milemex.R.id.title);
                    content.setText(routeTip.getContent());
                    tipsLayout.addView(tip);
                } else {
                    View tip = inflater.inflate(R.layout.activity_route_detail_loading_tip_layout, null);
                    TextView content = (TextView) tip.findViewById(R.id.tip);
                    content.setText(routeTip.getContent());
                    tipsLayout.addView(tip);
                }
            }
        }
    }

    /**
     * 100 or more hides the label; any lower value, negative included, is shown as that number
     * followed by %, e.g. 42 shows 42%.
     */
    public void uploadDownLoadPercent(int downLoadPercent) {
        if (downLoadPercent >= 100) {
            downloadProgressView.setVisibility(View.GONE);
        } else {
            // Only a label hidden with GONE is made visible again, so the first update after a
            // finished download shows it once more.
            if (downloadProgressView.getVisibility() == View.GONE) {
                downloadProgressView.setVisibility(View.VISIBLE);
            }
            downloadProgressView.setText(downLoadPercent + "%");
        }
    }

    public void downLoadZipFinished() {
        // Both fades last 600 ms and, since neither playTogether call links them to another
        // animation, they start together when the set starts.
        AnimatorSet scaleDown = new AnimatorSet();
        ObjectAnimator anim1 = ObjectAnimator.ofFloat(downloadProgressView, "alpha", 1f, 0f);
        anim1.setDuration(600);

        ObjectAnimator anim2 = ObjectAnimator.ofFloat(summaryImgView, "alpha", 1f, 0f);
        anim2.setDuration(600);

        scaleDown.playTogether(anim1);
        scaleDown.playTogether(anim2);
        scaleDown.start();
        // The cast needs this view's parent to be a CoordinatorLayout; with any other parent it
        // throws ClassCastException.
        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) getLayoutParams();
        // A new behavior is created on each call: it cannot be hidden by dragging, peeks at 10 dp
        // and starts fully expanded.
        BottomSheetBehavior fancyBehavior = new BottomSheetBehavior();
        fancyBehavior.setHideable(false);
        fancyBehavior.setPeekHeight(ScreenUtils.dip2px(getContext(), 10));
        fancyBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        fancyBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {

            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                // Fades the title over the top fifth of the slide: offset 0.8 gives alpha 0, 0.9
                // gives 0.5 and 1 gives 1.
                summaryRouteNameView.setAlpha((slideOffset - 0.8f) * 5);
                summaryRouteTypeImage.setAlpha((slideOffset - 0.8f) * 5);
                summaryRouteTypeView.setAlpha((slideOffset - 0.8f) * 5);
                // Offset 1 gives percent 0 and lifts the curve's middle to the top edge; as the
                // sheet collapses the middle drops, reaching twice the curve height below about
                // 0.71.
                rangBg.setPercent(slideOffset);
            }
        });

        // The behavior only takes effect once the changed parameters are set back on the view,
        // which also requests a new layout.
        layoutParams.setBehavior(fancyBehavior);
        setLayoutParams(layoutParams);
    }
}

/*
 * Shows a route's summary as a vertically scrolling list: a head view with image, name, type,
 * distance and cost breakdowns, travel details and route stops, the scheduled trip plans as list
 * items, and a footer of tips. Every constructor calls initViews, which inflates the screen layout
 * into this frame, inflates the head and footer views on their own, and stores their child views
 * in fields. fillSummaryHeadData then copies a BRouteDetailModel into those views, attaches the
 * head and footer to the WrapRecyclerView and only then sets its adapter, so it can only run after
 * construction. setOnClickListenerForViews wires only the back button.
 */
package com.soltelor.milemex.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soltelor.milemex.adapter.BRouteDetailScheduListAdapter;
import com.soltelor.milemex.model.BRouteDetailModel;
import com.soltelor.milemex.model.routedetail.RouteTip;
import com.soltelor.milemex.ui.R;
import com.soltelor.milemex.widget.itemdecoration.SpacesItemDecoration;
import com.soltelor.milemex.widget.layoutmanager.DetailRecommondLayoutManager;
import com.soltelor.milemex.widget.wraprecyclerview.WrapRecyclerView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.milemex.common.FileUtil;
import com.milemex.common.ScreenUtils;

import java.util.List;

public class BRouteSummaryView extends FrameLayout {
    private WrapRecyclerView summaryList;
    private LayoutInflater inflater;
    private BRouteDetailScheduListAdapter shedulingAdapter;
    /**
     * Inflated without a parent in initViews and added as the list header in fillSummaryHeadData;
     * the head's child views below are looked up in it, not in this frame.
     */
    private View summaryHeadView;
    /**
     * Footer that holds tipsContentLayout; it is attached to the list right after the header.
     */
    private View summaryBottomLayout;
    private View summaryTitleLayout;


    private SimpleDraweeView summaryImgView;
    private TextView summaryRouteNameView;
    private TextView summaryRouteTypeView;

    private TextView summaryRouteDistanceView;
    private TextView summaryRouteCoastView;

    /**
     * Containers that receive one inflated text row per distance or cost segment in
     * fillSummaryHeadData.
     */
    private LinearLayout summaryRouteDistanceTxtLayout;
    private LinearLayout summaryRouteCoastTxtLayout;

    private TextView summaryRouteTravelDaysView;
    private TextView summaryCompactDegree;
    private TextView summaryRecommondCar;
    private TextView summaryBestTravelTime;
    private ViewGroup tipsContentLayout;
    private TextView stepsView;

    /**
     * Only the back button in the inflated screen layout gets the listener; the lookup succeeds
     * because initViews has already run in every constructor.
     */
    public void setOnClickListenerForViews(OnClickListener listener) {
        findViewById(R.id.summary_back_btn).setOnClickListener(listener);
    }

    public BRouteSummaryView(Context context) {
        super(context);
        initViews(context);
    }

    public BRouteSummaryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);

    }

    public BRouteSummaryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public BRouteSummaryView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews(context);
    }

    /**
     * The screen layout is attached to this frame, while the head and bottom layouts are inflated
     * with a null parent, so they stay detached until fillSummaryHeadData hands them to the list.
     */
    private void initViews(Context context) {
        inflater = (LayoutInflater) context.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.activity_b_route_detail_summary_layout, (ViewGroup) this);
        summaryList = (WrapRecyclerView) findViewById(R.id.route_detail_summary_list);
        summaryTitleLayout = findViewById(R.id.summary_title_layout);
        summaryHeadView = inflater.inflate(R.layout.activity_b_route_detail_summary_head_layout, null);

        summaryImgView = (SimpleDraweeView) summaryHeadView.findViewById(R.id.route_loading_img);

        summaryRouteNameView = (TextView) summaryHeadView.findViewById(R.id.loading_route_name);
        summaryRouteTypeView = (TextView) summaryHeadView.findViewById(R.id.loading_route_type);

        summaryRouteDistanceView = (TextView) summaryHeadView.findViewById(R.id.detail_route_distance);
        summaryRouteCoastView = (TextView) summaryHeadView.findViewById(R.id.detail_route_cost);

        summaryRouteDistanceTxtLayout = (LinearLayout) summaryHeadView.findViewById(R.id.detail_route_distance_txt_group);
        summaryRouteCoastTxtLayout = (LinearLayout) summaryHeadView.findViewById(R.id.detail_route_cost_txt_group);
        summaryRouteTravelDaysView = (TextView) summaryHeadView.findViewById(R.id.detail_travel_days);

        summaryCompactDegree = (TextView) summaryHeadView.findViewById(R.id.detail_compact_degree);
        summaryRecommondCar = (TextView) summaryHeadView.findViewById(R.id.recommond_car);
        summaryBestTravelTime = (TextView) summaryHeadView.findViewById(R.id.best_travel_time);
        stepsView=(TextView) summaryHeadView.findViewById(R.id.journey_through);
        summaryBottomLayout = inflater.inflate(R.layout.activity_b_route_detail_summary_bottom_layout, null);
        tipsContentLayout = (ViewGroup) summaryBottomLayout.findViewById(R.id.tips_layout);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // From KitKat on, the title bar gets a top margin equal to the status bar height,
            // which pushes it below the status bar; the cast requires the title layout's params to
            // be FrameLayout params.
            LayoutParams lp = (LayoutParams) summaryTitleLayout.getLayoutParams();
            lp.topMargin = ScreenUtils.getStatusHeight(context);
            summaryTitleLayout.setLayoutParams(lp);
        }

        DetailRecommondLayoutManager layoutManager = new DetailRecommondLayoutManager(context);
        // vertical orientation
        layoutManager.setOrientation(1);
        summaryList.setLayoutManager(layoutManager);
        // Items are spaced by 5 dp, converted to pixels for the current screen density.
        summaryList.addItemDecoration(new SpacesItemDecoration(ScreenUtils.dip2px(getContext(), 5), false));


    }


    /**
     * Copies the model into the head and footer views, then attaches both and builds the adapter
     * from getTripPlanList. Rows, header and footer are appended without clearing, so each call
     * adds another set to what is already shown.
     */
    public void fillSummaryHeadData(BRouteDetailModel roadDetailInfo) {
        // The model's image path is joined onto the server base by FileUtil.connectFilePath and
        // loaded into the Fresco view as a Uri.
        String summaryImgUrl = FileUtil.connectFilePath("http://app-server.example", roadDetailInfo.getRoutePlanImage());
        summaryImgView.setImageURI(Uri.parse(summaryImgUrl));
        summaryRouteNameView.setText(roadDetailInfo.getRouteName());
        summaryRouteTypeView.setText(roadDetailInfo.getSimpleRouteTypeContent());

        summaryRouteDistanceView.setText(getContext().getString(R.string.route_detail_summary_distance, roadDetailInfo.getKilometer()));
        summaryRouteCoastView.setText(getContext().getString(R.string.route_detail_summary_cost, roadDetailInfo.getCost()));
        // When a kilometer breakdown exists it must hold at least three entries; only the first
        // three are read, and each one feeds one bar and one text row.
        if (roadDetailInfo.getRouteKilometers() != null) {
            HorProgressBar progeressBar1 = (HorProgressBar) summaryHeadView.findViewById(R.id.horProgressvar1);
            // Each bar gets its segment's share of the total as a fraction, e.g. a 120 km segment
            // of a 600 km route gives 0.2.
            progeressBar1.setProgress(Float.valueOf(roadDetailInfo.getRouteKilometers().get(0).getRouteKilometer()) / roadDetailInfo.getKilometer());
            HorProgressBar progeressBar2 = (HorProgressBar) summaryHeadView.findViewById(R.id.horProgressvar2);
            progeressBar2.setProgress(Float.valueOf(roadDetailInfo.getRouteKilometers().get(1).getRouteKilometer()) / roadDetailInfo.getKilometer());
            HorProgressBar progeressBar3 = (HorProgressBar) summaryHeadView.findViewById(R.id.horProgressvar3);
            progeressBar3.setProgress(Float.valueOf(roadDetailInfo.getRouteKilometers().get(2).getRouteKilometer()) / roadDetailInfo.getKilometer());
            // All three rows reuse the same item layout; only their text differs.
            View kilometerView1 = inflater.inflate(R.layout.activity_milemex_detail_kilometer_item1, null);
            View kilometerView2 = inflater.inflate(R.layout.activity_milemex_detail_kilometer_item1, null);
            View kilometerView3 = inflater.inflate(R.layout.activity_milemex_detail_kilometer_item1, null);
            TextView kilometer1 = (TextView) kilometerView1.findViewById(R.id.kilometer);
            TextView kilometer2 = (TextView) kilometerView2.findViewById(R.id.kilometer);
            TextView kilometer3 = (TextView) kilometerView3.findViewById(R.id.kilometer);
            // Each row's text is formatted from the segment name and its kilometer value turned
            // into a string.
            kilometer1.setText(getContext().getString(R.string.route_detail_summary_kilometer1, roadDetailInfo.getRouteKilometers().get(0).getRouteKilometerName(), String.valueOf(roadDetailInfo.getRouteKilometers().get(0).getRouteKilometer())));
            kilometer2.setText(getContext().getString(R.string.route_detail_summary_kilometer1, roadDetailInfo.getRouteKilometers().get(1).getRouteKilometerName(), String.valueOf(roadDetailInfo.getRouteKilometers().get(1).getRouteKilometer())));
            kilometer3.setText(getContext().getString(R.string.route_detail_summary_kilometer1, roadDetailInfo.getRouteKilometers().get(2).getRouteKilometerName(), String.valueOf(roadDetailInfo.getRouteKilometers().get(2).getRouteKilometer())));
            summaryRouteDistanceTxtLayout.addView(kilometerView1);
            summaryRouteDistanceTxtLayout.addView(kilometerView2);
            summaryRouteDistanceTxtLayout.addView(kilometerView3);
        }

        // A cost breakdown must hold at least four entries when present. Each of the first four
        // drives one bar, set to its cost divided by the total cost, and one text row.
        if (roadDetailInfo.getRouteCosts() != null) {
            HorProgressBar progeressBar4 = (HorProgressBar) summaryHeadView.findViewById(R.id.horProgressvar4);
            progeressBar4.setProgress(Float.valueOf(roadDetailInfo.getRouteCosts().get(0).getRouteCost()) / roadDetailInfo.getCost());
            HorProgressBar progeressBar5 = (HorProgressBar) summaryHeadView.findViewById(R.id.horProgressvar5);
            progeressBar5.setProgress(Float.valueOf(roadDetailInfo.getRouteCosts().get(1).getRouteCost()) / roadDetailInfo.getCost());
            HorProgressBar progeressBar6 = (HorProgressBar) summaryHeadView.findViewById(R.id.horProgressvar6);
            progeressBar6.setProgress(Float.valueOf(roadDetailInfo.getRouteCosts().get(2).getRouteCost()) / roadDetailInfo.getCost());
            HorProgressBar progeressBar7 = (HorProgressBar) summaryHeadView.findViewById(R.id.horProgressvar7);
            progeressBar7.setProgress(Float.valueOf(roadDetailInfo.getRouteCosts().get(3).getRouteCost()) / roadDetailInfo.getCost());
            // Unlike the kilometer rows, each cost row has its own item layout, but all four
            // contain a text view with the id cost.
            View costView1 = inflater.inflate(R.layout.activity_milemex_detail_cost_item1, null);
            View costView2 = inflater.inflate(R.layout.activity_milemex_detail_cost_item2, null);
            View costView3 = inflater.inflate(R.layout.activity_milemex_detail_cost_item3, null);
            View costView4 = inflater.inflate(R.layout.activity_milemex_detail_cost_item4, null);
            TextView cost1 = (TextView) costView1.findViewById(R.id.cost);
            TextView cost2 = (TextView) costView2.findViewById(R.id.cost);
            TextView cost3 = (TextView) costView3.findViewById(R.id.cost);
            TextView cost4 = (TextView) costView4.findViewById(R.id.cost);
            cost1.setText(getContext().getString(R.string.route_detail_summary_cost1, roadDetailInfo.getRouteCosts().get(0).getRouteCostName(), String.valueOf(roadDetailInfo.getRouteCosts().get(0).getRouteCost())));
            cost2.setText(getContext().getString(R.string.route_detail_summary_cost1, roadDetailInfo.getRouteCosts().get(1).getRouteCostName(), String.valueOf(roadDetailInfo.getRouteCosts().get(1).getRouteCost())));
            cost3.setText(getContext().getString(R.string.route_detail_summary_cost1, roadDetailInfo.getRouteCosts().get(2).getRouteCostName(), String.valueOf(roadDetailInfo.getRouteCosts().get(2).getRouteCost())));
            cost4.setText(getContext().getString(R.string.route_detail_summary_cost1, roadDetailInfo.getRouteCosts().get(3).getRouteCostName(), String.valueOf(roadDetailInfo.getRouteCosts().get(3).getRouteCost())));
            summaryRouteCoastTxtLayout.addView(costView1);
            summaryRouteCoastTxtLayout.addView(costView2);
            summaryRouteCoastTxtLayout.addView(costView3);
            summaryRouteCoastTxtLayout.addView(costView4);
        }
        // The travel-days format string is filled with the value of getRouteCycleImage.
        summaryRouteTravelDaysView.setText(getContext().getString(R.string.route_detail_summary_travel_days, roadDetailInfo.getRouteCycleImage()));


        summaryCompactDegree.setText(getContext().getString(R.string.route_detail_summary_compact_degree, roadDetailInfo.getRouteBar()));
        // A null or empty recommended car falls back to the placeholder text.
        summaryRecommondCar.setText(TextUtils.isEmpty(roadDetailInfo.getRecommondCar()) ? "无" : roadDetailInfo.getRecommondCar());
        if (TextUtils.isEmpty(roadDetailInfo.getBestTravelTime())) {
            // INVISIBLE rather than GONE keeps the view's space in the layout when there is no
            // best travel time.
            summaryBestTravelTime.setVisibility(View.INVISIBLE);
        } else {
            summaryBestTravelTime.setText(roadDetailInfo.getBestTravelTime());
            summaryBestTravelTime.setVisibility(View.VISIBLE);
        }
        List<RouteTip> routeTips = roadDetailInfo.getRouteTipses();
        // Null and empty tip lists are treated alike: a single plain tip row with the placeholder
        // text is shown.
        if (routeTips == null || routeTips.size() == 0) {
            View noneTipView = inflater.inflate(R.layout.activity_b_route_detail_summary_tips_layout, null);
            TextView tipView = (TextView) noneTipView.findViewById(R.id.tip);
            tipView.setText("无");
            tipsContentLayout.addView(noneTipView);
        } else {
            for (RouteTip tip : routeTips) {
                // Type 0 is shown as a title row; every other type is shown as a plain tip row.
                // The title id comes from com.milemex.R, not this app's R.
                if (tip.getType() == 0) {
                    View tipView = inflater.inflate(R.layout.activity_b_route_detail_summary_tips_title_layout, null);
                    TextView tip_title = (TextView) tipView.findViewById(com.milemex.R.id.title);
                    tip_title.setText(tip.getContent());
                    tipsContentLayout.addView(tipView);
                } else {
                    View tipView = inflater.inflate(R.layout.activity_b_route_detail_summary_tips_layout, null);
                    TextView tip_title = (TextView) tipView.findViewById(R.id.tip);
                    tip_title.setText(tip.getContent());
                    tipsContentLayout.addView(tipView);
                }
            }
        }
        // Each stop is prefixed with a space, so stops A and B become " A B", with a leading
        // space.
        if(roadDetailInfo.getRouteVias()!=null&&roadDetailInfo.getRouteVias().length>0){
            StringBuffer buffer=new StringBuffer();
            for(String step:roadDetailInfo.getRouteVias()){
                buffer.append(" ").append(step);
            }
            stepsView.setText(buffer.toString());
        }else{
            stepsView.setText("无");
        }
        // Header and footer are attached before the adapter is set; the adapter supplies the trip
        // plan rows shown between them.
        summaryList.addHeaderView(summaryHeadView);
        summaryList.addFootView(summaryBottomLayout);
        shedulingAdapter = new BRouteDetailScheduListAdapter(getContext(), roadDetailInfo.getTripPlanList());
        summaryList.setAdapter(shedulingAdapter);
    }
}

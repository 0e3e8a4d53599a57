/*
 * Binds one row per BRouteTripPlan: a day label, the plan note, and two stacks of text views
 * rebuilt on every bind, one line per step and one per content.
 */
package com.soltelor.milemex.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.soltelor.milemex.adapter.viewholder.BRouteDetailScheduListVH;
import com.soltelor.milemex.model.routedetail.BRouteTripPlan;
import com.soltelor.milemex.model.routedetail.BRouteTripPlanContent;
import com.soltelor.milemex.model.routedetail.BRouteTripPlanStep;
import com.soltelor.milemex.ui.R;

import java.util.List;

/**
 * B路线概要的行程列表：每天的标记、路段和行程内容
 */
public class BRouteDetailScheduListAdapter extends BaseWrapAdapter<BRouteDetailScheduListVH> {

    private Context context;
    private List<BRouteTripPlan> tripPlans;
    private LayoutInflater inflater;

    public BRouteDetailScheduListAdapter(Context context, List<BRouteTripPlan> tripPlans) {
        this.context = context;
        this.tripPlans = tripPlans;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public BRouteDetailScheduListVH onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BRouteDetailScheduListVH(inflater.inflate(R.layout.activity_b_route_detail_schedu_item_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(BRouteDetailScheduListVH holder, int position) {
        BRouteTripPlan tripPlan = tripPlans.get(position);
        // Example: plan order 3 reads "D3".
        holder.stepImg.setText("D" + tripPlan.getPlanOrder());
        holder.distanceView.setText(tripPlan.getPlanNote());
        // Both stacks are emptied first because recycled holders still hold views from an earlier
        // plan, and without this the lines would pile up.
        holder.stepLayout.removeAllViews();
        if (tripPlan.getSteps() != null) {
            for (BRouteTripPlanStep step : tripPlan.getSteps()) {
                // Inflated with the stack as parent for layout params but not attached, then added
                // explicitly.
                TextView stepView = (TextView) inflater.inflate(R.layout.activity_b_route_detail_item_content_layout3, holder.stepLayout, false);
                // Example: a step from A to B reads "A - B".
                stepView.setText(step.getFrom() + " - " + step.getTo());
                holder.stepLayout.addView(stepView);
            }
        }
        holder.surveyLayout.removeAllViews();
        if (tripPlan.getContents() != null) {
            for (BRouteTripPlanContent content : tripPlan.getContents()) {
                TextView contentView = (TextView) inflater.inflate(R.layout.activity_b_route_detail_item_content_layout3, holder.surveyLayout, false);
                // Content type 2 appends its sub-content after a full-width colon, as in
                // "Ticket：Free"; other types show the content alone.
                contentView.setText(content.getContentType() == 2 ? content.getContent() + "：" + content.getSubContent() : content.getContent());
                holder.surveyLayout.addView(contentView);
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null plan list gives zero rows.
        return tripPlans == null ? 0 : tripPlans.size();
    }
}

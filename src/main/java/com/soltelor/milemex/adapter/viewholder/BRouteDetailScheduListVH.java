/*
 * Holds the views of one scheduling row in a B-route detail list: a step marker, a step layout, a
 * distance label and a survey layout, each found once by id. The step marker is cast to TextView
 * despite its stepImg name, so an adapter must treat it as text, not an image.
 */
package com.soltelor.milemex.adapter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soltelor.milemex.ui.R;

/**
 * B路线详情路线调度列表ViewHolder
 */
public class BRouteDetailScheduListVH extends RecyclerView.ViewHolder {
    public TextView  stepImg;
    public LinearLayout stepLayout;
    public TextView  distanceView;
    public LinearLayout surveyLayout;

    public BRouteDetailScheduListVH(View itemView) {
        super(itemView);
        stepImg = (TextView) itemView.findViewById(R.id.scheduling_tag_img);
        stepLayout = (LinearLayout) itemView.findViewById(R.id.step_layout);
        distanceView = (TextView) itemView.findViewById(R.id.distance);
        surveyLayout = (LinearLayout) itemView.findViewById(R.id.survey_layout);
    }
}

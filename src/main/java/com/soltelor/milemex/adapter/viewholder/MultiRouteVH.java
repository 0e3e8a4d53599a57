/*
 * Holds the image, subject name and route name views of one row, looked up by id once when the
 * holder is created. A missing id in the row layout leaves that field null.
 */
package com.soltelor.milemex.adapter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.soltelor.milemex.ui.R;
import com.facebook.drawee.view.SimpleDraweeView;

public class MultiRouteVH extends RecyclerView.ViewHolder {
    public SimpleDraweeView routeImgView;
    public TextView subjectNameView;
    public TextView routeNameView;
    public MultiRouteVH(View itemView) {
        super(itemView);
        routeImgView = (SimpleDraweeView) itemView.findViewById(R.id.route_img);
        subjectNameView = (TextView) itemView.findViewById(R.id.subject_name);
        routeNameView = (TextView) itemView.findViewById(R.id.route_name);
    }
}

/*
 * Holds one recommendation row's drawee image, type icon and type label. All three are resolved by
 * id once at construction.
 */
package com.soltelor.milemex.adapter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltelor.milemex.ui.R;
import com.facebook.drawee.view.SimpleDraweeView;

public class RouteDetailRecommondVH extends RecyclerView.ViewHolder {
    public SimpleDraweeView detailRecommondImg;
    public ImageView typeImg;
    public TextView typeName;
    public RouteDetailRecommondVH(View itemView) {
        super(itemView);
        detailRecommondImg = (SimpleDraweeView) itemView.findViewById(R.id.detail_recommond_img);
        // typeImg is a plain ImageView, unlike the SimpleDraweeView above, so only the first view
        // is a Fresco drawee.
        typeImg = (ImageView) itemView.findViewById(R.id.recommond_type);
        typeName = (TextView) itemView.findViewById(R.id.recommond_type_name);
    }
}

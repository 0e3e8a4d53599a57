/*
 * Shows the detail items of one ValuableScenic object as RecyclerView rows, each with an image
 * loaded from a server-relative path and a description. The item list is read from the
 * ValuableScenic on every bind and count, so the adapter always reflects whatever list that object
 * holds at the time.
 */
package com.soltelor.milemex.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.soltelor.milemex.adapter.viewholder.ValuableScenicDetailListVH;
import com.soltelor.milemex.model.routedetail.ValuableScenic;
import com.soltelor.milemex.model.routedetail.ValuableScenicDetailItem;
import com.soltelor.milemex.ui.R;
import com.milemex.common.FileUtil;

public class ValuableScenicDetailListAdapter extends RecyclerView.Adapter<ValuableScenicDetailListVH> {

    private LayoutInflater layoutInflater;

    private ValuableScenic valuableScenic;

    private Context context;

    public ValuableScenicDetailListAdapter(Context context, ValuableScenic valuableScenic){
        this.context = context;
        layoutInflater = LayoutInflater.from(context);

        this.valuableScenic = valuableScenic;

    }

    @Override
    public ValuableScenicDetailListVH onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.activity_b_route_detail_next_item_layout,null);


        return new ValuableScenicDetailListVH(view);
    }

    @Override
    public void onBindViewHolder(ValuableScenicDetailListVH holder, int position) {


        // The detail list is fetched again on each bind instead of being cached. getItemCount has
        // already ensured that it is non-null for any position asked for.
        ValuableScenicDetailItem valuableScenicDetailItem = valuableScenic.getValuableScenicDetails().get(position);

                // The item's image path is joined onto the fixed server base and parsed into a
                // Uri. The image view then loads it.
                String imgUrl = FileUtil.connectFilePath("http://app-server.example", valuableScenicDetailItem.getImgUrl());
                Uri imgUri = Uri.parse(imgUrl);
                holder.listImg.setImageURI(imgUri);

                holder.listDesView.setText(valuableScenicDetailItem.getListDesc());

    }

    @Override
    public int getItemCount() {
        // Both the ValuableScenic and its detail list may be null. Either case yields zero rows
        // instead of a NullPointerException.
        return valuableScenic!=null && valuableScenic.getValuableScenicDetails()!=null?valuableScenic.getValuableScenicDetails().size():0;
    }
}

/*
 * Lists ValuableScenicDetailItem entries in a RecyclerView, each row holding an optional image,
 * title and description. During binding, each part is hidden when its source string is empty and
 * shown with its content otherwise. This lets rows with only some fields collapse the missing
 * ones.
 */
package com.soltelor.milemex.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.soltelor.milemex.adapter.viewholder.ValuablescenicVH;
import com.soltelor.milemex.model.routedetail.ValuableScenicDetailItem;
import com.soltelor.milemex.ui.R;
import com.milemex.common.FileUtil;

import java.util.List;

public class ValuablescenicAdapter extends RecyclerView.Adapter<ValuablescenicVH> {

    private LayoutInflater layoutInflater;

    private List<ValuableScenicDetailItem> valuableScenicDetails;

    private Context context;

    public ValuablescenicAdapter(Context context,List<ValuableScenicDetailItem> valuableScenicDetails){
        this.context = context;
        this.valuableScenicDetails = valuableScenicDetails;

        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public ValuablescenicVH onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflated with no parent view.
        View view = layoutInflater.inflate(R.layout.activity_valuablescenic_detail_item_layout,null);
        return new ValuablescenicVH(view);
    }

    @Override
    public void onBindViewHolder(ValuablescenicVH holder, int position) {

        ValuableScenicDetailItem valuableScenicDetailItem = valuableScenicDetails.get(position);

        // TextUtils.isEmpty treats both null and "" as missing, so either hides the image. A
        // non-empty path is joined onto the server base before parsing.
        if (TextUtils.isEmpty(valuableScenicDetailItem.getImgUrl())){
            holder.img.setVisibility(View.GONE);
        }else{
            holder.img.setImageURI(Uri.parse(FileUtil.connectFilePath("http://app-server.example", valuableScenicDetailItem.getImgUrl())));
            // The view is made visible again explicitly, because a recycled holder may have hidden
            // it for an earlier item without an image.
            holder.img.setVisibility(View.VISIBLE);
        }

        // Follows the same rule as the image: an empty or null title collapses the title view, and
        // a present one restores its visibility.
        if (TextUtils.isEmpty(valuableScenicDetailItem.getListTitle()) ){
            holder.title.setVisibility(View.GONE);
        }else{
            holder.title.setText(valuableScenicDetailItem.getListTitle());
            holder.title.setVisibility(View.VISIBLE);
        }

        // The description follows the same hide-or-show rule, so an item with only a title shows
        // just that one line.
        if (TextUtils.isEmpty(valuableScenicDetailItem.getListDesc())){
            holder.des.setVisibility(View.GONE);
        }else{
            holder.des.setText(valuableScenicDetailItem.getListDesc());
            holder.des.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public int getItemCount() {
        // A null list is reported as zero rows.
        return valuableScenicDetails==null?0:valuableScenicDetails.size();

    }
}

/*
 * Shows each detail item of a valuable scenic spot as a row with its image and list description.
 * The constructor takes the detail list once, and the RecyclerView then asks for rows up to
 * getItemCount.
 */
package com.soltelor.milemex.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.soltelor.milemex.adapter.viewholder.ChanpingVH;
import com.soltelor.milemex.model.routedetail.ValuableScenic;
import com.soltelor.milemex.model.routedetail.ValuableScenicDetailItem;
import com.soltelor.milemex.ui.R;
import com.milemex.common.FileUtil;

import java.util.List;

/**
 * 产品页列表：海报的每一条详情显示图片和描述
 */
public class ChanpingAdapter extends RecyclerView.Adapter<ChanpingVH> {

    private LayoutInflater inflater;
    private List<ValuableScenicDetailItem> details;

    public ChanpingAdapter(Context context, ValuableScenic valuableScenic) {
        inflater = LayoutInflater.from(context);
        // A null spot leaves details null, which getItemCount reports as zero rows.
        details = valuableScenic == null ? null : valuableScenic.getValuableScenicDetails();
    }

    @Override
    public ChanpingVH onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ChanpingVH(inflater.inflate(R.layout.activity_chanping_item_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(ChanpingVH holder, int position) {
        ValuableScenicDetailItem item = details.get(position);
        // FileUtil.connectFilePath joins the item's image path onto the server base, and the image
        // loads from the resulting URI.
        holder.imgView.setImageURI(Uri.parse(FileUtil.connectFilePath("http://app-server.example", item.getImgUrl())));
        holder.desView.setText(item.getListDesc());
    }

    @Override
    public int getItemCount() {
        // Zero while details is null, so onBindViewHolder is never reached with a null list.
        return details == null ? 0 : details.size();
    }
}

/*
 * ListView adapter over one ValuableScenic's detail items, reusing row views through a holder kept
 * in each view's tag. Each row shows an image whose path is joined with the server base address,
 * along with the item's list description.
 */
package com.soltelor.milemex.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.soltelor.milemex.adapter.viewholder.BRouteLoadingVH;
import com.soltelor.milemex.model.routedetail.ValuableScenic;
import com.soltelor.milemex.model.routedetail.ValuableScenicDetailItem;
import com.soltelor.milemex.ui.R;
import com.milemex.common.FileUtil;

import java.util.List;

/**
 * 海报下半页的列表：海报的每一条详情显示图片和描述
 */
public class BRouteLoadingAdapterNew extends BaseAdapter {

    private LayoutInflater inflater;
    private List<ValuableScenicDetailItem> details;

    public BRouteLoadingAdapterNew(Context context, ValuableScenic routePoster) {
        inflater = LayoutInflater.from(context);
        // The list is read once here, and a null list gives zero rows.
        details = routePoster.getValuableScenicDetails();
    }

    @Override
    public int getCount() {
        return details == null ? 0 : details.size();
    }

    @Override
    public Object getItem(int position) {
        return details.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not follow items when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BRouteLoadingVH holder;
        // Only a freshly inflated row gets a new holder, because a recycled row already carries
        // one in its tag, so that tag must not be reused for anything else.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.fragment_b_route_detail_post_list_item_layout, parent, false);
            holder = new BRouteLoadingVH(convertView);
            convertView.setTag(holder);
        } else {
            holder = (BRouteLoadingVH) convertView.getTag();
        }
        ValuableScenicDetailItem item = details.get(position);
        holder.img.setImageURI(Uri.parse(FileUtil.connectFilePath("http://app-server.example", item.getImgUrl())));
        holder.des.setText(item.getListDesc());
        return convertView;
    }
}

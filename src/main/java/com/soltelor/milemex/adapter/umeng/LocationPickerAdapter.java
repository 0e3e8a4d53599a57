/*
 * Shows location choices in a RecyclerView; each row has a name and a detail line. The first row
 * hides its detail when its description equals the 'don't show location' string. Clicks go to a
 * listener supplied through setClickListener, which receives the row position as a tag. Items are
 * filled through the live list returned by getDataSource; this adapter itself sends no
 * notifications.
 */
package com.soltelor.milemex.adapter.umeng;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.soltelor.milemex.adapter.viewholder.LocationPickerVH;
import com.soltelor.milemex.ui.R;
import com.umeng.comm.core.beans.LocationItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 位置选择列表适配器
 */

public class LocationPickerAdapter extends RecyclerView.Adapter<LocationPickerVH> {

    private Context mContext;

    private List<LocationItem> locationItems = new ArrayList<>();
    private String mDefaultText = "";
    private View.OnClickListener clickListener;
    private LayoutInflater mInflater;

    public LocationPickerAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mDefaultText = mContext.getString(R.string.umeng_comm_text_dont_show_location);
    }

    @Override
    public LocationPickerVH onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = mInflater.inflate(R.layout.dialog_location_picker_listitem_layout, null);
        return new LocationPickerVH(itemView);
    }

    @Override
    public void onBindViewHolder(LocationPickerVH holder, int position) {
        LocationItem locationItem = locationItems.get(position);
        holder.locationName.setText(locationItem.description);
        boolean isDefaultText = (mDefaultText.equals(locationItem.description));
        if (position == 0 && isDefaultText) {
            // INVISIBLE keeps the detail line's space in the layout while hiding its text.
            holder.locationDesc.setVisibility(View.INVISIBLE);
        } else {
            holder.locationDesc.setVisibility(View.VISIBLE);
            holder.locationDesc.setText(locationItem.detail);
        }
        // When no listener is set, rows get neither a position tag nor a click listener.
        if(clickListener != null) {
            holder.itemView.setTag(R.id.usercenter_carlist_click, position);
            holder.itemView.setOnClickListener(clickListener);
        }
    }

    @Override
    public int getItemCount() {
        return locationItems.size();
    }

    public LocationItem getLocation(int position) {
        return locationItems.get(position);
    }

    public List<LocationItem> getDataSource() {
        return locationItems;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }
}

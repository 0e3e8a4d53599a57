/*
 * Holds the name and description text views of one location picker row. They are looked up once
 * per inflated row, so binding does not search the layout again.
 */
package com.soltelor.milemex.adapter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.soltelor.milemex.ui.R;

/**
 * One place of the location picker: its name and its address.
 */
public class LocationPickerVH extends RecyclerView.ViewHolder {
    public TextView locationName;
    public TextView locationDesc;

    public LocationPickerVH(View itemView) {
        super(itemView);
        locationName = (TextView) itemView.findViewById(R.id.location_name);
        locationDesc = (TextView) itemView.findViewById(R.id.location_desc);
    }
}

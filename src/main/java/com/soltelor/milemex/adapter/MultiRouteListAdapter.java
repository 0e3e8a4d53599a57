/*
 * Binds a list of Route objects to RecyclerView rows that each show a background image, a
 * recommendation name and a route name. The adapter itself is the click listener for every row. It
 * finds the tapped route through the position that onBindViewHolder stores in the row's tag.
 * addDatas replaces the whole list and rebinds every row, so the stored positions stay current.
 */
package com.soltelor.milemex.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.soltelor.milemex.adapter.viewholder.MultiRouteVH;
import com.soltelor.milemex.model.Route;
import com.soltelor.milemex.ui.MileMexDetailActivity;
import com.soltelor.milemex.ui.R;
import com.milemex.common.FileUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists routes. Tapping a row opens MileMexDetailActivity for that route.
 */
public class MultiRouteListAdapter extends RecyclerView.Adapter<MultiRouteVH> implements View.OnClickListener {


    private List<Route> routeList = new ArrayList<Route>();
    private Context mContext;
    private LayoutInflater inflater;

    public MultiRouteListAdapter(Context context) {
        super();
        mContext = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public MultiRouteVH onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent means the layout_* attributes on the item's root are not
        // applied.
        View itemView = inflater.inflate(R.layout.activity_multi_routelist_item_layout, null);
        MultiRouteVH vh = new MultiRouteVH(itemView);
        return vh;
    }

    @Override
    public void onBindViewHolder(MultiRouteVH holder, int position) {
        Route route = routeList.get(position);
        // The row stores its position in its tag so that the one shared listener can look up its
        // route.
        holder.itemView.setTag(R.id.usercenter_carlist_click, position);
        holder.itemView.setOnClickListener(this);
        // The image URL is the fixed server base joined with the route's relative list-image path.
        String bgUrl = FileUtil.connectFilePath(
                "http://app-server.example", route.getListImage());
        Uri bgUri = Uri.parse(bgUrl);
        holder.routeImgView.setImageURI(bgUri);
        // Null or empty names become "" so that a recycled row never keeps text from its previous
        // route.
        String subName = "";
        if (!TextUtils.isEmpty(route.getRecommondName())) {
            subName = route.getRecommondName();
        }
        String routeName = "";
        if (!TextUtils.isEmpty(route.getRouteName())) {
            routeName = route.getRouteName();
        }
        holder.subjectNameView.setText(subName);
        holder.routeNameView.setText(routeName);
    }

    @Override
    public int getItemCount() {
        return routeList.size();
    }

    @Override
    public void onClick(View v) {
        // Reads back the position stored at bind time, which is valid because addDatas rebinds
        // every row.
        int position = (int) v.getTag(R.id.usercenter_carlist_click);
        Route model = routeList.get(position);
        Intent intent = new Intent(mContext, MileMexDetailActivity.class);
        // The route id is passed as a String extra, and the raw list-image path is passed
        // unjoined.
        intent.putExtra("routeId", String.valueOf(model.getRouteId()));
        intent.putExtra("routeName", model.getRouteName());
        intent.putExtra("routeDesc", model.getRouteDesc());
        intent.putExtra("detailBgUrl", model.getListImage());
        mContext.startActivity(intent);
    }


    /**
     * Replaces the current routes; a null source leaves the list empty.
     */
    public void addDatas(List<Route> dataSource) {
        routeList.clear();
        if (dataSource != null) {
            routeList.addAll(dataSource);
        }
        notifyDataSetChanged();
    }
}

/*
 * Shows route search results as rows with a title, a description and an image, and opens a detail
 * screen when a row is tapped. onBindViewHolder fills each row and stores its position as a view
 * tag, and the one shared onClick reads that tag back to find the route. addAll appends to the
 * held list and setAll replaces its contents. Both report each change to wrapAdapter when it is
 * set, or to this adapter directly otherwise.
 */
package com.soltelor.milemex.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.soltelor.milemex.adapter.viewholder.RouteSearchListVH;
import com.soltelor.milemex.application.MileMexApplication;
import com.soltelor.milemex.model.Route;
import com.soltelor.milemex.ui.MileMexDetailActivity;
import com.soltelor.milemex.ui.R;
import com.milemex.common.FileUtil;

import java.util.List;

/**
 * Adapter for route search results. Tapping a row opens MileMexDetailActivity for that route. The
 * list passed in is the one this adapter edits, so it must be non-null before calling addAll or
 * setAll.
 */
public class RouteSearchAdapter extends BaseWrapAdapter<RouteSearchListVH> implements View.OnClickListener {

    private Context context;
    private MileMexApplication mileMexApplication;
    /**
     * The constructor keeps this list object as given. addAll and setAll change it in place, so
     * the caller's list changes with it.
     */
    private List<Route> touristRoutes;
    private LayoutInflater inflater;

    public RouteSearchAdapter(Context context, List<Route> touristRoutes) {
        this.context = context;
        mileMexApplication = (MileMexApplication) context.getApplicationContext();
        inflater = LayoutInflater.from(context);
        this.touristRoutes = touristRoutes;
    }

    @Override
    public RouteSearchListVH onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated with a null parent, so the root's layout attributes are not resolved
        // against the RecyclerView.
        View itemView = inflater.inflate(R.layout.activity_route_search_list_item_new, null);
        RouteSearchListVH routeSearchListVH = new RouteSearchListVH(itemView);
        return routeSearchListVH;
    }

    @Override
    public void onBindViewHolder(RouteSearchListVH holder, int position) {
        // The tag is written on every bind, so a recycled row view always carries its current
        // position for onClick.
        holder.itemView.setTag(R.id.detail_node_click_position, position);
        holder.itemView.setOnClickListener(this);
        Route touristRoute = touristRoutes.get(position);
        holder.routeTitle.setText(touristRoute.getRouteName());
        String realDes = "";
        // TextUtils.isEmpty is true for both null and "", so a missing description is shown as an
        // empty string.
        if(TextUtils.isEmpty(touristRoute.getRouteDesc())) {
            realDes = "";
        } else {
            realDes = touristRoute.getRouteDesc();
        }
        holder.routeDes.setText(realDes);
        // The route's relative image path is joined onto the server base address, then parsed into
        // a Uri for the image view.
        Uri imgUri = Uri.parse(FileUtil.connectFilePath("http://api.example", touristRoute.getListImage()));
        holder.routeImg.setImageURI(imgUri);
    }

    @Override
    public int getItemCount() {
        return touristRoutes == null ? 0 : touristRoutes.size();
    }

    public void addAll(List<Route> routes) {
        if(routes != null) {
            for(Route route : routes) {
                // The insert position is the size before the add, which is the end of the list.
                // For example, with 3 rows the route goes in at index 3 and index 3 is announced.
                int position = getItemCount();
                touristRoutes.add(position, route);
                if(wrapAdapter != null) {
                    wrapAdapter.notifyWrapItemInserted(position);
                } else {
                    notifyItemInserted(position);
                }
            }
        }
    }

    public void setAll(List<Route> routes) {
        // The list is cleared and announced before any inserts, so the view drops the old rows
        // before the new ones arrive. When the list is null, this step is skipped.
        if(touristRoutes != null) {
            touristRoutes.clear();
            if(wrapAdapter != null) {
                wrapAdapter.notifyDataSetChanged();
            } else {
                notifyDataSetChanged();
            }
        }
        if(routes != null) {
            if(wrapAdapter != null) {
                for(Route route : routes) {
                    int position = getItemCount();
                    touristRoutes.add(position, route);
                    // With a wrapper, inserts here go through its notifyItemInserted, whereas
                    // addAll uses notifyWrapItemInserted.
                    wrapAdapter.notifyItemInserted(position);
                }
            } else {
                for(Route route : routes) {
                    int position = getItemCount();
                    touristRoutes.add(position, route);
                    notifyItemInserted(position);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // This is the position stored in onBindViewHolder. It is unboxed by get(int) to index the
        // list.
        Integer position = (Integer) v.getTag(R.id.detail_node_click_position);
        Route road = touristRoutes.get(position);
        Intent intent = new Intent(context, MileMexDetailActivity.class);
        // The detail screen receives the route id as a string, along with the name, the
        // description and the list image path, under these keys.
        intent.putExtra("routeId", String.valueOf(road.getRouteId()));
        intent.putExtra("routeName", road.getRouteName());
        intent.putExtra("routeDesc", road.getRouteDesc());
        intent.putExtra("detailBgUrl", road.getListImage());
        context.startActivity(intent);
    }
}

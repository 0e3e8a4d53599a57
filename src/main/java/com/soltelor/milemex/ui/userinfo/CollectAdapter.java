/*
 * Binds a list of Route objects into card rows for a RecyclerView, each row showing a remote
 * image, name, distance and type. Rows are built by CollectItemVH and filled in onBindViewHolder.
 * The list is replaced with setmRoutes or trimmed by position or route id, and each change is
 * followed by notifyDataSetChanged so the list redraws.
 */
package com.soltelor.milemex.ui.userinfo;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.soltelor.milemex.model.Route;
import com.soltelor.milemex.ui.R;
import com.milemex.common.FileUtil;

import java.util.Iterator;
import java.util.List;

public class CollectAdapter extends RecyclerView.Adapter<CollectItemVH> {

    private Context mContext;
    private List<Route> mRoutes;
    private LayoutInflater mInflater;
    private View.OnClickListener onClickListener;

    public CollectAdapter(Context mContext, List<Route> mRoutes, View.OnClickListener onClickListener) {
        this.mContext = mContext;
        this.mRoutes = mRoutes;
        this.onClickListener = onClickListener;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public CollectItemVH onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.activity_mycollect_item_layout, null);
        return new CollectItemVH(view);
    }

    @Override
    public void onBindViewHolder(CollectItemVH holder, int position) {
        Route route = mRoutes.get(position);
        // The route's image path is joined onto the server base before being parsed into a URI for
        // the drawee view.
        String imgUrl = FileUtil.connectFilePath("http://app-server.example", route.getListImage());
        Uri uri = Uri.parse(imgUrl);
        holder.routeImageView.setImageURI(uri);
        holder.routeNameViw.setText(route.getRouteName());
        holder.routeDistanceView.setText(String.valueOf(route.getTotalDistinc()));
        holder.routeTypeViw.setText(route.getSimpleRouteTypeContent());
        // Both the row and its collect icon carry the position under one tag key, so the single
        // shared listener can read back the tapped row from either view.
        holder.itemView.setTag(R.id.detail_node_click_position, position);
        holder.collectStateView.setTag(R.id.detail_node_click_position, position);
        holder.itemView.setOnClickListener(onClickListener);
        holder.collectStateView.setOnClickListener(onClickListener);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mRoutes == null ? 0 : mRoutes.size();
    }

    public void setmRoutes(List<Route> mRoutes) {
        this.mRoutes = mRoutes;
        notifyDataSetChanged();
    }

    /**
     * Returns null instead of throwing when the list is null or the position is out of range; the
     * error is only logged.
     */
    public Route getItem(int position) {
        Route route = null;
        try {
            route = mRoutes.get(position);
        } catch (Exception e) {
            Log.e(CollectAdapter.class.getSimpleName(), "getItem:" + e);
        }

        return route;
    }

    public void removeByPosition(int position) {
        try {
            mRoutes.remove(position);

        } catch (Exception e) {
            Log.e(CollectAdapter.class.getSimpleName(), "removeByPosition:" + e);
        }
        notifyDataSetChanged();
    }

    /**
     * Removes only the first route with a matching id and returns at once, so the iterator is not
     * advanced after the list has changed; with no match the list is unchanged and nothing is
     * redrawn.
     */
    public void removeByRouteId(long routeId) {
        if (mRoutes == null)
            return;
        Iterator iterator = mRoutes.iterator();
        while (iterator.hasNext()) {
            Route route = (Route) iterator.next();
            if (route.getRouteId() == routeId) {
                mRoutes.remove(route);
                notifyDataSetChanged();
                return;
            }
        }

    }
}

/*
 * Binds Route objects to RecyclerView rows. Each row shows a background image and an icon loaded
 * through Fresco, and text for the start node, destination node and recommender. As in the plain
 * route list, the adapter is the shared click listener and resolves the tapped route from the
 * position held in the row's tag. The chosen detail activity receives the route id as a String,
 * along with the route's name, description and raw list-image path. addDatas swaps in a new list
 * and rebinds all rows.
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
import android.widget.TextView;

import com.soltelor.milemex.model.Route;
import com.soltelor.milemex.ui.BRouteDetailActivity;
import com.soltelor.milemex.ui.MileMexDetailActivity;
import com.soltelor.milemex.ui.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.milemex.common.AppUtil;
import com.milemex.common.FileUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Route list with start and destination nodes, the recommender's name and an icon. Routes with
 * main type 3 open BRouteDetailActivity; all others open MileMexDetailActivity.
 */
public class MultiRouteListNewAdapter extends RecyclerView.Adapter<MultiRouteListNewAdapter.MultiRouteNewVH>
        implements View.OnClickListener {


    private List<Route> routeList = new ArrayList<Route>();
    private Context mContext;
    private LayoutInflater inflater;

    public MultiRouteListNewAdapter(Context context) {
        super();
        mContext = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public MultiRouteNewVH onCreateViewHolder(ViewGroup parent, int viewType) {
        // A null parent means the item root's layout_* attributes are not applied.
        View itemView = inflater.inflate(R.layout.activity_multi_routelist_item_new_layout, null);
        MultiRouteNewVH vh = new MultiRouteNewVH(itemView);
        return vh;
    }

    @Override
    public void onBindViewHolder(MultiRouteNewVH holder, int position) {
        Route route = routeList.get(position);
        // The position kept in the tag is read back in onClick to find this row's route.
        holder.itemView.setTag(R.id.usercenter_carlist_click, position);
        holder.itemView.setOnClickListener(this);
        // The background URL is the fixed server base joined with the route's relative list-image
        // path.
        String bgUrl = FileUtil.connectFilePath(
                "http://app-server.example", route.getListImage());
        Uri bgUri = Uri.parse(bgUrl);
        holder.routeImage.setImageURI(bgUri);
        // Each text falls back to "" for null or empty values, so a recycled row shows no stale
        // text.
        holder.textView1.setText(TextUtils.isEmpty(route.getRouteStartNode()) ? "" : route.getRouteStartNode());
        holder.textView2.setText(TextUtils.isEmpty(route.getRouteDestinationNode()) ? "" : route.getRouteDestinationNode());
        holder.userName.setText(TextUtils.isEmpty(route.getRecommondMan()) ? "" : route.getRecommondMan());
        if (TextUtils.isEmpty(route.getRoute4Search())) {
            Uri uri = Uri.parse("res://" + AppUtil.getPackageName(mContext) + "/2130838288");
            holder.userIco.setImageURI(uri);
        } else {
            // Otherwise route4Search is treated as a relative image path on the same server.
            String icoUrl = FileUtil.connectFilePath("http://app-server.example",
                    route.getRoute4Search());
            Uri icoUri = Uri.parse(icoUrl);
            holder.userIco.setImageURI(icoUri);
        }
    }

    @Override
    public int getItemCount() {
        return routeList.size();
    }

    @Override
    public void onClick(View v) {
        int position = (int) v.getTag(R.id.usercenter_carlist_click);
        Route model = routeList.get(position);
        // Both branches send the same four extras and differ only in the target activity.
        if (model.getMainType() == 3) {
            Intent intent = new Intent(mContext, BRouteDetailActivity.class);
            intent.putExtra("routeId", String.valueOf(model.getRouteId()));
            intent.putExtra("routeName", model.getRouteName());
            intent.putExtra("routeDesc", model.getRouteDesc());
            intent.putExtra("detailBgUrl", model.getListImage());
            mContext.startActivity(intent);
        } else {
            Intent intent = new Intent(mContext, MileMexDetailActivity.class);
            intent.putExtra("routeId", String.valueOf(model.getRouteId()));
            intent.putExtra("routeName", model.getRouteName());
            intent.putExtra("routeDesc", model.getRouteDesc());
            intent.putExtra("detailBgUrl", model.getListImage());
            mContext.startActivity(intent);
        }
    }


    /**
     * Replaces the current routes; passing null empties the list.
     */
    public void addDatas(List<Route> dataSource) {
        routeList.clear();
        if (dataSource != null) {
            routeList.addAll(dataSource);
        }
        notifyDataSetChanged();
    }

    /**
     * Caches the row's child views. The text2 and icon ids come from com.milemex.R; the other ids
     * come from the app's R.
     */
    class MultiRouteNewVH extends RecyclerView.ViewHolder {
        SimpleDraweeView routeImage;
        TextView textView1;
        TextView textView2;

        SimpleDraweeView userIco;
        TextView userName;

        /**
         * Looks up each child view once per holder, so binding does no view searches.
         */
        public MultiRouteNewVH(View itemView) {
            super(itemView);
            routeImage = (SimpleDraweeView) itemView.findViewById(R.id.route_img);
            textView1 = (TextView) itemView.findViewById(R.id.text1);
            textView2 = (TextView) itemView.findViewById(com.milemex.R.id.text2);

            userIco = (SimpleDraweeView) itemView.findViewById(com.milemex.R.id.icon);
            userName = (TextView) itemView.findViewById(R.id.name);

        }
    }
}

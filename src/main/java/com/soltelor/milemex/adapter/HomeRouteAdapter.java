/*
 * Shows a list of Route items as cards with the route image, name, total distance and type label.
 * The image and the card are shifted in opposite horizontal directions, and the info block is
 * pushed down by a height derived from the screen width. Data lives in one list that setAll
 * replaces, addAll appends to and clear empties, each followed by the matching notification. The
 * bound position is stored on the item view and read back in onClick, which opens a detail screen
 * chosen by the route's main type.
 */
package com.soltelor.milemex.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.soltelor.milemex.adapter.viewholder.HomeRouteListVH;
import com.soltelor.milemex.model.Route;
import com.soltelor.milemex.ui.BRouteDetailActivity;
import com.soltelor.milemex.ui.MileMexDetailActivity;
import com.soltelor.milemex.ui.R;
import com.milemex.common.FileUtil;
import com.milemex.common.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class HomeRouteAdapter extends RecyclerView.Adapter<HomeRouteListVH> implements View.OnClickListener{
    private LayoutInflater mInflater;
    private Context mContext;
    private List<Route> mRoutes;
    private int translationX;
    private int marginTop;

    public HomeRouteAdapter(Context context,List<Route> routeList,LayoutInflater inflater){
        mInflater = inflater;
        mContext = context;
        mRoutes = routeList;
        // translationX is 15 dp in pixels. marginTop is 20 dp plus 34/72 of the screen width in
        // integer math, so 1080 px gives 510 px plus the 20 dp.
        translationX = ScreenUtils.dip2px(context, 15);
        marginTop = ScreenUtils.dip2px(context, 20) + ScreenUtils.getScreenWidth(context)*34 / 72;
    }

    @Override
    public HomeRouteListVH onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View convertView = mInflater.inflate(R.layout.fragment_home_find_list_item_layout,null);
        HomeRouteListVH routeSubjectVH = new HomeRouteListVH(convertView);
        return routeSubjectVH;
    }

    @Override
    public void onBindViewHolder(HomeRouteListVH homeRouteListVH, int position) {
        Route route = mRoutes.get(position);

        String imgUrl = FileUtil.connectFilePath("http://app-server.example",route.getShowImage());
        Uri imgUri = Uri.parse(imgUrl);

        homeRouteListVH.routeImg.setImageURI(imgUri);

        // The image moves left and the card moves right by the same amount, so the two end up
        // offset from each other by twice 15 dp.
        homeRouteListVH.routeImg.setTranslationX(-translationX);

        homeRouteListVH.routeName.setText(route.getRouteName());
        homeRouteListVH.routeDistance.setText(String.valueOf(route.getTotalDistinc()));
        homeRouteListVH.routeType.setText(route.getSimpleRouteTypeContent());

        homeRouteListVH.itemView.setTag(R.id.detail_node_click_position,position);
        homeRouteListVH.itemView.setOnClickListener(this);

        homeRouteListVH.cardView.setTranslationX(translationX);

        // The cast requires the info layout's params to be FrameLayout params. The top margin is
        // reapplied on every bind, so a reused holder keeps the computed offset.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) homeRouteListVH.routeInfoLayout.getLayoutParams();
        layoutParams.topMargin = marginTop;
        homeRouteListVH.routeInfoLayout.setLayoutParams(layoutParams);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mRoutes ==null ? 0: mRoutes.size();
    }

    public void setAll(List<Route> routeSubjectList) {
        mRoutes= routeSubjectList;

        notifyDataSetChanged();

    }

    /**
     * Appends at the end, creating an empty list first if none was set; with 5 items and 3 new
     * ones, an insert of 3 at position 5 is reported.
     */
    public void addAll(List<Route> routeSubjectList) {
        if(mRoutes ==null){
            mRoutes = new ArrayList<>(0);
        }

        int startPosition = getItemCount();
        mRoutes.addAll(startPosition,routeSubjectList);

        notifyItemRangeInserted(startPosition,routeSubjectList.size());
    }

    /**
     * Empties the list in place, which is the same object the caller passed in, then reports a
     * full refresh.
     */
    public void clear() {
        if(mRoutes!=null) {
            mRoutes.clear();
        }
        notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        int position = (int)v.getTag(R.id.detail_node_click_position);


        Route route = mRoutes.get(position);

        // A main type of 3 opens BRouteDetailActivity and every other value opens
        // MileMexDetailActivity. Both receive the route id as a string plus the name and
        // description.
        switch (route.getMainType()){
            case 3:
                Intent intent2 = new Intent(mContext, BRouteDetailActivity.class);
                intent2.putExtra("routeId",String.valueOf(route.getRouteId()));
                intent2.putExtra("routeName",route.getRouteName());
                intent2.putExtra("routeDesc",route.getRouteDesc());
                mContext.startActivity(intent2);
                break;
            default:
                Intent intent = new Intent(mContext, MileMexDetailActivity.class);
                intent.putExtra("routeId",String.valueOf(route.getRouteId()));
                intent.putExtra("routeName",route.getRouteName());
                intent.putExtra("routeDesc",route.getRouteDesc());
                mContext.startActivity(intent);
                break;
        }

    }
}

/*
 * Shows a list of Route items in a RecyclerView, one inflated card per route with image, name, the
 * text from getRouteCycleImage and a short type label, and opens a detail screen on tap. The route
 * list is replaced with setAll, extended with addAll or emptied with clear, and each of these
 * sends the matching change notification. onBindViewHolder stores the adapter position on the item
 * view and registers the adapter itself as click listener. onClick reads that position back to
 * pick the route and chooses the target activity from its main type.
 */
package com.soltelor.milemex.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.soltelor.milemex.adapter.viewholder.HomeRouteBListVH;
import com.soltelor.milemex.model.Route;
import com.soltelor.milemex.ui.BRouteDetailPostActivity;
import com.soltelor.milemex.ui.MileMexDetailActivity;
import com.soltelor.milemex.ui.R;
import com.milemex.common.FileUtil;
import com.milemex.common.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class HomeBRouteAdapter extends RecyclerView.Adapter<HomeRouteBListVH> implements View.OnClickListener {
    private LayoutInflater mInflater;
    private Context mContext;
    private List<Route> mRoutes;
    private int imgHeight;
    private int height1;

    /**
     * The caller's list is stored itself rather than copied, so addAll and clear below change that
     * same list. imgHeight is the screen width divided by 1.415 and truncated, so 1080 px gives
     * 763; height1 is 56 dp converted to pixels.
     */
    public HomeBRouteAdapter(Context context, List<Route> routeList, LayoutInflater inflater) {
        mInflater = inflater;
        mContext = context;
        mRoutes = routeList;
        imgHeight = (int) (ScreenUtils.getScreenWidth(context) / 1.415);
        height1 = ScreenUtils.dip2px(context, 56.0f);

    }

    @Override
    public HomeRouteBListVH onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // The card is inflated with no parent, so layout parameters declared on the layout's root
        // are not applied here.
        View convertView = mInflater.inflate(R.layout.fragment_home_find_list_b_item_layout, null);
        HomeRouteBListVH routeSubjectVH = new HomeRouteBListVH(convertView);

        return routeSubjectVH;
    }

    @Override
    public void onBindViewHolder(HomeRouteBListVH homeRouteListVH, int position) {
        Route route = mRoutes.get(position);

        String imgUrl = FileUtil.connectFilePath("http://app-server.example", route.getShowImage());
        Uri imgUri = Uri.parse(imgUrl);

        homeRouteListVH.routeImg.setImageURI(imgUri);

        homeRouteListVH.routeName.setText(route.getRouteName());
        homeRouteListVH.routeDays.setText(route.getRouteCycleImage());
        homeRouteListVH.routeType.setText(route.getSimpleRouteTypeContent());

        // The position saved here is what onClick later uses as an index into mRoutes, so it must
        // still match the list at click time.
        homeRouteListVH.itemView.setTag(R.id.detail_node_click_position,position);
        homeRouteListVH.itemView.setOnClickListener(this);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be built before data arrives.
        return mRoutes ==null ? 0: mRoutes.size();
    }

    public void setAll(List<Route> routeSubjectList) {
        mRoutes= routeSubjectList;

        notifyDataSetChanged();

    }

    /**
     * Appends at the end, creating an empty list first if none was set; startPosition is the old
     * size, so 5 items plus 3 new ones reports an insert of 3 at position 5.
     */
    public void addAll(List<Route> routeSubjectList) {
        if(mRoutes ==null){
            mRoutes = new ArrayList<>(0);
        }

        int startPosition = getItemCount();
        mRoutes.addAll(startPosition,routeSubjectList);

        notifyItemRangeInserted(startPosition,routeSubjectList.size());
    }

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

        // A main type of 3 opens BRouteDetailPostActivity and every other value opens
        // MileMexDetailActivity. Both receive the route id as a string plus the name and
        // description under the same extra keys.
        switch (route.getMainType()){
            case 3:
                Intent intent2 = new Intent(mContext, BRouteDetailPostActivity.class);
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

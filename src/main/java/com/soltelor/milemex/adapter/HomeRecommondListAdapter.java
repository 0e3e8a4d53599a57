/*
 * Binds recommended routes to full-width cards showing a route image, name, recommendation text
 * and collect count, inside a wrapping adapter from BaseWrapAdapter that can add rows around them.
 * Each card's height, and the taller height of its image, are computed from the screen width. When
 * a parallax controller is set, the image is handed to it with the position shifted by the
 * wrapper's header count. Taps open MileMexDetailActivity for the route at the tagged position.
 * addAll and setAll notify the wrapper when one is attached, and this adapter otherwise.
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

import com.soltelor.milemex.adapter.viewholder.HomeRecommondVH;
import com.soltelor.milemex.model.Route;
import com.soltelor.milemex.ui.MileMexDetailActivity;
import com.soltelor.milemex.ui.R;
import com.milemex.common.FileUtil;
import com.milemex.common.ScreenUtils;

import java.util.List;

public class HomeRecommondListAdapter extends BaseWrapAdapter<HomeRecommondVH>
        implements View.OnClickListener {
    private LayoutInflater inflater;
    private Context context;
    private List<Route> touristRoutes;
    private int screenWidth;
    private float shadowDx;
    private float shadowDy;
    private float shadowRadius;
    private int shadowColor;
    private View footView;

    /**
     * Screen width and shadow settings are read once here. The shadow has no horizontal offset, a
     * 1 dp vertical offset and a 2 dp radius, in the shadow_color resource.
     */
    public HomeRecommondListAdapter(Context context, List<Route> touristRoutes) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.touristRoutes = touristRoutes;
        screenWidth = ScreenUtils.getScreenWidth(context);
        shadowDx = 0.0f;
        shadowDy = ScreenUtils.dip2px(context, 1.0f);
        shadowRadius = ScreenUtils.dip2px(context, 2);
        shadowColor = context.getResources().getColor(R.color.shadow_color);
    }

    @Override
    public HomeRecommondVH onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = inflater.inflate(R.layout.fragment_home_list_item, null, false);
        HomeRecommondVH recommondVH = new HomeRecommondVH(convertView);
        // A holder marked non-recyclable is not returned to the recycled pool, so it is never
        // handed to another position from there.
        recommondVH.setIsRecyclable(false);
        return recommondVH;
    }

    @Override
    public void onBindViewHolder(HomeRecommondVH holder, int position) {
        if(parallaxViewController!=null){
            // The parallax controller gets the position in the wrapping adapter, which counts
            // header rows: with 2 headers, position 0 becomes 2.
            parallaxViewController.imageParallax(wrapAdapter.getHeadersCount() + position, holder.routeImg);
        }

        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView
                .getLayoutParams();
        // The view was inflated without a parent, so it may have no layout params yet; a fresh set
        // is created so that a height can be assigned.
        if(layoutParams == null){
            layoutParams = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        }

        // The card height is 269/360 of the screen width in integer math, so 1080 px gives 807.
        layoutParams.height = screenWidth*269/360;
        holder.itemView.setLayoutParams(layoutParams);

        FrameLayout.LayoutParams imgLayoutParams = (FrameLayout.LayoutParams)holder.routeImg.getLayoutParams();
        if(imgLayoutParams ==null){
            imgLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        // The image height is 307/360 of the screen width, so 1080 px gives 921, taller than the
        // 807 px card.
        imgLayoutParams.height = screenWidth*307/360;
        holder.routeImg.setLayoutParams(imgLayoutParams);

        holder.itemView.setTag(R.id.detail_node_click_position,position);
        holder.itemView.setOnClickListener(this);

        Route touristRoute = touristRoutes.get(position);
        holder.routeName.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
        holder.recommondViews.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
        holder.routeName.setText(touristRoute.getRouteName());
        holder.recommondViews.setText(touristRoute.getRecommondName());
        holder.collectCounts.setText(String.valueOf(touristRoute.getCollectCount()));
        String imgUrl = FileUtil.connectFilePath("http://app-server.example", touristRoute.getShowImage());
        Uri imgUri = Uri.parse(imgUrl);

        holder.routeImg.setImageURI(imgUri);
    }

    @Override
    public int getItemViewType(int position) {
        // Every item reports the same view type, 2.
        return 2;
    }

    @Override
    public int getItemCount() {
        return touristRoutes == null ? 0 : touristRoutes.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void onClick(View v) {
        // The boxed tag is unboxed when it is used as the list index.
        Integer position = (Integer)v.getTag(R.id.detail_node_click_position);

        Route road = touristRoutes.get(position);

        Intent intent = new Intent(context, MileMexDetailActivity.class);
        intent.putExtra("routeId",String.valueOf(road.getRouteId()));
        intent.putExtra("routeName",road.getRouteName());
        intent.putExtra("routeDesc",road.getRouteDesc());
        intent.putExtra("detailBgUrl", road.getShowImage());
        context.startActivity(intent);

    }

    /**
     * When wrapped, startPosition is the wrapper's count before the insert. With 12 rows and 3 new
     * routes, this reports an insert at rows 12 to 14 and a change over rows 0 to 11, so existing
     * rows are rebound. Without a wrapper, only the insert at the old size is reported. A null
     * argument does nothing.
     */
    public void addAll(List<Route> routes) {
        if (routes != null) {
            if (wrapAdapter != null) {
                int startPosition = wrapAdapter.getItemCount();
                touristRoutes.addAll(getItemCount(),routes);
                wrapAdapter.notifyItemRangeInserted(startPosition,routes.size());
                wrapAdapter.notifyItemRangeChanged(0,startPosition);
            }else{
                int startPosition = getItemCount();
                touristRoutes.addAll(startPosition,routes);
                notifyItemRangeInserted(startPosition,routes.size());
            }
        }
    }

    /**
     * routes must not be null. The whole list is reported changed, as its length may differ.
     */
    public void setAll(List<Route> routes) {
        touristRoutes = routes;

        if (wrapAdapter != null) {
            wrapAdapter.notifyDataSetChanged();
        } else {
            notifyDataSetChanged();
        }
    }

}

/*
 * Lists routes as full-width image cards, each with a mask frame behind the image and a title with
 * a drop shadow, and opens a detail screen when a card is tapped. The constructor computes every
 * pixel size once from the screen width. onBindViewHolder then applies those margins by position,
 * giving the first card extra top space, and tags the row with its position for onClick. addAll
 * and setAll edit the list passed to the constructor in place. They report each change through
 * wrapAdapter when it is set, or through this adapter otherwise.
 */
package com.soltelor.milemex.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.soltelor.milemex.adapter.viewholder.TouristRouteVH;
import com.soltelor.milemex.application.MileMexApplication;
import com.soltelor.milemex.model.Route;
import com.soltelor.milemex.ui.MileMexDetailActivity;
import com.soltelor.milemex.ui.R;
import com.soltelor.milemex.widget.ParallaxViewController;
import com.milemex.common.FileUtil;
import com.milemex.common.ScreenUtils;

import java.util.List;

/**
 *    这里是路线列表的适配器,继承的是BaseWrapAdapter,而不是RecyclerView.Adapter
 */
public class RouteSearchListAdapter extends BaseWrapAdapter<TouristRouteVH> implements View.OnClickListener {

    private Context context;
    private MileMexApplication mileMexApplication;
    private int screenWidth;

    private List<Route> touristRoutes;
    private LayoutInflater inflater;
    ParallaxViewController parallaxViewController = new ParallaxViewController();

    /**
     * These shadow values are applied to the route title on every bind: no horizontal offset, a
     * 1dp downward offset and a 4dp blur radius.
     */
    private float shadowDx;
    private float shadowDy;
    private float shadowRadius;
    private int shadowColor;
    /**
     * Sizes are proportions of a 720-unit-wide design, multiplied before dividing so that integer
     * division does not drop them to zero. For example, on a 1080px screen maksWidth is
     * 1080*706/720 = 1059 and imgWidth is 1032.
     */
    private int maksWidth;
    private int maksHeight;
    private int imgWidth;
    private int imgHeight;
    private int imgMarginTop;
    private int markMargin;
    private int imgMargin;
    private int extMargin;

    /**
     * The screen width comes from the application object, so the context must belong to a
     * MileMexApplication.
     */
    public RouteSearchListAdapter(Context context, List<Route> touristRoutes) {
        this.context = context;
        mileMexApplication = (MileMexApplication) context.getApplicationContext();
        screenWidth = mileMexApplication.getScreenWidth();
        inflater = LayoutInflater.from(context);
        this.touristRoutes = touristRoutes;

        shadowDx = 0;
        shadowDy = ScreenUtils.dip2px(context, 1.0F);
        shadowRadius = ScreenUtils.dip2px(context, 4.0F);
        shadowColor = context.getResources().getColor(R.color.shadow_color);
        maksWidth = screenWidth * 706 / 720;
        maksHeight = screenWidth * 384 / 720;
        imgWidth = screenWidth * 688 / 720;
        imgHeight = screenWidth * 368 / 720;
        // For a 1080px screen, these work out to imgMarginTop 9, markMargin 12, imgMargin 24 and
        // extMargin 15.
        imgMarginTop = screenWidth * 6 / 720;
        markMargin = screenWidth * 8 / 720;
        imgMargin = screenWidth * 16 / 720;
        extMargin = screenWidth * 10 / 720;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public TouristRouteVH onCreateViewHolder(ViewGroup parent, int viewType) {
        //这里使用的是自定义的TouristRouteVH,而不是平时的Adapter里的RecyclerView.ViewHolder
        View convertView = inflater.inflate(R.layout.activity_route_search_list_item, null, false);
        TouristRouteVH itemHolder = new TouristRouteVH(convertView);

        return itemHolder;
    }

    @Override
    public void onBindViewHolder(TouristRouteVH holder, int position) {
        //蒙版
        RelativeLayout.LayoutParams maksLayoutParams = (RelativeLayout.LayoutParams ) holder.listImgMaksView.getLayoutParams();
        maksLayoutParams.leftMargin = markMargin;
        maksLayoutParams.rightMargin = markMargin;
        // Both branches set the top margin because holders are recycled. A view first bound at row
        // 0 must lose its extra top space when it is reused for a later row.
        if(position == 0) {
            maksLayoutParams.topMargin = extMargin;
        } else {
            maksLayoutParams.topMargin = 0;
        }
        // Centring works against the RelativeLayout parent, with equal left and right margins on
        // each side.
        maksLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        holder.listImgMaksView.setLayoutParams(maksLayoutParams);
        //图片
        RelativeLayout.LayoutParams imgLayoutParams = (RelativeLayout.LayoutParams) holder.listImgView.getLayoutParams();
        // With a 1080px screen, the first image sits 24px down and later images 9px down. Its side
        // insets are 24px, against 12px for the mask.
        if(position == 0) {
            imgLayoutParams.topMargin = imgMargin;
        } else {
            imgLayoutParams.topMargin = imgMarginTop;
        }
        imgLayoutParams.leftMargin = imgMargin;
        imgLayoutParams.rightMargin = imgMargin;
        imgLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        holder.listImgView.setLayoutParams(imgLayoutParams);
        // The position tag is rewritten on each bind so onClick always looks up the route now
        // shown in this row.
        holder.itemView.setTag(R.id.detail_node_click_position, position);
        holder.itemView.setOnClickListener(this);
        Route touristRoute = touristRoutes.get(position);

        // The shadow is set again on every bind so every recycled title view carries the same
        // shadow.
        holder.routeNameView.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
        holder.routeNameView.setText(touristRoute.getRouteName());
        //加载列表图片
        Uri imgUri = Uri.parse(FileUtil.connectFilePath("http://api.example", touristRoute.getListImage()));
        holder.listImgView.setImageURI(imgUri);
    }

    @Override
    public int getItemCount() {
        return touristRoutes == null ? 0 : touristRoutes.size();
    }


    @Override
    public void onClick(View v) {
        // The position comes from the tag set in onBindViewHolder. Its extras match those sent by
        // the search result rows.
        Integer position = (Integer) v.getTag(R.id.detail_node_click_position);
        Route road = touristRoutes.get(position);
        Intent intent = new Intent(context, MileMexDetailActivity.class);
        intent.putExtra("routeId", String.valueOf(road.getRouteId()));
        intent.putExtra("routeName", road.getRouteName());
        intent.putExtra("routeDesc", road.getRouteDesc());
        intent.putExtra("detailBgUrl", road.getListImage());
        context.startActivity(intent);
    }

    public void addAll(List<Route> routes) {
        //如果传递的参数非空则将该条目进行更新
        if(routes != null) {
            for(Route route : routes) {//遍历出传递进来的参数数组,逐个更新
                //获取当前Item个数,则加载的位置为作数据集合的长度
                int position = getItemCount();
                //对原数据集合进行更新
                touristRoutes.add(position, route);
                if(wrapAdapter != null) {
                    //通知wrapAdapter变化
                    wrapAdapter.notifyWrapItemInserted(position);
                } else {
                    //通知当前条目有更新
                    notifyItemInserted(position);
                }
            }
        }
    }

    public void setAll(List<Route> routes) {
        // When the list is null, nothing is cleared. Clearing and announcing the empty list comes
        // before the inserts, so old rows are removed first.
        if(touristRoutes != null) {
            //清空原数据集合
            touristRoutes.clear();
            if(wrapAdapter != null) {
                wrapAdapter.notifyDataSetChanged();
            } else {
                notifyDataSetChanged();
            }
        }
        if(routes != null) {
            if(wrapAdapter != null) {
                // Each route is appended at the current size, so routes keep their input order.
                // For example, 0, 1 and 2 are inserted for a list of three.
                for(Route route : routes) {
                    int position = getItemCount();
                    touristRoutes.add(position, route);
                    // With a wrapper, inserts go through its notifyItemInserted, while addAll uses
                    // notifyWrapItemInserted.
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
}

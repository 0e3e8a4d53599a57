/*
 * Feeds an endlessly scrolling banner carousel: while at least one RouteBanner is set, the count
 * is reported as Integer.MAX_VALUE and every position is reduced modulo the list size to pick a
 * banner. getView reuses a cached ViewHolder, loads the banner image and tags the image view with
 * its raw position. onClick reduces that tag the same way and launches a screen chosen by the
 * banner's type string. setAll supplies the list, and getData maps a carousel position back to its
 * banner.
 */
package com.soltelor.milemex.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.soltelor.milemex.model.RouteBanner;
import com.soltelor.milemex.ui.BrowserActivity;
import com.soltelor.milemex.ui.MileMexDetailActivity;
import com.soltelor.milemex.ui.MultiRouteListActivity;
import com.soltelor.milemex.ui.R;
import com.soltelor.milemex.ui.RouteMapActivity;
import com.facebook.drawee.view.SimpleDraweeView;
import com.milemex.common.FileUtil;
import com.milemex.common.ScreenUtils;

import java.util.List;

public class HomeBannerAdapter extends BaseAdapter implements View.OnClickListener{
    private List<RouteBanner> routeBanners = null;
    private LayoutInflater inflater;
    private Context context;
    private float shadowDx;
    private float shadowDy;
    private float shadowRadius;
    private int shadowColor;

    /**
     * The shadow values are kept in pixels: no horizontal offset, a 1 dp vertical offset, a 2 dp
     * radius and the shadow_color resource.
     */
    public HomeBannerAdapter(Context context){
        this.context = context;
        inflater = LayoutInflater.from(context);
        shadowDx = 0.0f;
        shadowDy = ScreenUtils.dip2px(context, 1.0f);
        shadowRadius = ScreenUtils.dip2px(context, 2);
        shadowColor = context.getResources().getColor(R.color.shadow_color);
    }

    // Endless carousel: positions wrap around the banner list
    @Override
    public int getCount() {
        // A null or empty list reports 0, so getView is never asked for a view that would need a
        // modulo by zero or a read from a missing list.
        return routeBanners == null || routeBanners.size()== 0 ? 0 : Integer.MAX_VALUE;
    }

    @Override
    public Object getItem(int position) {
        // No item object is exposed; getData returns the banner for a position instead.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // The holder is created once per inflated view and kept as its tag, so a reused
        // convertView skips the findViewById lookup.
        if (convertView == null){
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.fragment_home_banner_item_layout,null);
            viewHolder.imgView = (SimpleDraweeView)convertView.findViewById(R.id.banner_img);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The unreduced position is stored, and onClick applies the same modulo, so the click and
        // the image always refer to the same banner.
        viewHolder.imgView.setTag(R.id.route_recommond_banner_item,position);
        viewHolder.imgView.setOnClickListener(this);

        // The banner is chosen by position modulo list size: with 3 banners, position 7 gives 7 %
        // 3 = 1, the second banner.
        Uri imgUri = Uri.parse(FileUtil.connectFilePath("http://app-server.example",
                routeBanners.get(position%routeBanners.size()).getBannerImage()));

        viewHolder.imgView.setImageURI(imgUri);

        return convertView;
    }

    @Override
    public void onClick(View v) {
        int position = (int)v.getTag(R.id.route_recommond_banner_item);
        RouteBanner routeBanner = routeBanners.get(position%routeBanners.size());
        String bannerType = routeBanner.getBannerType();

        // An empty or "1" type opens MileMexDetailActivity, "3" opens MultiRouteListActivity with
        // the related id list, "2" opens BrowserActivity with the web URL, and "4" opens
        // RouteMapActivity with the same extras as the detail case. Any other type does nothing.
        if(TextUtils.isEmpty(bannerType) || "1".equals(bannerType)){
            Intent detailIntent = new Intent(context, MileMexDetailActivity.class);
            detailIntent.putExtra("routeId", String.valueOf(routeBanner.getRelationRouteId()));
            detailIntent.putExtra("routeName", routeBanner.getBannerDesc());
            detailIntent.putExtra("routeDesc", routeBanner.getDrivingReason());
            detailIntent.putExtra("detailBgUrl", routeBanner.getBannerImage());
            context.startActivity(detailIntent);
        }else if("3".equals(bannerType)){
            Intent detailIntent = new Intent(context, MultiRouteListActivity.class);
            detailIntent.putExtra("relationRouteIds", routeBanner.getRelationRouteIds());
            context.startActivity(detailIntent);
        }else if("2".equals(bannerType)){
            Intent intent = new Intent(context, BrowserActivity.class);
            intent.putExtra("url",routeBanner.getWebUrl());
            intent.putExtra("title",routeBanner.getBannerDesc());
            context.startActivity(intent);
        }else if("4".equals(bannerType)){
            Intent detailIntent = new Intent(context, RouteMapActivity.class);
            detailIntent.putExtra("routeId", String.valueOf(routeBanner.getRelationRouteId()));
            detailIntent.putExtra("routeName", routeBanner.getBannerDesc());
            detailIntent.putExtra("routeDesc", routeBanner.getDrivingReason());
            detailIntent.putExtra("detailBgUrl", routeBanner.getBannerImage());
            context.startActivity(detailIntent);
        }
    }

    /**
     * A null argument is ignored and the previous list stays. No change notification is sent from
     * here.
     */
    public void setAll(List<RouteBanner> routeBanners){
        if (routeBanners !=null){
            this.routeBanners = routeBanners;

        }
    }

    public RouteBanner getData(int position){
        // In carousel mode the position is wrapped exactly as in getView; otherwise it is used as
        // a direct index.
        return getCount()==Integer.MAX_VALUE?routeBanners.get(position%routeBanners.size()):routeBanners.get(position);
    }

    class ViewHolder {
        public SimpleDraweeView imgView;
        public TextView routeNameView;
        public TextView routeDayView;
    }
}

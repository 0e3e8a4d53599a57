/*
 * Supplies an endless banner to a list-style widget, reporting Integer.MAX_VALUE items once banner
 * data is present and mapping any position onto the real list by modulo. Each view shows the
 * banner image (server base plus image path) and its description. Tapping the image opens
 * MileMexDetailActivity with the banner's route id, description and image path as extras. setAll
 * installs the data.
 */
package com.soltelor.milemex.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.soltelor.milemex.model.RouteBanner;
import com.soltelor.milemex.ui.MileMexDetailActivity;
import com.soltelor.milemex.ui.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.milemex.common.FileUtil;

import java.util.List;

/**
 * 推荐activity顶部banner，设置无限循环
 */
public class RouteRecommonBannerAdapter  extends BaseAdapter implements View.OnClickListener {

    private Context context;

    private LayoutInflater inflater;

    private List<RouteBanner> routeBanners = null;


    public RouteRecommonBannerAdapter(Context context){

        this.context = context;
        this.inflater = LayoutInflater.from(context);

    }

    @Override
    public int getCount() {
        // Null or empty data gives 0, so getView and onClick never run without banners; otherwise
        // the count is effectively unbounded.
        return routeBanners==null || routeBanners.size()==0?0:Integer.MAX_VALUE;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // Reuses the holder stored in the view's tag when the widget passes back a recycled view.
        if(convertView == null){
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.fragment_route_recommond_topbanner_item,null);
            holder.imgView = (SimpleDraweeView) convertView.findViewById(R.id.banner_img);

            holder.desView = (TextView)convertView.findViewById(R.id.banner_name);
            holder.routeCycleDayView=(TextView)convertView.findViewById(R.id.route_cycle_day);

            convertView.setTag(holder);

        }else{
            holder = (ViewHolder) convertView.getTag() ;
        }
        // Stores the unreduced position; onClick applies the same modulo, so the tap opens the
        // banner that was drawn.
        holder.imgView.setTag(R.id.route_recommond_banner_item,position);
        holder.imgView.setOnClickListener(this);

        // Wraps the position onto the real list, e.g. with 3 banners position 7 shows banner 1.
        RouteBanner routeBanner = routeBanners.get( position % routeBanners.size() ) ;

        Uri imgUri = Uri.parse(FileUtil.connectFilePath("http://app-server.example", routeBanner.getBannerImage()));
        holder.imgView.setImageURI(imgUri);

        holder.desView.setText(routeBanner.getBannerDesc() );
        return convertView;
    }


    @Override
    public void onClick(View v) {
        int position = (Integer) v.getTag(R.id.route_recommond_banner_item);
        // Same mapping as getView, e.g. position 4 with 3 banners opens banner 1.
        RouteBanner routeBanner = routeBanners.get( position % routeBanners.size() ) ;
        String routeId = String.valueOf(routeBanner.getRelationRouteId())  ;
        String routeDesc = routeBanner.getBannerDesc() ;
        Intent detailIntent = new Intent(context , MileMexDetailActivity.class);
        // The route id is passed as a string; routeName and routeDesc both carry the banner
        // description.
        detailIntent.putExtra("routeId",String.valueOf(routeBanner.getRelationRouteId()));
        detailIntent.putExtra("routeName",routeBanner.getBannerDesc() );
        detailIntent.putExtra("routeDesc",routeBanner.getBannerDesc() );
        // The raw image path is passed, not the URL joined with the server base.
        detailIntent.putExtra("detailBgUrl",routeBanner.getBannerImage() );
        context.startActivity(detailIntent);


    }

    /**
     * A null list is ignored and the previous data kept; this method does not notify the widget of
     * the change.
     */
    public void setAll(List<RouteBanner> routeBanners) {
        if (routeBanners != null) {
            this.routeBanners = routeBanners;
        }
    }


    /**
     * 获取 banner数据
     * */
    public RouteBanner getData(int position){

        // With data present the count is Integer.MAX_VALUE, so the position is reduced modulo the
        // banner count before lookup.
        return getCount()==Integer.MAX_VALUE?routeBanners.get(position % routeBanners.size()):routeBanners.get(position) ;

    }


    class ViewHolder {

        public SimpleDraweeView imgView;
        public TextView desView ;
        public TextView routeCycleDayView;

    }
}

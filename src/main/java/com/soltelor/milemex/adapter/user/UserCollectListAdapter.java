/*
 * Shows the user's collected routes in a RecyclerView and handles taps on its rows.
 * onBindViewHolder fills a row from the Route at its position. It also stores that position as a
 * tag on both the row and its cancel-collect view, so the one shared onClick can find the route
 * again. Tapping the cancel view lowers the cached collect count, sends a cancel request through
 * UserInfoDao and removes the route from the list. Tapping anywhere else on the row opens a detail
 * screen. The list is kept by reference, not copied, so setMemberRouteList and removeByRouteId
 * change what the adapter shows.
 */
package com.soltelor.milemex.adapter.user;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.soltelor.milemex.adapter.viewholder.UserCollectVH;
import com.soltelor.milemex.application.MileMexApplication;
import com.soltelor.milemex.dao.UserInfoDao;
import com.soltelor.milemex.event.RefreshUserBasicInfoEvent;
import com.soltelor.milemex.model.Route;
import com.soltelor.milemex.ui.BRouteDetailPostActivity;
import com.soltelor.milemex.ui.MileMexDetailActivity;
import com.soltelor.milemex.ui.R;
import com.milemex.common.FileUtil;
import com.milemex.common.ScreenUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 用户收藏路线的列表
 */
public class UserCollectListAdapter extends RecyclerView.Adapter<UserCollectVH> implements View.OnClickListener {

    /**
     * May be null, in which case getItemCount reports zero rows; removals in this class change the
     * caller's list as well.
     */
    private List<Route> memberRouteList; //用户收藏路线列表
    private Context context;
    private MileMexApplication mileMexApplication;
    /**
     * 15dp converted to pixels once in the constructor; every card is shifted right by this amount
     * when bound.
     */
    private int leftMargin;

    public UserCollectListAdapter(List<Route> memberRouteList, Context context) {
        this.memberRouteList = memberRouteList;
        this.context = context;
        mileMexApplication = (MileMexApplication) context.getApplicationContext();
        leftMargin = ScreenUtils.dip2px(context, 15);
    }

    @Override
    public UserCollectVH onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = View.inflate(context, R.layout.fragment_userinfo_collect_list_item, null);
        return new UserCollectVH(itemView);
    }

    @Override
    public void onBindViewHolder(UserCollectVH holder, int position) {
        Route route = memberRouteList.get(position);
        //设置最左边留空位
        holder.cardView.setTranslationX(leftMargin);
        // The route's list-image path is joined onto a fixed image host before it is parsed into a
        // Uri.
        String imgUrl = FileUtil.connectFilePath("http://img.example", route.getListImage());
        Uri imgUri = Uri.parse(imgUrl);
        holder.routeImageView.setImageURI(imgUri);
        holder.routeNameViw.setText(route.getRouteName());
        holder.routeDistanceView.setText(String.valueOf(route.getTotalDistinc()));
        // onClick reads this position tag back to find the route. The tag goes stale when a row
        // above is removed, which is why removal rebinds the rows that follow.
        holder.itemView.setTag(R.id.detail_node_click_position, position);
        holder.routeTypeViw.setText(route.getSimpleRouteTypeContent());
        holder.collectStateView.setTag(R.id.detail_node_click_position, position);
        holder.itemView.setOnClickListener(this);
        holder.collectStateView.setOnClickListener(this);
    }

    @Override
    public int getItemCount() {
        return memberRouteList == null ? 0 : memberRouteList.size();
    }

    @Override
    public void onClick(View v) {
        Integer position = (Integer) v.getTag(R.id.detail_node_click_position);
        Route road = memberRouteList.get(position);
        //如果是点击的取消收藏按钮
        if (v.getId() == R.id.collect_state) {
            // The count and the server request are handled first, using the route fetched above,
            // before the row leaves the list.
            cancelCollect(road);
            notifyItemRemoved(position);
            // intValue() selects remove(int index); passing the Integer itself would call
            // remove(Object) and look for an equal element instead.
            memberRouteList.remove(position.intValue());
            // Rebinds every row from the removed position on, so their position tags match their
            // new indexes. For example, removing row 1 of 4 makes the old row 2 rebind with tag 1.
            notifyItemRangeChanged(position, getItemCount());
        }
        else {
            // Main type 3 opens BRouteDetailPostActivity and any other value opens
            // MileMexDetailActivity. Both screens get the same four extras, with the route id
            // passed as a string.
            if (road.getMainType() == 3) {
                Intent intent = new Intent(context, BRouteDetailPostActivity.class);
                intent.putExtra("routeId", String.valueOf(road.getRouteId()));
                intent.putExtra("routeName", road.getRouteName());
                intent.putExtra("routeDesc", road.getRouteDesc());
                intent.putExtra("detailBgUrl", road.getListImage());
                context.startActivity(intent);
            }
            else {
                Intent intent = new Intent(context, MileMexDetailActivity.class);
                intent.putExtra("routeId", String.valueOf(road.getRouteId()));
                intent.putExtra("routeName", road.getRouteName());
                intent.putExtra("routeDesc", road.getRouteDesc());
                intent.putExtra("detailBgUrl", road.getListImage());
                context.startActivity(intent);
            }
        }
    }


    /**
     * Replaces the whole list and redraws all rows; a null list shows as empty.
     */
    public void setMemberRouteList(List<Route> memberRouteList) {
        this.memberRouteList = memberRouteList;
        notifyDataSetChanged();
    }

    /**
     * 删除一个数据需要做的操作
     * @param routeId
     */
    public void removeByRouteId(long routeId) {
        if (memberRouteList != null) {
            for (Route route : memberRouteList) {
                if (route.getRouteId() == routeId) {
                    memberRouteList.remove(route);
                    notifyDataSetChanged();
                    // Returning right after the removal ends the for-each before it moves on over
                    // the changed list, which would otherwise throw
                    // ConcurrentModificationException. Only the first route with this id is
                    // removed.
                    return;
                }
            }
        }
    }

    /**
     * 取消收藏路线
     * @param road
     */
    private void cancelCollect(Route road) {
        //用户的收藏数减1
        int collectSize = mileMexApplication.getUser_2().getMemberCollectListSize();
        // The guard keeps the cached count from going below zero, and the refresh event is posted
        // only when the count actually changed.
        if (collectSize > 0) {
            collectSize--;
            mileMexApplication.getUser_2().setMemberCollectListSize(collectSize);
            //发送刷新用户信息事件
            EventBus.getDefault().post(new RefreshUserBasicInfoEvent());
        }

        // The server request is sent whether or not the local count was decremented.
        Map<String, String> param = new HashMap<>();
        param.put("memberId", String.valueOf(mileMexApplication.getUser_2().getMemberId()));
        param.put("routeId", String.valueOf(road.getRouteId()));
        param.put("type", "1");
        UserInfoDao.cancelCollect(context, param);
    }



}

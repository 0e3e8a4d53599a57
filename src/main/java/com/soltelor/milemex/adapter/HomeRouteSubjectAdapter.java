/*
 * Lists route subjects as image cards with up to three description lines, inside a wrapping
 * adapter from BaseWrapAdapter. Binding loads the subject image, strips every "$" from each
 * description and tags the item view with its position. onClick reads that tag and uses the
 * subject type string to open a detail, multi-route list, browser or route map screen. addAll and
 * setAll report their changes to the wrapper when one is attached and to this adapter otherwise,
 * so the reported positions match the rows the RecyclerView shows.
 */
package com.soltelor.milemex.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.soltelor.milemex.adapter.viewholder.RouteSubjectVH;
import com.soltelor.milemex.model.RouteSubject;
import com.soltelor.milemex.ui.BrowserActivity;
import com.soltelor.milemex.ui.MileMexDetailActivity;
import com.soltelor.milemex.ui.MultiRouteListActivity;
import com.soltelor.milemex.ui.R;
import com.soltelor.milemex.ui.RouteMapActivity;
import com.milemex.common.FileUtil;
import com.milemex.common.ScreenUtils;

import java.util.List;

public class HomeRouteSubjectAdapter extends BaseWrapAdapter<RouteSubjectVH>
        implements View.OnClickListener {
    private LayoutInflater inflater;
    private Context context;
    private List<RouteSubject> routeSubjects;
    private int screenWidth;

    /**
     * The caller's list is kept itself rather than copied, so addAll appends directly to it.
     */
    public HomeRouteSubjectAdapter(Context context, List<RouteSubject> routeSubjects) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.routeSubjects = routeSubjects;
        screenWidth = ScreenUtils.getScreenWidth(context);
    }

    @Override
    public RouteSubjectVH onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = inflater.inflate(R.layout.fragment_home_route_subject_list_item_layout, null, false);
        RouteSubjectVH routeSubjectVH = new RouteSubjectVH(convertView);
        return routeSubjectVH;
    }

    @Override
    public void onBindViewHolder(RouteSubjectVH holder, int position) {
        // The saved index is the one onClick uses to pick the subject from routeSubjects.
        holder.itemView.setTag(R.id.detail_node_click_position,position);
        holder.itemView.setOnClickListener(this);
        RouteSubject routeSubject = routeSubjects.get(position);

        String imgUrl = FileUtil.connectFilePath("http://app-server.example", routeSubject.getSubjectImage());
        Uri imgUri = Uri.parse(imgUrl);

        holder.imageView.setImageURI(imgUri);

        // Each description falls back to an empty string when it is null or empty; otherwise every
        // "$" is removed, so "Sea$side$" becomes "Seaside".
        String des1 = "";

        if(!TextUtils.isEmpty(routeSubject.getSubjectDesc1())){
            des1 = routeSubject.getSubjectDesc1().replace("$","");
        }

        String des2 = "";
        if(!TextUtils.isEmpty(routeSubject.getSubjectDesc2())) {
            des2 = routeSubject.getSubjectDesc2().replace("$", "");
        }
        String des3 = "";
        if(!TextUtils.isEmpty(routeSubject.getSubjectDesc3())){
            des3 = routeSubject.getSubjectDesc3().replace("$","");
        }

        holder.desc1.setText(des1);
        holder.desc2.setText(des2);
        holder.desc3.setText(des3);
    }

    @Override
    public int getItemViewType(int position) {
        // Every item reports the same view type, 2.
        return 2;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return routeSubjects == null ? 0 : routeSubjects.size();
    }

    /**
     * When wrapped, startPosition is the wrapper's count before the insert. With 10 rows and 4 new
     * subjects, this reports an insert at rows 10 to 13 and a change over rows 0 to 9, so earlier
     * rows are rebound. Without a wrapper, only the insert at the old size is reported. A null
     * argument does nothing.
     */
    public void addAll(List<RouteSubject> routeSubjectList) {
        if (routeSubjectList != null) {
            if (wrapAdapter != null) {
                int startPosition = wrapAdapter.getItemCount();
                routeSubjects.addAll(getItemCount(),routeSubjectList);
                wrapAdapter.notifyItemRangeInserted(startPosition,routeSubjectList.size());
                wrapAdapter.notifyItemRangeChanged(0,startPosition);
            }else{
                int startPosition = getItemCount();
                routeSubjects.addAll(startPosition,routeSubjectList);
                notifyItemRangeInserted(startPosition,routeSubjectList.size());
            }
        }
    }

    /**
     * routeSubjectList must not be null. The whole list is reported changed, as its length may
     * differ.
     */
    public void setAll(List<RouteSubject> routeSubjectList) {
        routeSubjects = routeSubjectList;

        if (wrapAdapter != null) {
            wrapAdapter.notifyDataSetChanged();
        } else {
            notifyDataSetChanged();
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void onClick(View v) {
        Integer position = (Integer)v.getTag(R.id.detail_node_click_position);
        RouteSubject routeSubject = routeSubjects.get(position);

        // An empty or "1" type opens MileMexDetailActivity, "3" opens MultiRouteListActivity with
        // the related id list, "2" opens BrowserActivity with the web URL and extend1 as title,
        // and "4" opens RouteMapActivity. Any other type does nothing. The detail and map screens
        // get the relation route id as returned, an empty route name and extend1 as the
        // description.
        if(TextUtils.isEmpty(routeSubject.getSubjectType()) || "1".equals(routeSubject.getSubjectType())){
            Intent intent = new Intent(context, MileMexDetailActivity.class);
            intent.putExtra("routeId",routeSubject.getRelationRouteId());
            intent.putExtra("routeName","");
            intent.putExtra("routeDesc", routeSubject.getExtend1());
            intent.putExtra("detailBgUrl", routeSubject.getSubjectImage());
            context.startActivity(intent);
        }else if("3".equals(routeSubject.getSubjectType())){
            Intent intent = new Intent(context, MultiRouteListActivity.class);
            intent.putExtra("relationRouteIds", routeSubject.getRelationRouteIds());
            context.startActivity(intent);
        }else if("2".equals(routeSubject.getSubjectType())){
            Intent intent = new Intent(context, BrowserActivity.class);
            intent.putExtra("url",routeSubject.getWebUrl());
            intent.putExtra("title",routeSubject.getExtend1());
            context.startActivity(intent);
        }else if("4".equals(routeSubject.getSubjectType())){
            Intent intent = new Intent(context, RouteMapActivity.class);
            intent.putExtra("routeId", routeSubject.getRelationRouteId());
            intent.putExtra("routeName","");
            intent.putExtra("routeDesc", routeSubject.getExtend1());
            intent.putExtra("detailBgUrl", routeSubject.getSubjectImage());
            context.startActivity(intent);
        }
    }
}

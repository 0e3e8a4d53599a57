/*
 * Lists route visit members as RecyclerView rows. Each row loads the member's icon from the server
 * base path joined with the member's relative icon path. The click listener is optional and
 * supplied from outside. When it is present, each row is tagged with its RouteVisitMember, so the
 * listener gets the member object rather than a position.
 */
package com.soltelor.milemex.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.soltelor.milemex.adapter.viewholder.RouteDetailVisitVH;
import com.soltelor.milemex.model.RouteVisitMember;
import com.soltelor.milemex.ui.R;
import com.milemex.common.FileUtil;

import java.util.List;

public class RouteDetailVisitAdapter extends RecyclerView.Adapter<RouteDetailVisitVH> {

    private List<RouteVisitMember> visitMembers;
    private Context mContext;
    private LayoutInflater inflater;
    private View.OnClickListener onClickListener;

   public RouteDetailVisitAdapter(Context context,List<RouteVisitMember> visitMembers){
       this.mContext = context;
       this.visitMembers = visitMembers;
       this.inflater = LayoutInflater.from(mContext);
   }

    @Override
    public RouteDetailVisitVH onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent without attaching applies the item root's layout params and
        // leaves adding the view to RecyclerView.
        View view = inflater.inflate(R.layout.activity_route_detail_member_visit_item_layout,parent,false);
        RouteDetailVisitVH holder = new RouteDetailVisitVH(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RouteDetailVisitVH holder, int position) {
        RouteVisitMember visitMember = visitMembers.get(position);
        // The member's relative icon path is joined onto the server base path before loading.
        String visitIcoUrl = FileUtil.connectFilePath("http://app-server.travelroute.example",visitMember.getMember().getIcon());
        Uri visitIcoUri = Uri.parse(visitIcoUrl);
        holder.visitIcoView.setImageURI(visitIcoUri);
        // The listener is attached only if it was already set when this row was bound.
        if(onClickListener != null){
            // Unlike the recommendation adapters, this tag key holds the member object itself, so
            // listeners must cast getTag to RouteVisitMember.
            holder.itemView.setTag(R.id.detail_node_click_position, visitMember);
            holder.itemView.setOnClickListener(onClickListener);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return visitMembers == null ? 0 : visitMembers.size()
                ;
    }

    /**
     * Only rows bound after this call pick up the listener, so it should be set before the list is
     * shown or followed by a rebind.
     */
    public void setOnClickListener(View.OnClickListener onClickListener){
        this.onClickListener = onClickListener;
    }

}

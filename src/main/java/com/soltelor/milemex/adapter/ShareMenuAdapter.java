/*
 * Adapts a list of ShareMenu entries for a RecyclerView, showing each entry's name and icon in an
 * inflated share-item row. An optional click listener, set through setOnClickListener, is attached
 * during binding, and the bound ShareMenu object is stored as a view tag so the listener can tell
 * which entry was clicked.
 */
package com.soltelor.milemex.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.soltelor.milemex.adapter.viewholder.ShareMenuVH;
import com.soltelor.milemex.model.ShareMenu;
import com.soltelor.milemex.ui.R;

import java.util.List;

public class ShareMenuAdapter  extends RecyclerView.Adapter<ShareMenuVH> {


    private LayoutInflater layoutInflater;

    private List<ShareMenu> shareMenus;

    private Context mContent;

    /**
     * Shared by every row. It is attached only in onBindViewHolder, so setting it affects rows
     * bound afterward, not rows already on screen.
     */
    private View.OnClickListener onClickListener;

    public ShareMenuAdapter(@NonNull Context context,List<ShareMenu> shareMenus){
        this.mContent = context;
        this.shareMenus =shareMenus;
        layoutInflater =  LayoutInflater.from(context);
    }

    @Override
    public ShareMenuVH onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated without a parent, so the layout's root parameters are not resolved
        // against the RecyclerView.
        View view = layoutInflater.inflate(R.layout.milemex_dialog_share_item_layout,null,false);
        return new ShareMenuVH(view);
    }

    @Override
    public void onBindViewHolder(ShareMenuVH holder, int position) {
        ShareMenu shareMenu  = shareMenus.get(position);

        holder.shareNameView.setText(shareMenu.getShareMenuName());

        holder.shareMenuIco.setImageResource(shareMenu.getImgResId());

        if (onClickListener != null){
            // Stores the whole ShareMenu model, not the position, under this key. The listener
            // reads it back with getTag using the same id.
            holder.itemView.setTag(R.id.detail_node_click_position,shareMenu);
            holder.itemView.setOnClickListener(onClickListener);
        }

    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty rather than failing.
        return shareMenus==null ? 0:shareMenus.size();
    }


    public View.OnClickListener getOnClickListener() {
        return onClickListener;
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }
}

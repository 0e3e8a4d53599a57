/*
 * Holds the icon, name and follow-action views of one list row. They are looked up once when the
 * holder is built, so each later rebind reuses them instead of searching the view tree again.
 */
package com.soltelor.milemex.adapter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.soltelor.milemex.ui.R;
import com.facebook.drawee.view.SimpleDraweeView;

public class FollowedUserVH extends RecyclerView.ViewHolder {
    public SimpleDraweeView userIcoView;
    public TextView userNameView;
    public TextView followActionView;

    public FollowedUserVH(View itemView) {
        super(itemView);
        userIcoView = (SimpleDraweeView) itemView.findViewById(R.id.user_ico);
        userNameView = (TextView) itemView.findViewById(R.id.user_name);
        followActionView = (TextView) itemView.findViewById(R.id.follow_action_btn);
    }
}

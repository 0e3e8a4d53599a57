/*
 * Lists users in a RecyclerView with an avatar and a name split by a middle dot; tapping a row
 * opens that user's profile screen. A follow button appears only after a listener is supplied
 * through setOnClickListener. When logged out, the button always shows '+'. When logged in, it
 * shows '-' for followed users and '+' for the rest, and it is hidden on the row whose name
 * matches the logged-in user's alias. The button's tag holds the CommUser itself, while the row's
 * tag holds its position.
 */
package com.soltelor.milemex.adapter.umeng;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.soltelor.milemex.adapter.viewholder.FollowedUserVH;
import com.soltelor.milemex.application.MileMexApplication;
import com.soltelor.milemex.ui.CommunityUserInfoActivity;
import com.soltelor.milemex.ui.R;
import com.umeng.comm.core.beans.CommUser;

import java.util.ArrayList;
import java.util.List;

public class FollowedUserAdapter extends RecyclerView.Adapter<FollowedUserVH> implements View.OnClickListener {
    private Context mContext;
    private LayoutInflater inflater;
    /**
     * Public, and replaceable through two setters. getItemCount accepts a null list, but binding
     * and clicks index into it directly.
     */
    public List<CommUser> mFollowedUsers = new ArrayList<>();
    private View.OnClickListener onClickListener;
    private boolean showFoloowActionBtn = true;

    private MileMexApplication mileMexApplication;



    public FollowedUserAdapter(Context context) {
        mContext = context;
        mileMexApplication = (MileMexApplication) mContext.getApplicationContext();
        inflater = LayoutInflater.from(context);
    }

    /**
     * Keeps the given list itself, not a copy, so later changes to it appear after the next
     * notify.
     */
    public FollowedUserAdapter(Context context, List<CommUser> mFollowedUsers) {
        mContext = context;
        this.mFollowedUsers = mFollowedUsers;
        mileMexApplication = (MileMexApplication)mContext.getApplicationContext();
        inflater = LayoutInflater.from(context);
    }

    @Override
    public FollowedUserVH onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.fragment_followeduser_item_layout, null);
        return new FollowedUserVH(itemView);
    }

    @Override
    public void onBindViewHolder(FollowedUserVH holder, int position) {
        CommUser followedUser = mFollowedUsers.get(position);
        Log.d(FollowedUserAdapter.class.getSimpleName(), "列表数量："+getItemCount());
        holder.itemView.setTag(R.id.usercenter_carlist_click, position);
        holder.itemView.setOnClickListener(this);
        Uri userIcoUri = Uri.parse(followedUser.iconUrl);
        holder.userIcoView.setImageURI(userIcoUri);
        // The same half split as the comment list: 'abcd' becomes 'ab·cd', and the result fills
        // the user_info_name format string.
        int size = followedUser.name.length();
        String before = followedUser.name.substring(0, (size / 2));
        String after = followedUser.name.substring((size / 2));
        String userName = before + "·" + after;
        holder.userNameView.setText(mContext.getString(R.string.user_info_name, userName));
        // With no outside listener there is nothing to handle a follow tap, so the button stays
        // hidden.
        if (null == onClickListener) {
            holder.followActionView.setVisibility(View.GONE);
        } else {
            if (!mileMexApplication.isLogin()) {
                holder.followActionView.setText("+");
                holder.followActionView.setVisibility(View.VISIBLE);
                // The tag is the user object rather than a position, so the outside listener gets
                // the user directly.
                holder.followActionView.setTag(R.id.usercenter_carlist_click, followedUser);
                holder.followActionView.setOnClickListener(onClickListener);
            } else if (!followedUser.name.equals(mileMexApplication.getUser_2().getAlias())) {
                if (followedUser.isFollowed) {
                    holder.followActionView.setText("-");
                } else {
                    holder.followActionView.setText("+");
                }
                holder.followActionView.setVisibility(View.VISIBLE);
                holder.followActionView.setTag(R.id.usercenter_carlist_click, followedUser);
                holder.followActionView.setOnClickListener(onClickListener);
            } else
                holder.followActionView.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return mFollowedUsers == null ? 0 : mFollowedUsers.size();
    }

    public CommUser getItem(int position) {
        return mFollowedUsers.get(position);
    }


    public List<CommUser> getFollowedUsers() {
        return mFollowedUsers;
    }


    /**
     * Swaps in the list without notifying; setmFollowedUsers does the same and also notifies.
     */
    public void setFollowedUsers(List<CommUser> followedUsers) {
        this.mFollowedUsers = followedUsers;
    }

    @Override
    public void onClick(View v) {
        // Only row views have this adapter as their listener, so the tag here is always the
        // Integer position.
        int position = (int) (v.getTag(R.id.usercenter_carlist_click));
        CommUser commUser = mFollowedUsers.get(position);
        Intent intent = new Intent(mContext, CommunityUserInfoActivity.class);
        intent.putExtra("user", commUser);
        mContext.startActivity(intent);
    }

    public void setShowFoloowActionBtn(boolean showFoloowActionBtn) {
        this.showFoloowActionBtn = showFoloowActionBtn;
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public void setmFollowedUsers(List<CommUser> mFollowedUsers) {
        this.mFollowedUsers = mFollowedUsers;
        notifyDataSetChanged();
    }
}

/*
 * Caches every view of one community feed item so the feed adapter can bind it without repeated
 * lookups. It holds both a single Fresco image view and a NoTouchGridView for images, an
 * EmojiTextView message, and the poster's avatar, name and publish time. It also holds like and
 * comment counts with their icons, a share icon, and location views. The like, comment and share
 * parts each have a container held as a plain View as well as an icon.
 */
package com.soltelor.milemex.adapter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltelor.milemex.ui.R;
import com.soltelor.milemex.widget.NoTouchGridView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.umeng.comm.ui.emoji.EmojiTextView;

/**
 * 微社区Feed adapter 的viewHolder
 */
public class FeedVH  extends RecyclerView.ViewHolder {
    public SimpleDraweeView feedImgView;
    public NoTouchGridView feedGridImgView;
    public EmojiTextView feedMsgView;
    public SimpleDraweeView userIcoView;
    public TextView feedNameView;
    public TextView feedPulishTimeView;
    public TextView likeCountView;
    public TextView commentCountView;
    public ImageView likeIcoView;
    public ImageView commentIcoView;
    public ImageView shareIcoView;
    public View shareLayout;
    public View likeLayout;
    public View commentLayout;
    //附近地址相关控件
    public View locationLayout;
    public TextView locationInfoView;

    public FeedVH(View itemView) {
        super(itemView);
        feedImgView = (SimpleDraweeView) itemView.findViewById(R.id.feed_img);
        // Cast to NoTouchGridView, so the layout must use that class, or the cast throws
        // ClassCastException.
        feedGridImgView = (NoTouchGridView) itemView.findViewById(R.id.feed_grid_img);
        feedMsgView = (EmojiTextView) itemView.findViewById(R.id.feed_msg);
        userIcoView = (SimpleDraweeView) itemView.findViewById(R.id.feed_user_ico);
        feedNameView = (TextView) itemView.findViewById(R.id.feed_user_name);
        feedPulishTimeView = (TextView) itemView.findViewById(R.id.feed_time_view);
        likeCountView = (TextView) itemView.findViewById(R.id.feed_like_count);
        commentCountView = (TextView) itemView.findViewById(R.id.feed_comment_count);
        likeIcoView = (ImageView) itemView.findViewById(R.id.feed_like_ico);
        commentIcoView = (ImageView) itemView.findViewById(R.id.feed_comment_ico);
        shareIcoView = (ImageView) itemView.findViewById(R.id.share_ico);
        shareLayout = itemView.findViewById(R.id.share_layout);
        likeLayout = itemView.findViewById(R.id.like_layout);
        // The comment container's layout id is spelled commond_layout.
        commentLayout = itemView.findViewById(R.id.commond_layout);
        locationLayout = itemView.findViewById(R.id.location_layout);
        locationInfoView = (TextView) itemView.findViewById(R.id.location_desc);
    }
}

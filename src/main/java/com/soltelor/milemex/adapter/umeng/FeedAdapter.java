/*
 * Binds community feed posts into RecyclerView rows and sends each tap in a row to navigation,
 * liking or sharing. onBindViewHolder fills the avatar, split creator name, time, counts, text,
 * images and location, and tags each clickable child with the row position; onClick reads that tag
 * back and switches on the view id. Sharing takes two taps: the share layout stores the row in
 * clickPosition and opens the dialog, then a menu item, routed back to this adapter, shares that
 * row through ShareSDK, whose callbacks also land here.
 */
package com.soltelor.milemex.adapter.umeng;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.soltelor.milemex.adapter.viewholder.FeedVH;
import com.soltelor.milemex.application.MileMexApplication;
import com.soltelor.milemex.dialog.FeedShareDialog;
import com.soltelor.milemex.dialog.FeedShareDialogUtil;
import com.soltelor.milemex.dialog.MileMexLoadingDialogUtil;
import com.soltelor.milemex.model.ShareMenu;
import com.soltelor.milemex.ui.CommunityUserInfoActivity;
import com.soltelor.milemex.ui.FeedDtailActivity;
import com.soltelor.milemex.ui.LoginActivity;
import com.soltelor.milemex.ui.R;
import com.soltelor.milemex.ui.mvpview.MvpLikeView;
import com.soltelor.milemex.ui.presenter.imp.FeedContentPresenter;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.milemex.common.ScreenUtils;
import com.umeng.comm.core.beans.CommUser;
import com.umeng.comm.core.beans.FeedItem;
import com.umeng.comm.core.utils.TimeUtils;
import com.umeng.comm.core.utils.ToastMsg;
import com.umeng.comm.ui.utils.FeedViewRender;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class FeedAdapter extends RecyclerView.Adapter<FeedVH>
        implements View.OnClickListener,PlatformActionListener, FeedShareDialog.OnShareDialogDismissListener{

    private Context mContext;
    private MileMexApplication mileMexApplication;
    private LayoutInflater inflater;
    private List<FeedItem> feedItems = new ArrayList<>();
    private FeedContentPresenter mContentPresenter;
    private MvpLikeView mvpLikeView;
    /**
     * Row picked by the last share-layout tap; oneKeyShare reads it later, so it must be set
     * before a share menu item is handled.
     */
    private int clickPosition;
    /**
     * When true, a share tap swaps in the highlighted share icon and this adapter also becomes the
     * dialog's dismiss listener, whose rebind restores the normal icon.
     */
    private boolean hasShareIcoAnimation = false;
    /**
     * The application context must be a MileMexApplication, or the cast fails here.
     */
    public FeedAdapter(Context context,FeedContentPresenter contentPresenter){
        this.mContext = context;
        mileMexApplication = (MileMexApplication)context.getApplicationContext();
        this.mContentPresenter = contentPresenter;
        inflater = LayoutInflater.from(context);
        screenWidth = ScreenUtils.getScreenWidth(mContext);
        // Edge of a lone feed image: two thirds of the screen width minus 48dp, in integer math;
        // at 1080px wide with 48dp = 144px this is (1080 - 144) * 2 / 3 = 624.
        imgSize = (screenWidth - ScreenUtils.dip2px(context,48))*2 / 3;
    }

    @Override
    public FeedVH onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.fragment_feed_list_item,null);
        return new FeedVH(itemView);
    }
    private int screenWidth;
    private int imgSize;
    @Override
    public void onBindViewHolder(FeedVH holder, int position) {
        // A holder without layout params gets new match-parent by wrap-content ones; existing
        // params are instead forced to the screen width in pixels.
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        if(layoutParams == null ){
            layoutParams = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        }else{
            layoutParams.width = screenWidth;
        }
        holder.itemView.setLayoutParams(layoutParams);
        FeedItem feedItem = feedItems.get(position);
        // The filled like icon needs both the liked flag and a positive count, so a liked post
        // with a count of zero shows the empty icon.
        if(feedItem.isLiked&&feedItem.likeCount>0){
            holder.likeIcoView.setImageResource(R.drawable.community_dianzan2);
        }else{
            holder.likeIcoView.setImageResource(R.drawable.community_dianzan);
        }
        // Every clickable child carries the row position under the same tag key; onClick tells
        // them apart by view id, not by tag.
        holder.itemView.setTag(R.id.usercenter_carlist_click,position);
        holder.itemView.setOnClickListener(this);

        holder.shareLayout.setTag(R.id.usercenter_carlist_click,position);
        holder.shareLayout.setOnClickListener(this);

        holder.feedMsgView.setTag(R.id.usercenter_carlist_click,position);
        holder.feedMsgView.setOnClickListener(this);

        holder.commentLayout.setTag(R.id.usercenter_carlist_click,position);
        holder.commentLayout.setOnClickListener(this);

        holder.likeLayout.setTag(R.id.usercenter_carlist_click,position);
        holder.likeLayout.setOnClickListener(this);

        holder.userIcoView.setTag(R.id.usercenter_carlist_click,position);
        holder.userIcoView.setOnClickListener(this);

        // Resetting the share icon on every bind undoes the highlighted image that onClick sets,
        // once the dialog's dismiss triggers a rebind.
        holder.shareIcoView.setImageResource(R.drawable.community_fenxiang);
        //feed_user_ico
        Uri createUserIcoUri = Uri.parse(feedItem.creator.iconUrl);
        holder.userIcoView.setImageURI(createUserIcoUri);
        // The creator name is split at its midpoint with a middle dot between the halves; with
        // integer division "abcde" (length 5) becomes "ab·cde", and an empty name shows only the
        // dot.
        int size = feedItem.creator.name.length();
        String before = feedItem.creator.name.substring(0,size/2);
        String after = feedItem.creator.name.substring(size/2);
        //feed_name
        holder.feedNameView.setText(before+"·"+after);

        //feed_pulish_time
        Date date=new Date(Long.parseLong(feedItem.publishTime));
        // publishTime holds epoch milliseconds as text and is parsed with Long.parseLong before
        // formatting.
        holder.feedPulishTimeView.setText(TimeUtils.format(date));

        // Negative like counts are clamped to zero in the model item itself, not only in the shown
        // text.
        if(feedItem.likeCount<0){
            feedItem.likeCount = 0;
        }
        //like_count
        holder.likeCountView.setText(String.valueOf(feedItem.likeCount));


        //comment_count
        holder.commentCountView.setText(String.valueOf(feedItem.commentCount));

        //feed_msg
        FeedViewRender.parseTopicsAndFriends(holder.feedMsgView,feedItem);
        // Topic and friend rendering runs first in every case; the text view is then hidden when
        // the post has no text.
        if(TextUtils.isEmpty(feedItem.text)){
            holder.feedMsgView.setVisibility(View.GONE);
        }else{
            holder.feedMsgView.setVisibility(View.VISIBLE);
        }
        //feed_img
        if(feedItem.getImages()!=null&&feedItem.getImages().size()>0){
            // A single image is shown large at imgSize square and opens the image browser on tap;
            // two or more go to the grid; with no images both views are hidden.
            if(feedItem.getImages().size()==1){
                RelativeLayout.LayoutParams imgLayoutParams = (RelativeLayout.LayoutParams) holder.feedImgView.getLayoutParams();
                imgLayoutParams.width = imgSize;
                imgLayoutParams.height= imgSize;
                holder.feedImgView.setLayoutParams(imgLayoutParams);
                Uri feedImgUri = Uri.parse(feedItem.getImages().get(0).middleImageUrl);
                // Auto-rotate applies the image's orientation metadata; passing the old controller
                // lets Fresco reuse it for a recycled row.
                ImageRequest request = ImageRequestBuilder.newBuilderWithSource(feedImgUri)
                        .setAutoRotateEnabled(true)
                        .build();
                DraweeController controller = Fresco.newDraweeControllerBuilder()
                        .setImageRequest(request)
                        .setOldController(holder.feedImgView.getController())
                        .build();
                holder.feedImgView.setController(controller);
                holder.feedImgView.setVisibility(View.VISIBLE);
                holder.feedGridImgView.setVisibility(View.GONE);
                holder.feedImgView.setTag(R.id.usercenter_carlist_click,position);
                holder.feedImgView.setOnClickListener(this);
            }else{
                holder.feedImgView.setVisibility(View.GONE);
                holder.feedGridImgView.setVisibility(View.VISIBLE);
                // A new grid adapter is built on every bind, holding this post's image list.
                holder.feedGridImgView.setAdapter(new FeedGridImgAdapter(mContext,mContentPresenter,feedItem.getImages()));
            }
        }else{
            holder.feedImgView.setVisibility(View.GONE);
            holder.feedGridImgView.setVisibility(View.GONE);
        }

        //locationLayout
        if(TextUtils.isEmpty(feedItem.locationAddr)){
            holder.locationLayout.setVisibility(View.GONE);
        }else{
            holder.locationInfoView.setText(feedItem.locationAddr);
            holder.locationLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return feedItems.size();
    }

    private boolean mShowDistance = false;
    public boolean ismShowDistance() {
        return mShowDistance;
    }

    public void setmShowDistance(boolean mShowDistance) {
        this.mShowDistance = mShowDistance;
    }

    public FeedItem getItem(int position ){
        return feedItems.get(position);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        int position;
        // Dispatch is by the id of the tapped view; any id without its own case falls to default,
        // which opens the detail screen for the tagged row.
        switch (v.getId()){
            case R.id.feed_img:
                position = (int)v.getTag(R.id.usercenter_carlist_click);
                FeedItem one= feedItems.get(position);
                // The browser opens at index 0, the only image shown in the single-image layout.
                mContentPresenter.jumpToImageBrowser(one.getImages(), 0);
                break;
            case R.id.share_layout:
                // With the flag on, the tapped layout's share icon stays highlighted until the
                // dialog's dismiss triggers a rebind.
                if(hasShareIcoAnimation){
                    ImageView shareImageView = (ImageView)v.findViewById(R.id.share_ico);
                    shareImageView.setImageResource(R.drawable.community_fenxiang2);
                }
                clickPosition = (int)v.getTag(R.id.usercenter_carlist_click);
                if(hasShareIcoAnimation){
                    // This adapter is passed as the dialog's click listener, which is how share
                    // menu taps come back to the share_menu_item case; this three-argument call
                    // also passes it as the dismiss listener.
                    FeedShareDialogUtil.getInstance().showShareDialog(mContext,this,this);
                }else{
                    FeedShareDialogUtil.getInstance().showShareDialog(mContext,this);
                }
                break;
            case R.id.share_menu_item:
                FeedShareDialogUtil.getInstance().dismiss();
                // Menu items carry their ShareMenu under a different tag key than the row
                // position; the post shared is the one at clickPosition.
                ShareMenu shareMenu = (ShareMenu)v.getTag(R.id.detail_node_click_position);
                oneKeyShare(shareMenu);
                break;
            case R.id.commond_layout:
                position = (int)v.getTag(R.id.usercenter_carlist_click);
                intent = gotoDetail(position);
                if(intent != null){
                    // Only the comment path adds show_input; gotoDetail returns null for a blocked
                    // post, and then nothing is started.
                    intent.putExtra("show_input", true);
                    mContext.startActivity(intent);
                }
                break;
            case R.id.like_layout:
                // Logged-out users go to the login screen and the like is not forwarded; once
                // logged in, a like tap does nothing unless an MvpLikeView has been set.
                if(!mileMexApplication.isLogin()){
                    Intent loginIntent = new Intent(mContext, LoginActivity.class);
                    mContext.startActivity(loginIntent);
                    break;
                }
                if(mvpLikeView!=null){
                    position = (int)v.getTag(R.id.usercenter_carlist_click);
                    mvpLikeView.likeClick(position);
                }
                break;
            case R.id.feed_user_ico:
                position = (int)v.getTag(R.id.usercenter_carlist_click);
                intent = gotoUserInfoActivity(position);
                mContext.startActivity(intent);
                break;
            default:
                position = (int)v.getTag(R.id.usercenter_carlist_click);
                intent = gotoDetail(position);
                if(intent != null){
                    mContext.startActivity(intent);
                }
                break;
        }
    }

    /**
     * Opens the creator's profile, passing the post's CommUser under the "user" key.
     */
    private Intent gotoUserInfoActivity(int position){
        FeedItem feedItem = feedItems.get(position);
        CommUser commUser = feedItem.creator;
        Intent userinfoIntent = new Intent(mContext,CommunityUserInfoActivity.class);
        userinfoIntent.putExtra("user",commUser);
        return userinfoIntent;
    }

    /**
     * Shows a toast and returns null when the post's status is 2 or higher and its category is
     * FAVORITES; otherwise returns a detail intent carrying the post under "feed".
     */
    private Intent gotoDetail(int position){
        Intent intent = null;
        FeedItem feedItem = feedItems.get(position);
        if(feedItem != null && feedItem.status >= 2
                && feedItem.category == FeedItem.CATEGORY.FAVORITES) {

            ToastMsg.showShortMsgByResName("umeng_comm_feed_spam_deleted");
        } else {
            intent = new Intent(mContext, FeedDtailActivity.class);
            intent.putExtra("feed", feedItem);
        }
        return intent;
    }
    /**
     * Shares the post at clickPosition, choosing the ShareSDK platform by the tapped menu entry's
     * icon resource id; an icon without a case shares nothing. Each branch registers this adapter
     * for the result callbacks and falls back to the app icon URL when the post has no images.
     */
    private void oneKeyShare(ShareMenu shareMenu) {
        FeedItem feedItem = feedItems.get(clickPosition);
        switch (shareMenu.getImgResId()){

            case R.drawable.milemex_share_sina_ico://weibo
                Platform sinaPlatforms = ShareSDK.getPlatform("SinaWeibo");
                sinaPlatforms.setPlatformActionListener(this);
                Platform.ShareParams sinaShareParams = new Platform.ShareParams();
                String text = "";
                String title = "";
                String url = "";

                // This branch joins title plus "-", text and link into one string, each part empty
                // when missing: title "Trip", text "Great day" and no link give "Trip-Great day".
                if(TextUtils.isEmpty(feedItem.text)){
                  text = "";
                }else{
                    text = feedItem.text;
                }

                if(TextUtils.isEmpty(feedItem.title)){
                    title = "";
                }else{
                    title = feedItem.title+"-";
                }

                if(TextUtils.isEmpty(feedItem.shareLink)){
                    url = "";
                }else{
                    url = feedItem.shareLink;
                }

                sinaShareParams.setText(title+text+url);
                if(feedItem.getImages()!=null&&feedItem.getImages().size()>0){
                    // This branch sends the original-size first image; the other branches send the
                    // middle-size one.
                    sinaShareParams.setImageUrl(feedItem.getImages().get(0).originImageUrl);
                }else{
                    sinaShareParams.setImageUrl("http://assets.example/icons/app_icon.png");
                }
                sinaPlatforms.share(sinaShareParams);
                break;
            case R.drawable.milemex_share_wechat_ico://wechat_friends
                Platform wiexinPlatforms = ShareSDK.getPlatform("Wechat");
                wiexinPlatforms.setPlatformActionListener(this);
                Platform.ShareParams wiexinShareParams = new Platform.ShareParams();
                // Webpage shares need the link set through setUrl, which follows the image below.
                wiexinShareParams.setShareType(Platform.SHARE_WEBPAGE);
                wiexinShareParams.setTitle(feedItem.title);
                wiexinShareParams.setText(feedItem.text);
                if(feedItem.getImages()!=null&&feedItem.getImages().size()>0){
                    wiexinShareParams.setImageUrl(feedItem.getImages().get(0).middleImageUrl);
                }else{
                    wiexinShareParams.setImageUrl("http://assets.example/icons/app_icon.png");
                }
                wiexinShareParams.setUrl(feedItem.shareLink);
                wiexinPlatforms.share(wiexinShareParams);
                break;

            case R.drawable.milemex_share_moments_ico: //wechat_menments
                Platform platforms = ShareSDK.getPlatform("WechatMoments");
                platforms.setPlatformActionListener(this);
                Platform.ShareParams shareParams = new Platform.ShareParams();

                shareParams.setShareType(Platform.SHARE_WEBPAGE);
                // This branch uses the post text as its title as well as its text.
                shareParams.setTitle(feedItem.text);
                shareParams.setText(feedItem.text);
                if(feedItem.getImages()!=null&&feedItem.getImages().size()>0){
                    shareParams.setImageUrl(feedItem.getImages().get(0).middleImageUrl);
                }else{
                    shareParams.setImageUrl("http://assets.example/icons/app_icon.png");
                }
                shareParams.setUrl(feedItem.shareLink);
                platforms.share(shareParams);
                break;

            case R.drawable.milemex_share_qq_ico://qq
                Platform qqPlatforms = ShareSDK.getPlatform("QQ");
                qqPlatforms.setPlatformActionListener(this);
                Platform.ShareParams qqShareParams = new Platform.ShareParams();
                // This branch and the next pass the link as the title URL rather than through
                // setUrl.
                qqShareParams.setTitle(feedItem.title);
                qqShareParams.setText(feedItem.text);
                if(feedItem.getImages()!=null&&feedItem.getImages().size()>0){
                    qqShareParams.setImageUrl(feedItem.getImages().get(0).middleImageUrl);
                }else{
                    qqShareParams.setImageUrl("http://assets.example/icons/app_icon.png");
                }
                qqShareParams.setTitleUrl(feedItem.shareLink);
                qqPlatforms.share(qqShareParams);
                break;

            case R.drawable.milemex_share_zone_ico://qzone
                Platform qZonePlatforms = ShareSDK.getPlatform("QZone");
                qZonePlatforms.setPlatformActionListener(this);
                Platform.ShareParams qZoneShareParams = new Platform.ShareParams();
                qZoneShareParams.setTitle(feedItem.title);
                qZoneShareParams.setText(feedItem.text);
                if(feedItem.getImages()!=null&&feedItem.getImages().size()>0){
                    qZoneShareParams.setImageUrl(feedItem.getImages().get(0).middleImageUrl);
                }else{
                    qZoneShareParams.setImageUrl("http://assets.example/icons/app_icon.png");
                }
                qZoneShareParams.setTitleUrl(feedItem.shareLink);
                qZonePlatforms.share(qZoneShareParams);

                break;
        }
    }


    public List<FeedItem> getFeedItems(){
        // Returns the adapter's own list, not a copy; nothing else here fills it, so callers that
        // change it must notify the adapter themselves.
        return feedItems;
    }

    private void clickAnima(View targetView){
        // Scales from 1 to 1.1 over 100 ms about the view's top-left corner, because this
        // ScaleAnimation constructor uses pivot 0,0.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1,1.1f,1,1.1f);
        scaleAnimation.setDuration(100);
        targetView.startAnimation(scaleAnimation);
    }

    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        Log.d(FeedAdapter.class.getSimpleName(),"onComplete()");
        MileMexLoadingDialogUtil.getInstance().dismiss();
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        Log.d(FeedAdapter.class.getSimpleName(), "onError()");
        Log.d(FeedAdapter.class.getSimpleName(),throwable.toString());
    }

    @Override
    public void onCancel(Platform platform, int i) {
        Log.d(FeedAdapter.class.getSimpleName(), "onCancel()");
    }


    /**
     * Optional; until it is set, like taps from logged-in users are ignored.
     */
    public void setMvpLikeView(MvpLikeView mvpLikeView){
        this.mvpLikeView = mvpLikeView;
    }

    @Override
    public void OnShareDialogDismiss() {
        notifyDataSetChanged();
    }

    public boolean isHasShareIcoAnimation() {
        return hasShareIcoAnimation;
    }

    public void setHasShareIcoAnimation(boolean hasShareIcoAnimation) {
        this.hasShareIcoAnimation = hasShareIcoAnimation;
    }
}

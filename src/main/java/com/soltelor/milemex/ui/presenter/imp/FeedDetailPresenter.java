/*
 * Backs a feed's detail screen. Comments arrive a page at a time: the first page replaces the
 * feed's comment list, and later pages go to the comment view. Posting or deleting a comment
 * changes both the list and the count. Likes go through a LikePresenter kept on the same FeedItem.
 * attach must run before any load, since it sets the SDK in both presenters. A reply that
 * handleResponseAll flags changes nothing, but comment loads still stop the refresh indicator.
 */
package com.soltelor.milemex.ui.presenter.imp;

import android.content.Context;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

import com.soltelor.milemex.model.ShareMenu;
import com.soltelor.milemex.ui.R;
import com.soltelor.milemex.ui.mvpview.MvpCommentView;
import com.soltelor.milemex.ui.mvpview.MvpFeedDetailView;
import com.soltelor.milemex.ui.mvpview.MvpLikeView;
import com.soltelor.milemex.ui.presenter.BaseFragmentPresenter;
import com.umeng.comm.core.beans.CommConfig;
import com.umeng.comm.core.beans.CommUser;
import com.umeng.comm.core.beans.Comment;
import com.umeng.comm.core.beans.FeedItem;
import com.umeng.comm.core.listeners.Listeners;
import com.umeng.comm.core.nets.responses.CommentResponse;
import com.umeng.comm.core.nets.responses.PostCommentResponse;
import com.umeng.comm.core.nets.responses.SimpleResponse;
import com.umeng.comm.core.nets.uitls.NetworkUtils;
import com.umeng.comm.ui.utils.BroadcastUtils;

import java.util.List;

/**
 * Feed详情的Presenter: the feed's comments (a page at a time), posting and deleting comments,
 * likes through LikePresenter, and sharing the feed.
 */
public class FeedDetailPresenter extends BaseFragmentPresenter<List<Comment>> {

    private MvpCommentView mCommentView;
    private LikePresenter mLikePresenter;
    private FeedItem mFeedItem;
    /**
     * Link to the next comment page, taken from the last successful reply; empty or null means
     * there are no more pages.
     */
    private String mCommentNextPageUrl;

    /**
     * The LikePresenter gets its feed only through setFeedItem, not from this constructor.
     */
    public FeedDetailPresenter(MvpFeedDetailView feedDetailView, MvpCommentView commentView, MvpLikeView likeView, FeedItem feedItem) {
        mCommentView = commentView;
        mLikePresenter = new LikePresenter(likeView);
        mFeedItem = feedItem;
    }

    @Override
    public void attach(Context context) {
        // The base sets mCommunitySDK from CommunityFactory; the like presenter needs its own
        // attach for its SDK and context.
        super.attach(context);
        mLikePresenter.attach(context);
    }

    @Override
    public void loadDataFromServer() {
        loadCommentFromServer();
    }

    @Override
    public void loadDataFromDB() {
    }

    /**
     * 加载第一页评论, which replace the feed's comments.
     */
    public void loadCommentFromServer() {
        mCommunitySDK.fetchFeedComments(mFeedItem.id, new Listeners.FetchListener<CommentResponse>() {
            @Override
            public void onStart() {
                mCommentView.onRefreshStart();
            }

            @Override
            public void onComplete(CommentResponse response) {
                // A true result from handleResponseAll is treated as a failed reply, so the feed's
                // comments stay as they were.
                if (!NetworkUtils.handleResponseAll(response)) {
                    // Clearing first makes the first page a replacement, not an append: 20 cached
                    // comments and a 10-comment reply leave 10.
                    mFeedItem.comments.clear();
                    mFeedItem.comments.addAll(response.result);
                    mCommentNextPageUrl = response.nextPageUrl;
                    mCommentView.updateCommentView();
                }
                // Runs on failure too, so the indicator never keeps spinning.
                mCommentView.onRefreshEnd();
            }
        });
    }

    public void loadMoreComments() {
        // Without a next-page link there is nothing to fetch, but the indicator still stops so the
        // pull-up ends.
        if (TextUtils.isEmpty(mCommentNextPageUrl)) {
            mCommentView.onRefreshEnd();
            return;
        }
        mCommunitySDK.fetchNextPageData(mCommentNextPageUrl, CommentResponse.class, new Listeners.SimpleFetchListener<CommentResponse>() {
            @Override
            public void onComplete(CommentResponse response) {
                if (!NetworkUtils.handleResponseAll(response)) {
                    mCommentNextPageUrl = response.nextPageUrl;
                    // The new page goes to the view to append; mFeedItem.comments is not changed
                    // here.
                    mCommentView.loadMoreComment(response.result);
                }
                mCommentView.onRefreshEnd();
            }
        });
    }

    /**
     * 发表评论, in reply to replyUser's comment replyCommentId when replyUser is set.
     */
    public void postComment(String content, final CommUser replyUser, String replyCommentId) {
        // The comment is built locally with the signed-in user as creator; replyUser and
        // replyCommentId are copied as given.
        Comment comment = new Comment();
        comment.feedId = mFeedItem.id;
        comment.text = content;
        comment.creator = CommConfig.getConfig().loginedUser;
        comment.replyUser = replyUser;
        comment.replyCommentId = replyCommentId;
        mCommunitySDK.postComment(comment, new Listeners.SimpleFetchListener<PostCommentResponse>() {
            @Override
            public void onComplete(PostCommentResponse response) {
                if (!NetworkUtils.handleResponseAll(response)) {
                    // The server's copy goes at the head of the list and the count rises by one,
                    // e.g. 7 becomes 8. The broadcast lets other screens showing this feed update.
                    mFeedItem.comments.add(0, response.result);
                    mFeedItem.commentCount++;
                    mCommentView.postCommentSuccess(response.result, replyUser);
                    BroadcastUtils.sendFeedUpdateBroadcast(mContext, mFeedItem);
                }
            }
        });
    }

    public void deleteComment(final Comment comment) {
        mCommunitySDK.deleteComment(comment, new Listeners.SimpleFetchListener<SimpleResponse>() {
            @Override
            public void onComplete(SimpleResponse response) {
                if (!NetworkUtils.handleResponseAll(response)) {
                    // Removal finds the comment by equals. The count is clamped, so a count of 0
                    // stays 0 instead of becoming -1.
                    mFeedItem.comments.remove(comment);
                    mFeedItem.commentCount = Math.max(0, mFeedItem.commentCount - 1);
                    mCommentView.onCommentDeleted(comment);
                }
            }
        });
    }

    /**
     * Keeps both presenters on the same feed, so likes and comments change one FeedItem.
     */
    public void setFeedItem(FeedItem feedItem) {
        mFeedItem = feedItem;
        mLikePresenter.setFeedItem(feedItem);
    }

    public void postLike(String feedId) {
        mLikePresenter.postLike(feedId);
    }

    public void postUnlike(String feedId) {
        mLikePresenter.postUnlike(feedId);
    }

    /**
     * Shares the feed on the platform of the menu's icon: its title, text, first image and link.
     */
    public void oneKeyShare(ShareMenu shareMenu) {
        String platformName;
        // Maps the menu's icon to a ShareSDK platform name; any icon not listed falls through to
        // SinaWeibo.
        switch (shareMenu.getImgResId()) {
            case R.drawable.milemex_share_wechat_ico:
                platformName = "Wechat";
                break;
            case R.drawable.milemex_share_moments_ico:
                platformName = "WechatMoments";
                break;
            case R.drawable.milemex_share_qq_ico:
                platformName = "QQ";
                break;
            case R.drawable.milemex_share_zone_ico:
                platformName = "QZone";
                break;
            default:
                platformName = "SinaWeibo";
                break;
        }
        Platform platform = ShareSDK.getPlatform(platformName);
        Platform.ShareParams shareParams = new Platform.ShareParams();
        // Shared as a web page, with the feed's shareLink serving as both the link and the title's
        // link.
        shareParams.setShareType(Platform.SHARE_WEBPAGE);
        shareParams.setTitle(mFeedItem.title);
        shareParams.setText(mFeedItem.text);
        // The first image's middle-size URL becomes the thumbnail; a feed with no images uses a
        // fixed app icon instead.
        if (!mFeedItem.getImages().isEmpty()) {
            shareParams.setImageUrl(mFeedItem.getImages().get(0).middleImageUrl);
        } else {
            shareParams.setImageUrl("http://assets.example/icons/app_icon.png");
        }
        shareParams.setUrl(mFeedItem.shareLink);
        shareParams.setTitleUrl(mFeedItem.shareLink);
        platform.share(shareParams);
    }
}

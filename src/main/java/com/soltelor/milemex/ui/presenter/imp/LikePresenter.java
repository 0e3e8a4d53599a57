/*
 * Sends like and unlike requests and applies each reply to the FeedItem that was current when the
 * request was sent.
 */
package com.soltelor.milemex.ui.presenter.imp;

import android.content.Context;

import com.soltelor.milemex.ui.mvpview.MvpLikeView;
import com.soltelor.milemex.ui.presenter.BasePresenter;
import com.umeng.comm.core.CommunitySDK;
import com.umeng.comm.core.beans.FeedItem;
import com.umeng.comm.core.impl.CommunityFactory;
import com.umeng.comm.core.listeners.Listeners;
import com.umeng.comm.core.nets.responses.SimpleResponse;
import com.umeng.comm.core.nets.uitls.NetworkUtils;
import com.umeng.comm.ui.utils.BroadcastUtils;

/**
 * 点赞的Presenter: likes or unlikes the feed given by setFeedItem. On success the feed's like
 * state and count change, the view is told and the other lists hear of it by broadcast; on failure
 * the view gets the old state back.
 */
public class LikePresenter extends BasePresenter {

    private MvpLikeView mLikeView;
    private FeedItem mFeedItem;
    /**
     * Set in attach from CommunityFactory; calls made before attach find it null.
     */
    private CommunitySDK mCommunitySDK;

    public LikePresenter(MvpLikeView likeView) {
        mLikeView = likeView;
    }

    @Override
    public void attach(Context context) {
        super.attach(context);
        mCommunitySDK = CommunityFactory.getCommSDK(context);
    }

    public void setFeedItem(FeedItem feedItem) {
        mFeedItem = feedItem;
    }

    public void postLike(String feedId) {
        // The listener captures the current feed, so a later setFeedItem doesn't redirect this
        // reply.
        mCommunitySDK.postLike(feedId, new LikeListener(mFeedItem, true));
    }

    public void postUnlike(String feedId) {
        mCommunitySDK.postUnLike(feedId, new LikeListener(mFeedItem, false));
    }

    private class LikeListener extends Listeners.SimpleFetchListener<SimpleResponse> {
        private final FeedItem feedItem;
        private final boolean toLike;

        LikeListener(FeedItem feedItem, boolean toLike) {
            this.feedItem = feedItem;
            this.toLike = toLike;
        }

        @Override
        public void onComplete(SimpleResponse response) {
            if (NetworkUtils.handleResponseAll(response)) {
                // On failure the flag returns to its state before the request, e.g. a failed like
                // leaves isLiked false.
                feedItem.isLiked = !toLike;
                mLikeView.like(!toLike);
                return;
            }
            feedItem.isLiked = toLike;
            // The count moves by one and is clamped at zero: an unlike at 0 stays 0, and a like at
            // 4 becomes 5.
            feedItem.likeCount = toLike ? feedItem.likeCount + 1 : Math.max(0, feedItem.likeCount - 1);
            mLikeView.like(toLike);
            mLikeView.updateLikeView(feedItem.id);
            // detach clears mContext, so a reply after detach updates the feed and view but sends
            // no broadcast.
            if (mContext != null) {
                BroadcastUtils.sendFeedUpdateBroadcast(mContext, feedItem);
            }
        }
    }
}

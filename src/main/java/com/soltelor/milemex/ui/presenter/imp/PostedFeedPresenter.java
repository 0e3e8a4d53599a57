/*
 * Presents one user's posted feeds. Server and database loads both use the inherited mId. Like and
 * unlike calls, and the feed to like, go to a LikePresenter owned by this presenter, and attach
 * hands it the same Context as the list.
 */
package com.soltelor.milemex.ui.presenter.imp;

import android.content.Context;

import com.soltelor.milemex.ui.mvpview.MvpFeedView;
import com.soltelor.milemex.ui.mvpview.MvpLikeView;
import com.umeng.comm.core.beans.FeedItem;

public class PostedFeedPresenter extends FeedListPresenter {

    protected LikePresenter mLikePresenter;

    public PostedFeedPresenter(MvpFeedView mvpView, MvpLikeView mLikeView) {
        super(mvpView);
        mLikePresenter = new LikePresenter(mLikeView);
    }

    @Override
    public void attach(Context ctx) {
        super.attach(ctx);
        mLikePresenter.attach(ctx);
    }
    @Override
    public void loadDataFromServer() {
        // Fetched feeds go to the inherited refresh listener, the same listener the real-time list
        // uses for its first page.
        mCommunitySDK.fetchUserTimeLine(mId, mRefreshListener);
    }
    @Override
    public void loadDataFromDB() {
        loadFeedsFromDB(mId);
    }

    public void setLikeFeedItem(FeedItem feedItem) {
        mLikePresenter.setFeedItem(feedItem);
    }
    /**
     * 点赞操作
     * 
     * @param feedId
     *            需要点赞的feedId，就是mfeedItem的Id
     */
    public void postLike(String feedId) {
        mLikePresenter.postLike(feedId);
    }

    /**
     * 取消操作
     * 
     * @param feedId
     */
    public void postUnlike(String feedId) {
        mLikePresenter.postUnlike(feedId);
    }
}

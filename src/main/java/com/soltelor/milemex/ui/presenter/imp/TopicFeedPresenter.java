/*
 * Loads one topic's feed and forwards like actions to a separate LikePresenter. Feed logic comes
 * from FeedListPresenter, and fetchTopicFeed is the server source. attach passes one context to
 * both presenters. Items read from the local cache are filtered down to this topic before they are
 * appended.
 */
package com.soltelor.milemex.ui.presenter.imp;

import android.content.Context;

import com.soltelor.milemex.ui.mvpview.MvpFeedView;
import com.soltelor.milemex.ui.mvpview.MvpLikeView;
import com.umeng.comm.core.beans.FeedItem;
import com.umeng.comm.core.beans.Topic;
import com.umeng.comm.core.utils.CommonUtils;

import java.util.Iterator;
import java.util.List;

public class TopicFeedPresenter extends FeedListPresenter {

    protected LikePresenter mLikePresenter;

    public TopicFeedPresenter(MvpFeedView view, MvpLikeView likeView) {
        super(view);
        mLikePresenter = new LikePresenter(likeView);
    }

    @Override
    public void attach(Context context) {
        super.attach(context);
        mLikePresenter.attach(context);
    }

    @Override
    public void loadDataFromServer() {
        // mId is the topic id, and results go to the inherited mRefreshListener.
        mCommunitySDK.fetchTopicFeed(mId, mRefreshListener);
    }

    /**
     * 主题列表，从本地缓存获取时需要过滤出只是属于该主题下的微博。
     */
    @Override
    protected List<FeedItem> appendFeedItems(List<FeedItem> feedItems, boolean fromDB) {
        List<FeedItem> rest;
        // Only cached lists are filtered, and server results are passed on unchanged; removal
        // happens in place, so the caller's list also loses the dropped items.
        if (!CommonUtils.isListEmpty(feedItems) && fromDB) {
            Iterator<FeedItem> iterator = feedItems.iterator();
            // A Topic holding only the id serves as a probe, and contains matches it through
            // Topic.equals.
            Topic tempTopic = new Topic();
            tempTopic.id = mId;

            while (iterator.hasNext()) {
                FeedItem item = iterator.next();
                // Items with no topics, or whose topics lack this one, are dropped through the
                // iterator, which allows removal during the loop.
                if (CommonUtils.isListEmpty(item.topics) || !item.topics.contains(tempTopic)) {
                    iterator.remove();
                }
            }
            rest = super.appendFeedItems(feedItems, fromDB);
        } else {
            rest = super.appendFeedItems(feedItems, fromDB);
        }
        return rest;

    }

    /*****************
     * 以下是专题Feed流里，like操作的相关方法
     ******************/
    public void setFeedItem(FeedItem feedItem) {
        mLikePresenter.setFeedItem(feedItem);
    }

    public void postLike(String feedId) {
        mLikePresenter.postLike(feedId);
    }

    public void postUnlike(String feedId) {
        mLikePresenter.postUnlike(feedId);
    }
}

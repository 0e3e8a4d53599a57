/*
 * Loads recommended topics into a list view. loadDataFromServer fetches the first page, replaces
 * the view's bound list and stores the next-page URL. loadMoreData follows that URL and appends
 * only topics not already listed. The next-page URL is the only state carried between calls, so
 * until a first load succeeds, loadMoreData just ends the refresh without a request. Loading from
 * the database does nothing.
 */
package com.soltelor.milemex.ui.presenter.imp;

import android.text.TextUtils;

import com.soltelor.milemex.ui.mvpview.MvpRecommendTopicView;
import com.soltelor.milemex.ui.presenter.BaseFragmentPresenter;
import com.umeng.comm.core.beans.Topic;
import com.umeng.comm.core.listeners.Listeners;
import com.umeng.comm.core.nets.responses.TopicResponse;
import com.umeng.comm.core.nets.uitls.NetworkUtils;

import java.util.List;

/**
 * 推荐话题的Presenter: the first page replaces the topics, later pages are appended.
 */
public class RecommendTopicPresenter extends BaseFragmentPresenter<List<Topic>> {

    protected MvpRecommendTopicView mRecommendTopicView;
    /**
     * Set only from a successful response; when it is null or empty there is no further page to
     * request.
     */
    protected String mNextPageUrl;

    public RecommendTopicPresenter(MvpRecommendTopicView recommendTopicView) {
        mRecommendTopicView = recommendTopicView;
    }

    @Override
    public void loadDataFromServer() {
        mCommunitySDK.fetchTopics(new Listeners.FetchListener<TopicResponse>() {
            @Override
            public void onStart() {
                mRecommendTopicView.onRefreshStart();
            }

            @Override
            public void onComplete(TopicResponse response) {
                // The list is touched only when handleResponseAll reports no problem; onRefreshEnd
                // runs either way, so the refresh indicator always stops.
                if (!NetworkUtils.handleResponseAll(response)) {
                    mRecommendTopicView.getBindDataSource().clear();
                    mRecommendTopicView.getBindDataSource().addAll(response.result);
                    mRecommendTopicView.notifyDataSetChanged();
                    mNextPageUrl = response.nextPageUrl;
                }
                mRecommendTopicView.onRefreshEnd();
            }
        });
    }

    @Override
    public void loadDataFromDB() {
    }

    public void loadMoreData() {
        if (TextUtils.isEmpty(mNextPageUrl)) {
            mRecommendTopicView.onRefreshEndNoOP();
            return;
        }
        mCommunitySDK.fetchNextPageData(mNextPageUrl, TopicResponse.class, new Listeners.SimpleFetchListener<TopicResponse>() {
            @Override
            public void onComplete(TopicResponse response) {
                if (!NetworkUtils.handleResponseAll(response)) {
                    List<Topic> topics = response.result;
                    // Drops topics already in the bound list (by Topic's equals), so an item that
                    // shifted between pages is not shown twice; for example, page two [B, C]
                    // against a list [A, B] appends only C.
                    topics.removeAll(mRecommendTopicView.getBindDataSource());
                    mRecommendTopicView.getBindDataSource().addAll(topics);
                    mRecommendTopicView.notifyDataSetChanged();
                    mNextPageUrl = response.nextPageUrl;
                }
                // Ends with onRefreshEndNoOP on success and failure alike, the same call made when
                // there is no next page.
                mRecommendTopicView.onRefreshEndNoOP();
            }
        });
    }
}

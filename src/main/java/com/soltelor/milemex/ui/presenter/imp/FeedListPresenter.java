/*
 * Keeps a feed list bound to an MvpFeedView. A server refresh clears and refills the view's list,
 * while next pages and local database feeds are merged in without duplicates. Every merge re-sorts
 * the list newest first and notifies the view. Paging follows mNextPageUrl from the last
 * successful server reply. When built with the flag, it listens for the community's login
 * broadcast between attach and detach and reloads. Here loadDataFromServer does nothing, so what a
 * refresh or login reload fetches is left to an override.
 */
package com.soltelor.milemex.ui.presenter.imp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.soltelor.milemex.ui.mvpview.MvpFeedView;
import com.umeng.comm.core.beans.FeedItem;
import com.umeng.comm.core.listeners.Listeners;
import com.umeng.comm.core.nets.responses.FeedsResponse;
import com.umeng.comm.core.nets.uitls.NetworkUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * Feed流列表的Presenter: the first page replaces the list, later pages and the local copies are
 * appended, newest first. mId names the user or topic whose feeds a subclass lists.
 */
public class FeedListPresenter extends BaseFeedPresenter {

    protected MvpFeedView mFeedView;
    protected String mId;
    /**
     * Set only from a successful server reply; empty or null stops paging.
     */
    protected String mNextPageUrl;
    private boolean isRegisterLoginBroadcast;

    /** 第一页: replaces the bound list. */
    protected Listeners.FetchListener<FeedsResponse> mRefreshListener = new Listeners.FetchListener<FeedsResponse>() {
        @Override
        public void onStart() {
            mFeedView.onRefreshStart();
        }

        @Override
        public void onComplete(FeedsResponse response) {
            // A reply flagged by handleResponseAll leaves both the list and the page link as they
            // were.
            if (!NetworkUtils.handleResponseAll(response)) {
                // Clearing first means appendFeedItems compares against an empty list, so every
                // item in the page is kept.
                mFeedView.getBindDataSource().clear();
                appendFeedItems(response.result, false);
                saveDataToDB(response.result);
                mNextPageUrl = response.nextPageUrl;
            }
            mFeedView.onRefreshEnd();
        }
    };

    /** 登录后重新加载: the feeds again, now with the logged-in user's likes. */
    protected Listeners.FetchListener<FeedsResponse> mLoginRefreshListener = mRefreshListener;

    private BroadcastReceiver mLoginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // loadDataFromServer is empty in this class, so the reload depends on an override.
            fetchDataFromServerByLogin();
        }
    };

    public FeedListPresenter(MvpFeedView view) {
        // Without the flag, no login receiver is registered.
        this(view, false);
    }

    public FeedListPresenter(MvpFeedView view, boolean isRegisterLoginBroadcast) {
        mFeedView = view;
        this.isRegisterLoginBroadcast = isRegisterLoginBroadcast;
    }

    public void setId(String id) {
        mId = id;
    }

    @Override
    public void attach(Context context) {
        super.attach(context);
        // Registering and unregistering use the same flag, so a presenter built without it never
        // unregisters a receiver it never registered.
        if (isRegisterLoginBroadcast) {
            mContext.registerReceiver(mLoginReceiver, new IntentFilter("umeng.community.login.success"));
        }
    }

    @Override
    public void detach() {
        if (isRegisterLoginBroadcast) {
            mContext.unregisterReceiver(mLoginReceiver);
        }
        super.detach();
    }

    @Override
    public void loadDataFromServer() {
    }

    @Override
    public void loadDataFromDB() {
        // A null uid keeps every stored feed.
        loadFeedsFromDB(null);
    }

    public void loadMoreData() {
        fetchNextPageData();
    }

    protected void fetchDataFromServerByLogin() {
        loadDataFromServer();
    }

    /**
     * 加载下一页. Without a next page only the refresh indicators stop.
     */
    public void fetchNextPageData() {
        // A missing link means the last page was reached or no first page arrived; only the
        // indicators are stopped.
        if (TextUtils.isEmpty(mNextPageUrl)) {
            mFeedView.onRefreshEnd();
            return;
        }
        mCommunitySDK.fetchNextPageData(mNextPageUrl, FeedsResponse.class, new Listeners.SimpleFetchListener<FeedsResponse>() {
            @Override
            public void onComplete(FeedsResponse response) {
                if (!NetworkUtils.handleResponseAll(response)) {
                    // The link is replaced only when the reply succeeds, so a failed page can be
                    // asked for again.
                    appendFeedItems(response.result, false);
                    saveDataToDB(response.result);
                    mNextPageUrl = response.nextPageUrl;
                }
                mFeedView.onRefreshEnd();
            }
        });
    }

    /**
     * 从本地数据库加载; with a user id, only the feeds that user posted.
     */
    protected void loadFeedsFromDB(final String uid) {
        mDatabaseAPI.getFeedDBAPI().loadFeedsFromDB(new Listeners.SimpleFetchListener<List<FeedItem>>() {
            @Override
            public void onComplete(List<FeedItem> feedItems) {
                // Drops feeds by other users and feeds with no creator, e.g. uid "u1" keeps only
                // items whose creator.id equals "u1".
                if (!TextUtils.isEmpty(uid)) {
                    Iterator<FeedItem> iterator = feedItems.iterator();
                    while (iterator.hasNext()) {
                        FeedItem item = iterator.next();
                        if (item.creator == null || !uid.equals(item.creator.id)) {
                            iterator.remove();
                        }
                    }
                }
                // Local feeds merge with whatever the server already put in the list, without
                // duplicates.
                appendFeedItems(feedItems, true);
                mFeedView.onRefreshEnd();
            }
        });
    }

    /**
     * Adds the feeds the list doesn't hold yet and returns them; the list stays newest first.
     */
    protected List<FeedItem> appendFeedItems(List<FeedItem> feedItems, boolean fromDB) {
        // The returned list holds only the items actually added; a null input adds nothing and
        // returns an empty list.
        List<FeedItem> rest = new ArrayList<>();
        if (feedItems == null) {
            return rest;
        }
        List<FeedItem> dataSource = mFeedView.getBindDataSource();
        for (FeedItem item : feedItems) {
            // contains goes by FeedItem's equals, so an item already shown is not added again.
            if (!dataSource.contains(item)) {
                rest.add(item);
            }
        }
        dataSource.addAll(rest);
        // The whole bound list is sorted after each merge, since pages and database items can
        // arrive in any order.
        sortFeedItems(dataSource);
        mFeedView.notifyDataSetChanged();
        return rest;
    }

    /**
     * 按发布时间排序, newest first.
     */
    public void sortFeedItems(List<FeedItem> feedItems) {
        Collections.sort(feedItems, new Comparator<FeedItem>() {
            @Override
            public int compare(FeedItem lhs, FeedItem rhs) {
                // Comparing rhs to lhs gives descending order: items published at 200 and 100 end
                // up as 200, then 100.
                return Long.valueOf(rhs.publishTime).compareTo(Long.valueOf(lhs.publishTime));
            }
        });
    }
}

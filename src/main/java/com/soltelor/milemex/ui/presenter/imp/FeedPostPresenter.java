/*
 * Backs the post-feed screen. attach starts a location lookup whose address list fills the view's
 * location layout. postNewFeed checks the feed with the ContentChecker and then sends it. A failed
 * post is kept in a static field, so a later presenter in repost mode can put it back in the view.
 * A successful post clears the kept feed and is announced by broadcast, and the back key also
 * clears it.
 */
package com.soltelor.milemex.ui.presenter.imp;

import android.content.Context;
import android.location.Location;

import com.soltelor.milemex.ui.mvpview.MvpPostFeedActivityView;
import com.soltelor.milemex.ui.presenter.BasePresenter;
import com.umeng.comm.core.CommunitySDK;
import com.umeng.comm.core.beans.FeedItem;
import com.umeng.comm.core.beans.LocationItem;
import com.umeng.comm.core.impl.CommunityFactory;
import com.umeng.comm.core.location.Locateable;
import com.umeng.comm.core.listeners.Listeners;
import com.umeng.comm.core.nets.responses.FeedItemResponse;
import com.umeng.comm.core.nets.responses.LocationResponse;
import com.umeng.comm.core.nets.uitls.NetworkUtils;
import com.umeng.comm.core.sdkmanager.LocationSDKManager;
import com.umeng.comm.ui.utils.BroadcastUtils;
import com.umeng.comm.ui.utils.ContentChecker;

import java.util.ArrayList;
import java.util.List;

/**
 * 发布Feed的Presenter: finds the places around the user for the post, checks and posts the feed;
 * a feed that fails to post is kept and comes back on the next repost.
 */
public class FeedPostPresenter extends BasePresenter {

    /**
     * Static so the failed feed outlives this presenter and its screen; only one failed feed is
     * kept at a time.
     */
    private static FeedItem sFailedFeed;

    private MvpPostFeedActivityView mPostView;
    private ContentChecker mChecker;
    /**
     * Posts and address lookups go through this field, which attach sets from CommunityFactory.
     */
    private CommunitySDK mCommunitySDK;
    private boolean isRepost = false;

    public FeedPostPresenter(MvpPostFeedActivityView postView, ContentChecker checker) {
        mPostView = postView;
        mChecker = checker;
    }

    @Override
    public void attach(Context context) {
        super.attach(context);
        mCommunitySDK = CommunityFactory.getCommSDK(context);
        // The lookup starts as soon as the presenter is attached, before any user action.
        requestLocation();
    }

    private void requestLocation() {
        final Locateable locateable = LocationSDKManager.getInstance().getCurrentSDK();
        locateable.requestLocation(mContext, new Listeners.SimpleFetchListener<Location>() {
            @Override
            public void onComplete(final Location location) {
                // No fix means no places: the view gets a null location and an empty list.
                if (location == null) {
                    mPostView.changeLocLayoutState(null, new ArrayList<LocationItem>());
                    return;
                }
                mCommunitySDK.getLocationAddr(location, new Listeners.SimpleFetchListener<LocationResponse>() {
                    @Override
                    public void onComplete(LocationResponse response) {
                        // A failed reply and a missing result both become an empty list, so the
                        // view never receives null items.
                        List<LocationItem> items = NetworkUtils.handleResponseAll(response) || response.result == null
                                ? new ArrayList<LocationItem>() : response.result;
                        mPostView.changeLocLayoutState(location, items);
                    }
                });
            }
        });
    }

    public void setRepost(boolean repost) {
        isRepost = repost;
        // Restores the kept feed only in repost mode; turning repost off leaves sFailedFeed for
        // later.
        if (isRepost && sFailedFeed != null) {
            mPostView.restoreFeedItem(sFailedFeed);
        }
    }

    public void postNewFeed(FeedItem feedItem) {
        // A feed the checker rejects is not sent, and nothing is kept for a repost.
        if (!mChecker.checkFeed(feedItem)) {
            mPostView.canNotPostFeed();
            return;
        }
        mPostView.startPostFeed();
        // The application context is taken now because detach sets mContext to null, and the reply
        // can arrive after the screen has gone.
        final Context context = mContext.getApplicationContext();
        mCommunitySDK.postFeed(feedItem, new Listeners.SimpleFetchListener<FeedItemResponse>() {
            @Override
            public void onComplete(FeedItemResponse response) {
                if (NetworkUtils.handleResponseAll(response)) {
                    // Keeps the whole feed so the next repost restores it; a success clears it and
                    // broadcasts the server's copy instead.
                    sFailedFeed = feedItem;
                } else {
                    sFailedFeed = null;
                    BroadcastUtils.sendFeedPostBroadcast(context, response.result);
                }
            }
        });
    }

    /**
     * 返回键: the post is given up, so nothing is kept for a repost.
     */
    public void handleBackKeyPressed() {
        sFailedFeed = null;
        mPostView.clearState();
    }
}

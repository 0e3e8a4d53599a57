/*
 * Stand-in for the Umeng community SDK (com.umeng.comm), which no registry serves: the device's
 * copies of what the community answered, kept for the running application. Loads answer on the
 * main looper with copies the caller may change.
 */
package com.umeng.comm.core.db.ctrl.impl;

import android.os.Handler;
import android.os.Looper;

import com.umeng.comm.core.beans.CommUser;
import com.umeng.comm.core.beans.FeedItem;
import com.umeng.comm.core.db.ctrl.FansDBAPI;
import com.umeng.comm.core.db.ctrl.FeedDBAPI;
import com.umeng.comm.core.listeners.Listeners;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DatabaseAPI {

    private static final DatabaseAPI sInstance = new DatabaseAPI();

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * These maps live only in memory, so saved fans and feeds are gone when the process ends,
     * unlike the Umeng SDK, which keeps them in a database on the device.
     */
    private final Map<String, List<CommUser>> mFans = new HashMap<>();
    private final Map<String, FeedItem> mFeeds = new LinkedHashMap<>();

    private final FansDBAPI mFansDBAPI = new FansDBAPI() {
        @Override
        public void loadFansFromDB(String uid, Listeners.SimpleFetchListener<List<CommUser>> listener) {
            List<CommUser> fans = mFans.get(uid);
            deliver(listener, fans == null ? new ArrayList<CommUser>() : new ArrayList<>(fans));
        }

        @Override
        public void saveFansToDB(String uid, List<CommUser> fans) {
            List<CommUser> saved = mFans.get(uid);
            if (saved == null) {
                saved = new ArrayList<>();
                mFans.put(uid, saved);
            }
            for (CommUser fan : fans) {
                saved.remove(fan);
                saved.add(fan);
            }
        }
    };

    private final FeedDBAPI mFeedDBAPI = new FeedDBAPI() {
        @Override
        public void loadFeedsFromDB(Listeners.SimpleFetchListener<List<FeedItem>> listener) {
            List<FeedItem> feeds = new ArrayList<>(mFeeds.values());
            Collections.sort(feeds, new Comparator<FeedItem>() {
                @Override
                public int compare(FeedItem lhs, FeedItem rhs) {
                    return Long.valueOf(rhs.publishTime).compareTo(Long.valueOf(lhs.publishTime));
                }
            });
            deliver(listener, feeds);
        }

        @Override
        public void saveFeedsToDB(List<FeedItem> feeds) {
            for (FeedItem feed : feeds) {
                mFeeds.put(feed.id, feed);
            }
        }
    };

    public static DatabaseAPI getInstance() {
        return sInstance;
    }

    public FansDBAPI getFansDBAPI() {
        return mFansDBAPI;
    }

    public FeedDBAPI getFeedDBAPI() {
        return mFeedDBAPI;
    }

    /** Forgets every copy, as when the community starts for another application. */
    public void clear() {
        mFans.clear();
        mFeeds.clear();
    }

    private <T> void deliver(final Listeners.SimpleFetchListener<T> listener, final T result) {
        listener.onStart();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(result);
            }
        });
    }
}

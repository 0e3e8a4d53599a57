/*
 * Stand-in for the Umeng community SDK (com.umeng.comm), which no registry serves: the device's
 * copy of the feeds fetched last, shown before the community answers or without a network.
 */
package com.umeng.comm.core.db.ctrl;

import com.umeng.comm.core.beans.FeedItem;
import com.umeng.comm.core.listeners.Listeners;

import java.util.List;

public interface FeedDBAPI {
    /** The saved feeds, newest first. */
    void loadFeedsFromDB(Listeners.SimpleFetchListener<List<FeedItem>> listener);

    void saveFeedsToDB(List<FeedItem> feeds);
}

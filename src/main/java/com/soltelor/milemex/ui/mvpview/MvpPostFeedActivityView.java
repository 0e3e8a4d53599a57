/*
 * Post-feed screen callbacks: posting refused or started, state reset, a Location with candidate
 * LocationItems, and a FeedItem to restore.
 */
package com.soltelor.milemex.ui.mvpview;

import android.location.Location;

import com.umeng.comm.core.beans.FeedItem;
import com.umeng.comm.core.beans.LocationItem;

import java.util.List;

public interface MvpPostFeedActivityView {

    void canNotPostFeed();

    void startPostFeed();

    void clearState();

    void changeLocLayoutState(Location l, List<LocationItem> cite);

    void restoreFeedItem(FeedItem f);
}

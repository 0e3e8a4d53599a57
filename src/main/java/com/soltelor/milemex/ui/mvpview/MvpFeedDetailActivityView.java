/*
 * Screen callbacks for a loaded FeedItem, a failed fetch, a loading indicator and a completed
 * deletion.
 */
package com.soltelor.milemex.ui.mvpview;

import com.umeng.comm.core.beans.FeedItem;

public interface MvpFeedDetailActivityView {
    void fetchDataComplete(FeedItem feedItem);

    void fetchFeedFaild();
    
    void showLoading(boolean isShow);

    void deleteFeedSuccess();

}

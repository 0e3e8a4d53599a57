/*
 * Feed list presenter that opens the forwarding screen for a chosen FeedItem and stores fetched
 * feeds in the local database through the inherited database API.
 */
package com.soltelor.milemex.ui.presenter.imp;

import android.content.Intent;

import com.soltelor.milemex.ui.ForwardActivity;
import com.soltelor.milemex.ui.presenter.BaseFragmentPresenter;
import com.umeng.comm.core.beans.FeedItem;

import java.util.List;

public class BaseFeedPresenter extends BaseFragmentPresenter<List<FeedItem>> {

    public void gotoForwardActivity(FeedItem feedItem) {
        Intent clickIntent = new Intent(mContext, ForwardActivity.class);
        // The FeedItem travels under the "feed" extra, which the receiving screen must read by
        // that key.
        clickIntent.putExtra("feed", feedItem);
        mContext.startActivity(clickIntent);
    }

    @Override
    protected void saveDataToDB(List<FeedItem> results) {
        /**
         * 本地的FeedItem数据库
         */
        mDatabaseAPI.getFeedDBAPI().saveFeedsToDB(results);
    }
    
   
}

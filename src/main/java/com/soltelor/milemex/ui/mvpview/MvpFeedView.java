/*
 * FeedItem list screen: the presenter edits the bound list, then asks it to redraw or clear.
 */
package com.soltelor.milemex.ui.mvpview;

import com.umeng.comm.core.beans.FeedItem;

import java.util.List;

/**
 * 用户主页遍历的Feed
 *
 */
public interface MvpFeedView extends MvpBaseRefreshView{
    /**
     * 返回页面绑定的数据List
     */
    List<FeedItem> getBindDataSource();

    void notifyDataSetChanged();

    void clearListView();


 
}

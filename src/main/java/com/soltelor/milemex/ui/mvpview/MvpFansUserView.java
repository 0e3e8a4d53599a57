/*
 * Contract for a user-list screen: the presenter reads and fills its bound CommUser list, then
 * asks it to redraw.
 */
package com.soltelor.milemex.ui.mvpview;

import com.umeng.comm.core.beans.CommUser;

import java.util.List;

/**
 * 用户粉丝数据显示的接口定义
 *
 */
public interface MvpFansUserView extends MvpBaseRefreshView {
    /**
     * 为ListViewItem绑定数据
     */
    List<CommUser> getBindDataSource();

    void executeCallback(int groupPosition);

    void notifyDataSetChanged();
}

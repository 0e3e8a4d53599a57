/*
 * CommUser list screen exposing its bound list, a per-position callback, a redraw signal and
 * refresh callbacks.
 */
package com.soltelor.milemex.ui.mvpview;

import com.umeng.comm.core.beans.CommUser;

import java.util.List;

/**
 * 用户关注的人的数据接口定义
 *
 */
public interface MvpFollowedUserView extends MvpBaseRefreshView {


    /**
     * 为ListViewItem绑定数据
     */
    List<CommUser> getBindDataSource();

    void executeCallback(int groupPosition);

    void notifyDataSetChanged();
}

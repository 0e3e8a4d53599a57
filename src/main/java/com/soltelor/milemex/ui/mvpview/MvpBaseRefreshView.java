/*
 * Lets a presenter tell a list screen when a refresh starts and ends.
 */
package com.soltelor.milemex.ui.mvpview;

/**
 *列表数据加载的接口
 *
 */
public interface MvpBaseRefreshView {
    void onRefreshStart();

    void onRefreshEnd();
}

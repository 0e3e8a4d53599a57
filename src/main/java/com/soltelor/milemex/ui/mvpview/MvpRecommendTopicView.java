/*
 * Topic list screen exposing its bound list, a redraw signal and, beside the inherited refresh
 * end, a second end callback.
 */
package com.soltelor.milemex.ui.mvpview;

import com.umeng.comm.core.beans.Topic;

import java.util.List;

/**
 * 推荐话题List显示的公共接口
 *
 */
public interface MvpRecommendTopicView extends MvpBaseRefreshView {
    /**
     * 为ListViewItem绑定数据
     */
    List<Topic> getBindDataSource();

    void notifyDataSetChanged();

    void onRefreshEndNoOP();

}

package com.soltelor.milemex.ui.mvpview;

/**
 * 话题界面显示信息的接口
 *
 */
public interface MvpTopicDetailView {

    /**
     * 切换Title栏中按钮的状态
     */
    void setToggleButtonStatus(boolean focused);

}

package com.soltelor.milemex.ui.mvpview;

/**
 * 点赞操作的接口定义
 *
 */
public interface MvpLikeView {

    /**
     * 点赞操作
     */
    void likeClick(int item);

    /**
     * 成功点赞后，更新UI
     */
    void updateLikeView(String item);

    /**
     * 更新点赞相关的UI
     */
    void like(boolean item);
}

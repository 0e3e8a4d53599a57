package com.soltelor.milemex.ui.mvpview;

import com.umeng.comm.core.beans.CommUser;

/**
 * 获取用户信息的接口定义
 *
 */
public interface MvpUserInfoView {


    /**
     * 更新Feed计数TextView
     */
    void updateFeedTextView(int feedCount);

    /**
     * 更新Follow计数TextView
     */
    void updateFollowTextView(int followsCount);

    /**
     * 更新Fans计数TextView
     */
    void updateFansTextView(int fansCount);

    /**
     * 切换Title栏中按钮的状态
     */
    void setToggleButtonStatus(boolean isFollowed);

    /**
     * 设置用户信息UiProfile,头像，名称，关注数，粉丝数等
     */
    void setupUserInfo(CommUser mUserProfile);
}

/*
 * Callbacks for a user query's start and its result: an error code plus a CommUser.
 */
package com.soltelor.milemex.ui.mvpview;

import com.umeng.comm.core.beans.CommUser;

/**
 * 获取用户基础信息的接口定义
 *
 */
public interface MvpUserBasicInfoView {

    void startQueryUserBasicInfo();

    void setupUserBasicInfo(int errCode, CommUser userProfile);
}

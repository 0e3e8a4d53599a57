/*
 * Runs user-account network calls: avatar upload and community login through the inherited SDK,
 * and car, medal and collection queries plus a car change through UserInfoDao. Each DAO-backed
 * method keeps its last Request in its own field and cancels it before issuing a new one, so only
 * the newest request of each kind is left uncancelled. A successful login stores the community
 * user in the GlobalDataUtil singleton.
 */
package com.soltelor.milemex.ui.presenter.imp;

import android.util.Log;

import com.android.volley.request.Request;
import com.soltelor.milemex.common.GlobalDataUtil;
import com.soltelor.milemex.dao.UserInfoDao;
import com.soltelor.milemex.ui.presenter.BasePresenter;
import com.umeng.comm.core.beans.CommUser;
import com.umeng.comm.core.listeners.Listeners;
import com.umeng.comm.core.login.LoginListener;
import com.umeng.comm.core.nets.responses.PortraitUploadResponse;

import java.util.HashMap;
import java.util.Map;

public class UserContentPresenter extends BasePresenter {
    /**
     * Each Request field is null until its method first runs, then holds that method's latest
     * request.
     */
    private Request queryUserCarRequest;
    private Request queryUserMedalRequest;
    private Request queryUserCollectRequest;
    private Request changeUserCarRequest;

    /**
     * 更新用户头像
     */
    public void updateUserProfile(String userIco) {
        // The completion callback is empty, so the upload result is not acted on here.
        mCommunitySDK.updateUserProtrait(userIco, new Listeners.SimpleFetchListener<PortraitUploadResponse>() {
            @Override
            public void onComplete(PortraitUploadResponse portraitUploadResponse) {

            }
        });
    }

    /**
     * 登录友盟服务器
     */
    public void loginToUmengServer(CommUser user) {
        // The callbacks only log, except that completion with status 0 saves the returned user.
        mCommunitySDK.loginToUmengServer(mContext, user, new LoginListener() {
            @Override
            public void onStart() {
                Log.d(UserContentPresenter.class.getCanonicalName(), "onStart()");
                Log.d("友盟微社区", "LoginListener------onComplete()");
            }

            @Override
            public void onComplete(int stCode, CommUser user) {
                Log.d(UserContentPresenter.class.getCanonicalName(), "onComplete()");
                Log.d("友盟微社区", "LoginListener------onComplete()");
                // Any status other than 0 leaves the stored user unchanged.
                if (stCode == 0) {
                    Log.d("友盟微社区", "登录返回:" + user);

                    GlobalDataUtil.getInstance().setUmengUser(user);

                }
            }
        });
    }


    public void queryUserCar(String memberId, String flag) {
        if (queryUserCarRequest != null) {
            // Cancelling first means an earlier response is not delivered after a newer request
            // has started.
            queryUserCarRequest.cancel();
        }
        Map<String, String> data = new HashMap<>();
        data.put("memberId", memberId);
        // subInter selects the sub-query: 1 for cars here, 2 for medals, 3 for collections.
        data.put("subInter", "1");
        data.put("flag", flag);

        // Car and medal queries pass the application's database utility, but the collection query
        // does not.
        queryUserCarRequest = UserInfoDao.refreshUserCarInfo(mContext, mileMexApplication.getDbUtils(), data);
    }

    public void queryUserMedal(String memberId) {
        if (queryUserMedalRequest != null) {
            queryUserMedalRequest.cancel();
        }
        Map<String, String> data = new HashMap<>();
        data.put("memberId", memberId);
        data.put("subInter", "2");

        queryUserMedalRequest = UserInfoDao.refreshUserMedalInfo(mContext, mileMexApplication.getDbUtils(), data);
    }

    public void queryUserCollect(String memberId) {
        if (queryUserCollectRequest != null) {
            queryUserCollectRequest.cancel();
        }
        Map<String, String> data = new HashMap<>();
        data.put("memberId", memberId);
        data.put("subInter", "3");

        queryUserCollectRequest = UserInfoDao.refreshUserCollectInfo(mContext, data);
    }

    /**
     * 保存车子信息
     */
    public void updateUserCarToServer(String memberCarId) {
        if (changeUserCarRequest != null) {
            changeUserCarRequest.cancel();
        }
        Map<String, String> data = new HashMap<>();
        // memberId comes from the application's current user, not a parameter, so a null getUser_2
        // result throws a NullPointerException here.
        data.put("memberId", String.valueOf(mileMexApplication.getUser_2().getMemberId()));
        data.put("memberCarId", memberCarId);
        changeUserCarRequest = UserInfoDao.changeUserCar(mContext, data);
    }
}

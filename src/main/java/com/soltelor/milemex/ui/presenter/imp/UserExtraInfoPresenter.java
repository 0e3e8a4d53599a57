/*
 * Issues the same user-account calls from an activity-side presenter, reaching the community SDK,
 * database utility and current user through the application object resolved once in the
 * constructor. Volley requests for the car, medal and collection queries and for the car change
 * are each tracked in a field and cancelled when the same method runs again. Only the latest
 * request of each kind is left uncancelled. Community login writes the returned user to the
 * GlobalDataUtil singleton when the status code is 0.
 */
package com.soltelor.milemex.ui.presenter.imp;

import android.content.Context;
import android.util.Log;

import com.android.volley.request.Request;
import com.soltelor.milemex.application.MileMexApplication;
import com.soltelor.milemex.common.GlobalDataUtil;
import com.soltelor.milemex.dao.UserInfoDao;
import com.soltelor.milemex.ui.presenter.MileMexActivityPresenter;
import com.umeng.comm.core.beans.CommUser;
import com.umeng.comm.core.listeners.Listeners;
import com.umeng.comm.core.login.LoginListener;
import com.umeng.comm.core.nets.responses.PortraitUploadResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * Same user queries as UserContentPresenter, with SDK and database taken from MileMexApplication,
 * plus saving the chosen car.
 */
public class UserExtraInfoPresenter extends MileMexActivityPresenter {
    /**
     * Set once in the constructor; every SDK, database and current-user lookup below goes through
     * it.
     */
    private MileMexApplication mileMexApplication;
    /**
     * Each Request field is null until its method first runs and then holds that method's most
     * recent request.
     */
    private Request changeUserCarRequest;
    private Request queryUserCarRequest;
    private Request queryUserMedalRequest;
    private Request queryUserCollectRequest;

    public UserExtraInfoPresenter(Context activity) {
        super(activity);
        // The application context must be a MileMexApplication, or construction fails with a
        // ClassCastException.
        mileMexApplication = (MileMexApplication) activity.getApplicationContext();
    }

    /**
     * 更新用户头像
     */
    public void updateUserProfile(String userIco) {
        // The SDK is fetched from the application on each call, and the empty callback leaves the
        // upload result unused.
        mileMexApplication.getCommunitySDK().updateUserProtrait(userIco, new Listeners.SimpleFetchListener<PortraitUploadResponse>() {
            @Override
            public void onComplete(PortraitUploadResponse portraitUploadResponse) {

            }
        });
    }

    /**
     * 登录友盟服务器
     */
    public void loginToUmengServer(CommUser user) {

        mileMexApplication.getCommunitySDK().loginToUmengServer(mContext, user, new LoginListener() {
            @Override
            public void onStart() {
                // The log tag reuses UserContentPresenter's canonical name, so messages from both
                // presenters share one tag.
                Log.d(UserContentPresenter.class.getCanonicalName(), "onStart()");
                Log.d("友盟微社区", "LoginListener------onComplete()");
            }

            @Override
            public void onComplete(int stCode, CommUser user) {
                Log.d(UserContentPresenter.class.getCanonicalName(), "onComplete()");
                Log.d("友盟微社区", "LoginListener------onComplete()");
                // Status 0 stores the user; any other code falls through with nothing stored.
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
        // For example, memberId "42" and flag "0" send memberId=42, subInter=1, flag=0.
        data.put("subInter", "1");
        data.put("flag", flag);

        queryUserCarRequest = UserInfoDao.refreshUserCarInfo(mContext, mileMexApplication.getDbUtils(), data);
    }

    public void queryUserMedal(String memberId) {
        if (queryUserMedalRequest != null) {
            queryUserMedalRequest.cancel();
        }
        Map<String, String> data = new HashMap<>();
        data.put("memberId", memberId);
        // subInter 2 selects the medal query, which also passes the database utility.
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

        // The collection query, subInter 3, takes no database utility, unlike the car and medal
        // queries.
        queryUserCollectRequest = UserInfoDao.refreshUserCollectInfo(mContext, data);
    }

    /**
     * 保存车子信息
     */

    public void updateUserCarToServer(String carId) {
        if (changeUserCarRequest != null) {
            changeUserCarRequest.cancel();
        }
        Map<String, String> mapParams = new HashMap<>();
        // The member id comes from the application's current user via String.valueOf, so a numeric
        // id 42 becomes "42"; a null user throws here.
        mapParams.put("memberId", String.valueOf(mileMexApplication.getUser_2().getMemberId()));
        mapParams.put("memberCarId", carId);

        // The previous change request was cancelled above, so repeated saves leave only the latest
        // one uncancelled.
        changeUserCarRequest = UserInfoDao.changeUserCar(mContext, mapParams);
    }
}

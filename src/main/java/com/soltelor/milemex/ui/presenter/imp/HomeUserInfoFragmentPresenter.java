/*
 * Sends three user requests, the car list, the collection list and a car change, each through
 * UserInfoDao. One handle is kept per kind, so a repeat call cancels the earlier request of that
 * kind. The calls rely on mContext and mileMexApplication inherited from MileMexFragmentPresenter
 * being set.
 */
package com.soltelor.milemex.ui.presenter.imp;

import com.android.volley.request.Request;
import com.soltelor.milemex.dao.UserInfoDao;
import com.soltelor.milemex.ui.presenter.MileMexFragmentPresenter;

import java.util.HashMap;
import java.util.Map;

public class HomeUserInfoFragmentPresenter extends MileMexFragmentPresenter {
    private Request queryUserCarRequest;
    private Request queryUserCollectRequest;
    private Request changeUserCarRequest;
    /**
     * 请车列表
     *
     * @param userId
     * @param userFlag
     */
    public void queryUserCar(String userId, String userFlag) {
        if (null != queryUserCarRequest) {
            queryUserCarRequest.cancel();
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("memberId", userId);
        params.put("subInter", "1");
        params.put("flag", userFlag);
        // Only this request is also given the application's database utilities besides the
        // context.
        queryUserCarRequest = UserInfoDao.refreshUserCarInfo(mContext, mileMexApplication.getDbUtils(), params);
    }

    /**
     * 查询用户收藏列表
     *
     * @param userId
     */
    public void queryUserCollect(String userId) {
        if (null != queryUserCollectRequest) {
            queryUserCollectRequest.cancel();
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("memberId", userId);
        params.put("subInter", "3");
        queryUserCollectRequest = UserInfoDao.refreshUserCollectInfo(mContext, params);
    }

    public void updateUserCarToServer(String memberCarId){
        if (null != changeUserCarRequest) {
            changeUserCarRequest.cancel();
        }
        Map<String, String> params = new HashMap<String, String>();
        // The member id comes from the application's current user rather than an argument as in
        // the two queries above, so a user must be set.
        params.put("memberId", String.valueOf(mileMexApplication.getUser_2().getMemberId()));
        params.put("memberCarId", memberCarId);
        changeUserCarRequest = UserInfoDao.changeUserCar(mContext, params);
    }
}

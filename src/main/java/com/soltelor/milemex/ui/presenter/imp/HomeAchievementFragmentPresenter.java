/*
 * Sends three user-profile requests through UserInfoDao: a medal refresh, a car refresh and a
 * change of the member's selected car. Each kind of request has its own field holding the last one
 * sent. Each method cancels that request before it builds a new parameter map, so a repeated call
 * replaces any earlier call of the same kind that is still pending. The medal and car refreshes
 * also pass the application's DbUtils; the car change does not.
 */
package com.soltelor.milemex.ui.presenter.imp;

import com.android.volley.request.Request;
import com.soltelor.milemex.dao.UserInfoDao;
import com.soltelor.milemex.ui.presenter.MileMexFragmentPresenter;

import java.util.HashMap;
import java.util.Map;

public class HomeAchievementFragmentPresenter extends MileMexFragmentPresenter {

    private Request queryUserMedalRequest;

    public void queryUserMedal(String userID, String flag) {

        if (queryUserMedalRequest != null) queryUserMedalRequest.cancel();

        Map<String, String> params = new HashMap<String, String>();
        params.put("memberId", userID);
        // The medal and car queries send the same keys and differ only in subInter: "2" here, "1"
        // for cars.
        params.put("subInter", "2");
        params.put("flag", flag);

        queryUserMedalRequest = UserInfoDao.refreshUserMedalInfo(mContext, mileMexApplication.getDbUtils(), params);
    }

    private Request queryUserCarRequest;

    public void queryUserCar(String userID, String flag) {
        if (queryUserCarRequest != null) queryUserCarRequest.cancel();
        Map<String, String> params = new HashMap<String, String>();
        params.put("memberId", userID);
        params.put("subInter", "1");
        params.put("flag", flag);

        queryUserCarRequest = UserInfoDao.refreshUserCarInfo(mContext, mileMexApplication.getDbUtils(), params);
    }

    private Request changeUserCarRequest;

    public void updateUserCarToServer(String memberCarId) {
        if (changeUserCarRequest != null) changeUserCarRequest.cancel();
        Map<String, String> params = new HashMap<String, String>();
        // Unlike the two queries, the member id comes from the application's current user, so
        // getUser_2() must be non-null when this is called.
        params.put("memberId", String.valueOf(mileMexApplication.getUser_2().getMemberId()));
        params.put("memberCarId", memberCarId);
        changeUserCarRequest = UserInfoDao.changeUserCar(mContext, params);
    }
}
